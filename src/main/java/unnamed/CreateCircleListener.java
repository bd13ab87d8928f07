/*
 * Dialog button handler on the Me tab: it ignores which button was pressed and starts the circle
 * type chooser from the fragment's activity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.dorvelio.activitys.group.SelectGroupTypeActivity;
import com.dorvelio.fragments.MeFragment;

/**
 * "Create circle" confirmed on the Me tab: opens the circle type chooser.
 */
public class CreateCircleListener implements DialogInterface.OnClickListener {

    final MeFragment fragment;

    public CreateCircleListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = fragment.getActivity();
        // A fragment detached while the dialog was open has no activity, so nothing opens.
        if (activity != null) {
            activity.startActivity(new Intent(activity, SelectGroupTypeActivity.class));
        }
    }
}
