/*
 * Touch listener for sticker thumbnails that detects long presses by posting a LongPressTask on
 * each down and reports the end of a long press on release. It shares the adapter's pressed and
 * pressCount fields with that task and marks each view with down-count and long-press tags.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dorvelio.R;

class StickerImageTouchListener implements View.OnTouchListener {

    final StickerImageAdapter owner;
    final int position;

    StickerImageTouchListener(StickerImageAdapter stickerimageadapter, int i) {
        this.owner = stickerimageadapter;
        this.position = i;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean b = false;
        if(event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {

            // Returning true for the release that ends a long press consumes it, so the view does
            // not also treat it as a click.
            if (this.owner.pressed && v.getTag(R.id.sticker_islongpress) == Boolean.TRUE) {
                this.owner.listener.onItemLongPressEnd(v, position);
                b = true;
            }
            this.owner.pressed = false;
            // Clearing the flag means the next press starts with no long-press state.
            v.setTag(R.id.sticker_islongpress, null);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.owner.pressed = true;
            // Each down gets a fresh count stored on the view, so a pending task from an earlier
            // press on another view no longer matches and does nothing.
            this.owner.pressCount++;
            v.setTag(R.id.sticker_downcount, this.owner.pressCount);
            v.postDelayed(new LongPressTask(this, v), ViewConfiguration.getLongPressTimeout());
        }
        return b;
    }
}
