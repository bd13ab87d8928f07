/*
 * Click listener that reports its fixed bind-time position to the sticker image adapter's
 * listener. It reads that field on each click, so the listener must be non-null then.
 */
package unnamed;

import android.view.View;

class StickerImageClickListener implements View.OnClickListener {

    final StickerImageAdapter adapter;
    final int position;

    StickerImageClickListener(StickerImageAdapter stickerimageadapter, int i) {
        this.adapter = stickerimageadapter;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        this.adapter.listener.onItemClick(this.position);
    }
}
