/*
 * Callback passed to deleteGroup after quitting a stale group fails; it keeps its parent and does
 * nothing on either outcome.
 */
package unnamed;

import com.tencent.TIMCallBack;

class DeleteFallbackCallback implements TIMCallBack {
    final QuitStaleGroupCallback parent;

    DeleteFallbackCallback(QuitStaleGroupCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onError(int code, String desc) {

    }

    @Override
    public void onSuccess() {

    }
}
