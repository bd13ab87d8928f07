/*
 * Logs the outcome of the group quit that JoinGroupCallback issues when a join completes after the
 * room state reached 9999.
 */
package unnamed;

import com.tencent.TIMCallBack;

class QuitGroupCallback implements TIMCallBack {
    final JoinGroupCallback parent;

    QuitGroupCallback(JoinGroupCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onError(int i, String s) {
        Logger.w("live_player", "quitGroup error " + i + " " + s);
    }

    @Override
    public void onSuccess() {
        Logger.i("live_player", "quitGroup success");
    }
}
