package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;

public class ShowStatsDialogTask implements Runnable {
    final LivePlayerActivity activity;

    public ShowStatsDialogTask(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Duration is in whole seconds since startTime, or 0 when startTime is 0. Bit 1 of the
        // relation marks the anchor as followed, and then follow uid is 0.
        new LiveStatsDialog.Builder(activity).setDuration(LivePlayerActivity.getLiveInfo(activity).startTime == 0L ? 0 : (int) ((System.currentTimeMillis() - LivePlayerActivity.getLiveInfo(activity).startTime) / 1000L)).setName(LivePlayerActivity.getLiveInfo(activity).anchor.getName()).setAvatar(LivePlayerActivity.getLiveInfo(activity).anchor.getAvatar()).setAnchor(false).setFollowUid((LivePlayerActivity.getLiveInfo(activity).anchor.getRelation() & 1) > 0 ? 0L : LivePlayerActivity.getLiveInfo(activity).anchor.getUid()).build().show();
    }
}
