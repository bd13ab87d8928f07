package unnamed;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** Result of a share to a QQ friend. The share sheet needs no answer, so the outcome is only logged. */
public class QqLoginListener implements IUiListener {

    final ShareDialog dialog;

    public QqLoginListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onComplete(Object response) {
        // The response is logged through string concatenation, so null prints as "null".
        Logger.debug("QqLoginListener", "complete: " + response);
    }

    @Override
    public void onError(UiError error) {
        // A null error logs null instead of failing on errorMessage.
        Logger.debug("QqLoginListener", "error: " + (error == null ? null : error.errorMessage));
    }

    @Override
    public void onCancel() {
        Logger.debug("QqLoginListener", "cancel");
    }
}
