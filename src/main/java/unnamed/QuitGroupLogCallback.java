/*
 * Logs the result of quitting the chat group through android.util.Log under live_player: error
 * level with code and description on failure, info level on success.
 */
package unnamed;

import android.util.Log;

import com.dorvelio.activitys.LivePlayerActivity;
import com.tencent.TIMCallBack;

public class QuitGroupLogCallback implements TIMCallBack {
    final LivePlayerActivity activity;

    public QuitGroupLogCallback(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String desc) {
        Log.e("live_player", "quitGroup error " + code + " " + desc);
    }

    @Override
    public void onSuccess() {
        Log.i("live_player", "quitGroup success");
    }
}
