package unnamed;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** Result of a share to QZone. The share sheet needs no answer, so the outcome is only logged. */
public class QqShareListener implements IUiListener {

    final ShareDialog dialog;

    public QqShareListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onComplete(Object response) {
        Logger.debug("QqShareListener", "complete: " + response);
    }

    @Override
    public void onError(UiError error) {
        // A null UiError logs null instead of failing on errorMessage.
        Logger.debug("QqShareListener", "error: " + (error == null ? null : error.errorMessage));
    }

    @Override
    public void onCancel() {
        // A cancel is only logged.
        Logger.debug("QqShareListener", "cancel");
    }
}
