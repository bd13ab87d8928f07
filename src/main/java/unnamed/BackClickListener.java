package unnamed;

import android.view.View;

import android.app.Activity;

/**
 * Closes the list screen.
 */
public class BackClickListener implements View.OnClickListener {
    final Activity activity;

    public BackClickListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
