/*
 * Shows the live-finished dialog on the player screen with elapsed time and the author's avatar.
 */
package unnamed;

import com.dorvelio.activitys.LivePlayerActivity;

public class ShowStatsDialogTask implements Runnable {
    final LivePlayerActivity activity;

    public ShowStatsDialogTask(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Relation bit 1 set means already followed, giving 0 and hiding the follow option;
        // duration is whole seconds since startTime, e.g. 90500 ms elapsed gives 90, and 0 when
        // startTime is unset.
        long followUid = (LivePlayerActivity.getLiveInfo(activity).author.getRelation() & 1) > 0 ? 0L : LivePlayerActivity.getLiveInfo(activity).author.getUid();
        new LiveFinishedDialog.Builder(activity).setLiveDuration(LivePlayerActivity.getLiveInfo(activity).startTime == 0L ? 0 : (int) ((System.currentTimeMillis() - LivePlayerActivity.getLiveInfo(activity).startTime) / 1000L)).setFaceUrl(LivePlayerActivity.getLiveInfo(activity).author.getAvatar()).setBackgroundUrl(LivePlayerActivity.getLiveInfo(activity).author.getAvatar()).setShowFollow(followUid != 0).setLiveId(followUid).build().show();
    }
}
