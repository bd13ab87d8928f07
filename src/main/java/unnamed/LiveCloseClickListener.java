package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.LiveStreamingActivity;

/**
 * Dialog button handler that closes the dialog and does nothing else.
 */
public class LiveCloseClickListener implements DialogInterface.OnClickListener {

    final LiveStreamingActivity activity;

    public LiveCloseClickListener(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

}
