/*
 * Handles the result of the player joining the room's chat group. Success, or error 10013, starts
 * group chat and sets the room state to 500; errors 10010 and 10014 show the empty_group or
 * full_group tip, and other errors show err_join_group, with a TIM re-login first on 6014.
 */
package unnamed;

import com.dorvelio.R;
import com.dorvelio.activitys.LivePlayerActivity;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;

public class JoinGroupCallback implements TIMCallBack {
    final LivePlayerActivity activity;

    public JoinGroupCallback(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int i, String s) {
        Logger.d("live_player", "joingroup=" + i + ":" + s);
        if (10010 == i) {
            activity.showTipDialog(R.drawable.popover_error, R.string.empty_group, true);
        } else if (10014 == i) {
            activity.showTipDialog(R.drawable.popover_error, R.string.full_group, true);
        } else if (10013 == i) {
            LivePlayerActivity.invokeInitGroupChat(activity);
            LivePlayerActivity.setRoomState(activity, 500);
            Logger.i("live_player", "applyJpoinGroup 10013");
        } else {
            if (6014 == i) {
                QavImManager.getInstance().reloginTIM(activity);
            }
            activity.showTipDialog(R.drawable.popover_error, R.string.err_join_group, true);
        }
    }

    @Override
    public void onSuccess() {
        // If the room state is already 9999 or above when the join completes, the group just
        // joined is quit again instead of starting chat; QuitGroupCallback only logs that outcome.
        if (LivePlayerActivity.getRoomState(activity) >= 9999) {
            TIMGroupManager.getInstance().quitGroup(LivePlayerActivity.getLiveInfo(activity).title, new QuitGroupCallback(this));
            return;
        }
        LivePlayerActivity.invokeInitGroupChat(activity);
        LivePlayerActivity.setRoomState(activity, 500);
        Logger.i("live_player", "applyJpoinGroup success");
    }
}
