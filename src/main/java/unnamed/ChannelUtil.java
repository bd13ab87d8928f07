package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorvelio.util.Constant;

/**
 * The release channel of this build: the manifest meta-data "UMENG_CHANNEL" when present,
 * otherwise the channel code {@link Constant#QUID} (the one the app also gives Umeng).
 */
public class ChannelUtil {
    public static final String META_KEY = "UMENG_CHANNEL";

    private ChannelUtil() {
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                // get rather than getString, because a numeric meta-data value is stored as an
                // Integer; toString covers both kinds.
                Object value = meta.get(META_KEY);
                // An empty value counts as absent.
                if (value != null && value.toString().length() > 0) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package missing is only logged; the default channel is returned.
            Logger.logException(e);
        }
        return Constant.QUID;
    }
}
