/*
 * Logs the outcome of a ban request made from the streaming screen under the live_stream tag;
 * neither outcome changes activity state or tells the user anything.
 */
package unnamed;

import com.dorvelio.activitys.LiveStreamingActivity;
import com.tencent.TIMCallBack;

public class BanCallback implements TIMCallBack {
    final LiveStreamingActivity activity;

    public BanCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String desc) {
        Logger.d("live_stream", "banCallBack onError=" + code + ":" + desc);
    }

    @Override
    public void onSuccess() {
        Logger.d("live_stream", "banCallBack onSuccess");
    }
}
