package unnamed;

import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.http.HTTPParams;

/** The device id sent in the chat handshake: the app's client id, as on every API call. */
public class DeviceInfoUtil {

    public static String getDeviceId(GuangQuanApplication application) {
        // The chat device id follows whatever client id HTTPParams holds, so changing one changes
        // both.
        return HTTPParams.getInstance().clientId;
    }
}
