package unnamed;

import com.dorvelio.base.GuangQuanApplication;
import com.tencent.av.sdk.AVContext;

class AVStartCallback implements AVContext.StartCallback {

    final QavImManager manager;

    AVStartCallback(QavImManager manager) {
        this.manager = manager;
    }

    @Override
    public void OnComplete(int result) {
        // On both paths the in-progress bit is cleared; the AV bit becomes done only on success.
        if (result != 0) {
            // start av failed: update state, drop the context and retry later
            synchronized (QavImManager.class) {
                // AV stays not done on failure, so checkInitQAV lets the retry below
                // restart AV.
                manager.initState &= ~4;
                manager.loginState &= ~4;
            }
            // The failed context is dropped, so getAVContext() calls checkLoginTIM again.
            manager.avContext = null;
            if (AppHelper.isNetworkConnected(GuangQuanApplication.getInstance())) {
                // on network,delay init
                manager.mainHandler.postDelayed(new RetryLoginTask(this), 5000);
            }
            Logger.log("QAVMgr", "AVContext OnComplete ERR=" + manager.initState + ":" + manager.loginState);
        } else {
            // start av code ok
            synchronized (QavImManager.class) {
                manager.initState |= 4;
                manager.loginState &= ~4;
            }
            Logger.log("QAVMgr", "AVContext OnComplete OK=" + manager.initState + ":" + manager.loginState);
        }
    }
}
