/*
 * Ends the room after a group deletion request. Success and error are both logged and then call
 * exitRoomOf, so the exit happens whether or not the group was removed.
 */
package unnamed;

import com.dorvelio.activitys.LiveStreamingActivity;
import com.tencent.TIMCallBack;

public class DeleteGroupFinishCallback implements TIMCallBack {
    final LiveStreamingActivity activity;

    public DeleteGroupFinishCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String s) {
        Logger.e("live_stream", "deleteGroup error " + code + " " + s);
        LiveStreamingActivity.exitRoomOf(activity);
    }
    @Override
    public void onSuccess() {
        Logger.info("live_stream", "deleteGroup success");
        LiveStreamingActivity.exitRoomOf(activity);
    }
}
