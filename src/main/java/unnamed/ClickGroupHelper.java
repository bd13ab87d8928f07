package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Makes a set of entry views act as one group: while one of them is pressed, touches on the
 * others are ignored, so two screens cannot be opened by two fingers at once.
 */
public class ClickGroupHelper implements View.OnTouchListener {

    /**
     * One helper is shared by all bound views; this is the view holding the current press, null
     * when none is.
     */
    private View pressed;

    private ClickGroupHelper() {
    }

    public static void bind(View first, View[] others) {
        ClickGroupHelper helper = new ClickGroupHelper();
        if (first != null) {
            first.setOnTouchListener(helper);
        }
        if (others != null) {
            for (View view : others) {
                if (view != null) {
                    view.setOnTouchListener(helper);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (pressed != null && pressed != v) {
                    // A down on another view while one is held is consumed, so that view never
                    // registers a press.
                    return true;
                }
                pressed = v;
                // Not consumed, so the view's own click handling still runs.
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressed == v) {
                    pressed = null;
                    return false;
                }
                // An up on another view is swallowed while one is held; with nothing held it
                // passes through.
                return pressed != null;
            default:
                // Moves on other views are consumed while one is held; the pressed view's own
                // events pass through.
                return pressed != null && pressed != v;
        }
    }
}
