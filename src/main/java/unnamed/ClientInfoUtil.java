package unnamed;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.dorvelio.base.GuangQuanApplication;

/**
 * The client description sent in the chat handshake ("cm"): platform, app version, Android
 * version and model. Message.queryJSON puts it into JSON unescaped, so quotes and backslashes
 * are left out.
 */
public class ClientInfoUtil {

    public static String getClientInfo(GuangQuanApplication application) {
        String version = "";
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            // no version: sent empty
        }
        String text = "p=android,v=" + version + ",osv=" + Build.VERSION.RELEASE + ",m=" + Build.MODEL;
        // Dropped, not escaped: a model named A"B is sent as AB.
        return text.replace("\"", "").replace("\\", "");
    }
}
