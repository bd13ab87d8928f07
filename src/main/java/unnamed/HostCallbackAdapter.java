/*
 * Handles the result of a name dialog for a PropInfoDialog. Cancel does nothing. Confirm joins the
 * entered text with the prop's name, stores the result as originalName and requests that rename.
 */
package unnamed;

import java.util.Locale;

class HostCallbackAdapter implements NameInputDialog.NameInputCallback {
    final PropInfoDialog host;
    HostCallbackAdapter(PropInfoDialog host)
    {
        this.host = host;
    }
    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm(String content) {
        host.originalName = String.format(Locale.getDefault(), "%s的%s", content, host.prop.name);
        ChangeMountNameRequest.changeMountName(host, host.prop.id, host.originalName);
    }
}
