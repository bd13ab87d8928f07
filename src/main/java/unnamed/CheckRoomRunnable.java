package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;

/**
 * Finishes the activity when the AV context is gone. Otherwise it re-enters the room while the
 * state is below 9999.
 */
public class CheckRoomRunnable implements Runnable {
    final LivePlayerActivity activity;

    public CheckRoomRunnable(final LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (QavImManager.getInstance().getAVContext() == null) {
            this.activity.finish();
        } else if (LivePlayerActivity.getRoomState(this.activity) < 9999 && !this.activity.isFinishing()) {
            // The room id is cast to int, so ids outside the int range are cut down.
            LivePlayerActivity.invokeEnterRoom(this.activity, (int) LivePlayerActivity.getRoomId(this.activity));
        }
    }
}
