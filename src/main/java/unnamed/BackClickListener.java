package unnamed;

import android.view.View;

import com.dorvelio.activitys.ListUserActivity;

/**
 * Closes the list screen.
 */
public class BackClickListener implements View.OnClickListener {
    final ListUserActivity activity;

    public BackClickListener(final ListUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
