package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorvelio.activitys.EditProfileActivity;
import com.dorvelio.activitys.LiveStreamingActivity;

/**
 * Dialog button handler that opens the profile editor in avatar mode from the live streaming
 * screen.
 */
public class LiveEditProfileClickListener implements DialogInterface.OnClickListener {

    final LiveStreamingActivity activity;

    public LiveEditProfileClickListener(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        Intent intent = new Intent(activity, EditProfileActivity.class);
        intent.putExtra(EditProfileActivity.extraTypeKey, EditProfileActivity.typeAvatarEdit);
        // The result comes back to the activity under its own request code, so the avatar edit can
        // be matched on return.
        activity.startActivityForResult(intent, LiveStreamingActivity.getRequestCode(activity));
        dialog.dismiss();
    }

}
