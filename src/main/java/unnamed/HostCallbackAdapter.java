package unnamed;

import java.util.Locale;

class HostCallbackAdapter implements NameInputDialog.OnInputListener {
    final ItemMenuDialog host;
    HostCallbackAdapter(ItemMenuDialog host)
    {
        this.host = host;
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onResult(String content) {
        // Builds the name as the entered text, the character 的, then the mount's type name, and
        // sends it to the server.
        host.mountName = String.format(Locale.getDefault(), "%s的%s", content, host.mount.typeName);
        ChangeMountNameRequest.changeMountName(host, host.mount.id, host.mountName);
    }
}
