package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.LiveStreamingActivity;

/**
 * Dialog button handler that stops the stream after closing the dialog.
 */
public class LiveCancelClickListener implements DialogInterface.OnClickListener {

    final LiveStreamingActivity activity;

    public LiveCancelClickListener(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        // Runs after dismiss, so streaming stops even though the dialog is already gone.
        LiveStreamingActivity.stopStreamingOf(activity);
    }

}
