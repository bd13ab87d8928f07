package unnamed;

import com.dorvelio.widgets.LineIndicator;

/**
 * A segment request made before the segment view had a width, repeated from its first layout.
 */
public class SegmentRunnable implements Runnable {

    final LineIndicator.SegmentView view;
    final int count;
    final int currentItem;

    public SegmentRunnable(LineIndicator.SegmentView view, int count, int currentItem) {
        this.view = view;
        this.count = count;
        this.currentItem = currentItem;
    }

    @Override
    public void run() {
        // Replays the saved count and current item; the view is held strongly until this runs.
        view.setSegment(count, currentItem);
    }
}
