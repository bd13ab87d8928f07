/*
 * Delayed check, posted on each press, that reports a long press to the sticker image adapter's
 * listener once the press has lasted the long-press timeout.
 */
package unnamed;

import android.view.View;

import com.dorvelio.R;

class LongPressTask implements Runnable {

    final StickerImageTouchListener touchListener;
    final View view;

    LongPressTask(StickerImageTouchListener stickerimagetouchlistener, View view) {
        this.touchListener = stickerimagetouchlistener;
        this.view = view;
    }

    @Override
    public void run() {
        // Fires only while the adapter is still pressed and the view's stored down count equals
        // the adapter's current count. A release clears pressed, and a down on another view raises
        // the count, so in either case this run does nothing.
        if (this.view.getTag(R.id.sticker_downcount) != null && this.touchListener.owner.pressed &&
                ((Long) this.view.getTag(R.id.sticker_downcount)).longValue() == this.touchListener.owner.pressCount) {
            // Clearing the count makes any later run for the same press do nothing, and the
            // long-press flag tells the touch listener to report the release.
            this.view.setTag(R.id.sticker_downcount, null);
            this.view.setTag(R.id.sticker_islongpress, Boolean.TRUE);
            this.touchListener.owner.listener.onItemLongClick(this.view, this.touchListener.position);
        }
    }
}
