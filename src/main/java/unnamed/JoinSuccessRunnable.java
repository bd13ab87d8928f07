package unnamed;

import com.dorvelio.activitys.InputCipherActivity;

/** A second after joining, closes the passcode screen. */
public class JoinSuccessRunnable implements Runnable {

    private final InputCipherActivity activity;

    public JoinSuccessRunnable(InputCipherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only closes the screen. The join is already done by the time this runs.
        activity.finish();
    }
}
