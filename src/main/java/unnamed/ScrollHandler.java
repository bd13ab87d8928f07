/*
 * Drives the scroller's fade on a 10 ms tick. In state 1 each tick moves progress a fifth of the
 * way toward 1, and in state 3 a fifth of the way toward 0. It then redraws the list and schedules
 * the next tick.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {

    final SectionIndexScroller owner;

    ScrollHandler(SectionIndexScroller indexScroller) {
        this.owner = indexScroller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Ticks in states 0 and 2 match no case and schedule nothing, so the loop ends one tick
        // after a snap.
        switch (owner.state) {
            case 1:
                // Starting from 0, progress goes 0.2, 0.36, 0.488 and so on; it passes 0.9 on the
                // 11th tick and snaps to 1.
                owner.progress += (1.0f - owner.progress) * 0.2;
                if (owner.progress > 0.9) {
                    owner.progress = 1.0f;
                    owner.setState(2);
                }
                owner.listView.invalidate();
                owner.scheduleNext(10);
                break;
            case 3:
                owner.progress -= owner.progress * 0.2;
                if (owner.progress < 0.1) {
                    owner.progress = 0.0f;
                    owner.setState(0);
                }
                owner.listView.invalidate();
                owner.scheduleNext(10);
                break;
        }
    }
}
