/*
 * Handles the result of a group-creation request. On success, the returned String becomes the
 * room's group id, the room status is set to 2 and the ready view is shown. On error, a message
 * with the code and description is shown.
 */
package unnamed;

import com.dorvelio.activitys.LiveStreamingActivity;
import com.tencent.TIMValueCallBack;

public class CreateGroupCallback implements TIMValueCallBack {
    final LiveStreamingActivity activity;

    public CreateGroupCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        onGroupCreated((String) data);
    }
    @Override
    public void onError(int code, String desc) {
        activity.showMsg("创建群失败:" + code + ":" + desc);
    }

    public void onGroupCreated(String data) {
        LiveStreamingActivity.getRoomInfo(activity).groupId = data;
        Logger.debug("live_stream", "group id created = " + data);
        LiveStreamingActivity.setRoomStatus(activity,2);
        LiveStreamingActivity.showReadyViewOf(activity);
    }
}
