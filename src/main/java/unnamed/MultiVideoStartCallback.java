/*
 * Logs, under the dddd tag, whether the request to start multi-video recording succeeded or failed
 * with its code and description; it changes no state.
 */
package unnamed;

import com.dorvelio.activitys.LiveStreamingActivity;
import com.tencent.TIMCallBack;

public class MultiVideoStartCallback implements TIMCallBack {
    final LiveStreamingActivity activity;

    public MultiVideoStartCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int i, String str) {
        Logger.d("dddd", "requestMultiVideoRecorderStart err=" + i + ":" + str);
    }

    @Override
    public void onSuccess() {
        Logger.d("dddd", "requestMultiVideoRecorderStart suc");
    }
}
