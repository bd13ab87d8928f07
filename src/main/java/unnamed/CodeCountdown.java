package unnamed;

import android.app.Activity;
import android.widget.TextView;

import com.dorvelio.R;

/**
 * The resend countdown of the get-code button: disabled for 59 seconds with the seconds left
 * shown, then enabled again with the retry text. It stops when the activity is finishing.
 */
public class CodeCountdown implements Runnable {

    public static final int SECONDS = 59;

    private final Activity activity;
    private final TextView button;
    private int left;

    private CodeCountdown(Activity activity, TextView button) {
        this.activity = activity;
        this.button = button;
    }

    public static CodeCountdown start(Activity activity, TextView button) {
        CodeCountdown countdown = new CodeCountdown(activity, button);
        countdown.left = SECONDS;
        button.setEnabled(false);
        // Shows 59 at once. The tick at 1s shows 58, the tick at 58s shows 1, and at 59s the
        // button is enabled again.
        button.setText(activity.getString(R.string.countdown_tip, SECONDS));
        button.postDelayed(countdown, 1000L);
        return countdown;
    }

    @Override
    public void run() {
        // Once the activity is finishing nothing is posted again, so the chain ends and the button
        // stays disabled.
        if (activity.isFinishing()) {
            return;
        }
        left--;
        if (left > 0) {
            button.setText(activity.getString(R.string.countdown_tip, left));
            button.postDelayed(this, 1000L);
        } else {
            button.setEnabled(true);
            button.setText(R.string.retry_get_code);
        }
    }
}
