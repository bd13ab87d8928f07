package unnamed;

import android.view.View;

import com.dorvelio.activitys.SystemMessageActivity;

/**
 * Closes the system messages screen when the back control is clicked.
 */
public class SystemMessageBackListener implements View.OnClickListener {

    final SystemMessageActivity activity;

    public SystemMessageBackListener(SystemMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
