package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.LiveStreamingActivity;

/**
 * Dialog button handler that only closes the dialog; no state on the activity changes.
 */
public class LiveNoopClickListener implements DialogInterface.OnClickListener {

    final LiveStreamingActivity activity;

    public LiveNoopClickListener(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

}
