/*
 * Wraps one call to setSegment(position, value) on a SegmentView in a Runnable, with the arguments
 * fixed at construction so the call can run later.
 */
package unnamed;

import com.dorvelio.widgets.LineIndicator;

public class LineIndicatorRunnable implements Runnable {

    final LineIndicator.SegmentView listener;
    final int position;
    final int value;

    public LineIndicatorRunnable(LineIndicator.SegmentView listener, int position, int value) {
        this.listener = listener;
        this.position = position;
        this.value = value;
    }

    @Override
    public void run() {
        listener.setSegment(position, value);
    }
}
