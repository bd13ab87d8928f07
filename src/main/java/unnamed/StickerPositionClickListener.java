/*
 * Click listener for grid stickers that forwards its bind-time position to the grid adapter's
 * listener, which it reads at click time.
 */
package unnamed;

import android.view.View;

class StickerPositionClickListener implements View.OnClickListener {

    final StickerGridAdapter adapter;
    final int position;

    StickerPositionClickListener(StickerGridAdapter stickergridadapter, int i) {
        this.adapter = stickergridadapter;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        this.adapter.listener.onItemClick(this.position);
    }
}
