/*
 * Long-click listener for grid stickers that passes the view and its bind-time position to the
 * grid adapter's listener. It returns true, consuming the long click so no ordinary click follows.
 */
package unnamed;

import android.view.View;

class StickerLongClickListener implements View.OnLongClickListener{

    final StickerGridAdapter adapter;
    final int position;

    StickerLongClickListener(StickerGridAdapter stickergridadapter, int i) {
        this.adapter = stickergridadapter;
        this.position = i;
    }

    @Override
    public boolean onLongClick(View v) {
        this.adapter.listener.onItemLongClick(v, position);
        return true;
    }
}
