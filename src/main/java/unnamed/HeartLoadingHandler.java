/*
 * Handler that tells a HeartLoadingView's loading listener that loading succeeded when it receives
 * message code 2311527. Other codes are ignored, and so is the message when no listener is set.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.dorvelio.widgets.HeartLoadingView;

public class HeartLoadingHandler extends Handler {
    final HeartLoadingView loadingView;

    public HeartLoadingHandler(HeartLoadingView loadingView){
        this.loadingView = loadingView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(msg.what == 2311527){
            if(HeartLoadingView.getLoadingListener(loadingView) != null){
                HeartLoadingView.getLoadingListener(loadingView).onLoadingSuccess(loadingView);
            }
        }
    }
}
