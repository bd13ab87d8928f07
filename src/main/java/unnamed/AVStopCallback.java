/*
 * Finishes an AV stop: both state words drop back to TIM initialized only, the AV context is
 * destroyed and cleared, network listening ends, TIM logs out, and action 1 starts the login check
 * again.
 */
package unnamed;

import com.dorvelio.util.reciver.ConnectChangeReceiver;
import com.tencent.TIMManager;
import com.tencent.av.sdk.AVContext;

class AVStopCallback implements AVContext.StopCallback {

    final QavImManager manager;

    final int action;

    AVStopCallback(QavImManager manager, int action) {
        this.manager = manager;
        this.action = action;
    }

    @Override
    public void OnComplete() {
        manager.loginState = 0;
        manager.initState = 1;
        manager.avContext.destroy();
        ConnectChangeReceiver.removeListener(manager);
        TIMManager.getInstance().logout();
        manager.avContext = null;
        if (action == 1) {// 1 means relogin
            manager.checkLoginTIM();
        }
    }
}
