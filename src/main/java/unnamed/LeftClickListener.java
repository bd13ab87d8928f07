package unnamed;

import android.view.View;

import com.dorvelio.activitys.MyGiftActivity;

/**
 * The title's back button closes the coupons screen.
 */
public class LeftClickListener implements View.OnClickListener {
    final MyGiftActivity activity;

    public LeftClickListener(MyGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only finishes, with no result set.
        activity.finish();
    }
}
