package unnamed;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** Result of a QQ/QZone share routed through the host's onActivityResult. The share sheet needs no answer, so the outcome is only logged. */
public class QqResultListener implements IUiListener {

    final ShareDialog dialog;

    public QqResultListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onComplete(Object response) {
        // This is only logged; nothing is passed back to the dialog.
        Logger.debug("QqResultListener", "complete: " + response);
    }

    @Override
    public void onError(UiError error) {
        // A null UiError is guarded, so this logging line cannot throw.
        Logger.debug("QqResultListener", "error: " + (error == null ? null : error.errorMessage));
    }

    @Override
    public void onCancel() {
        Logger.debug("QqResultListener", "cancel");
    }
}
