/*
 * Callback passed to quitGroup after deleting an owned group fails; it keeps its parent and takes
 * no action on either outcome.
 */
package unnamed;

import com.tencent.TIMCallBack;

class QuitFallbackCallback implements TIMCallBack {
    final DeleteGroupCallback parent;

    QuitFallbackCallback(DeleteGroupCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onError(int code, String desc) {

    }

    @Override
    public void onSuccess() {

    }
}
