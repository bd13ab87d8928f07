package unnamed;

import com.tencent.TIMCallBack;

/**
 * This ends the quit-then-delete chain. Its outcome is ignored either way.
 */
class DeleteFallbackCallback implements TIMCallBack {
    final QuitGroupCallback2 parent;

    DeleteFallbackCallback(QuitGroupCallback2 parent) {
        this.parent = parent;
    }

    @Override
    public void onError(int code, String desc) {

    }

    @Override
    public void onSuccess() {

    }
}
