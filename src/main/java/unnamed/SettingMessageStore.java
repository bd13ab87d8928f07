package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvelio.base.GuangQuanApplication;

/**
 * Notification settings kept on the device (prefs "setting_message"): the push switches last
 * read from or saved to the server (chatserver/pushswitch/*), and the local sound, vibrate and
 * ten-second-picture banner switches, which default to on.
 */
public class SettingMessageStore {

    private static final String PREFS = "setting_message";
    private static final String KEY_SETTINGS = "push_switch";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_VIBRATE = "vibrate";
    private static final String KEY_GROUP_CHAT_10 = "group_chat_10";

    private static SharedPreferences prefs() {
        return GuangQuanApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void save(PushSwitchState settings) {
        if (settings == null) {
            // Saving null removes the key, so getCachedSettings returns null afterwards.
            prefs().edit().remove(KEY_SETTINGS).apply();
        } else {
            prefs().edit().putString(KEY_SETTINGS, ObjectBase64Util.serialize(settings)).apply();
        }
    }

    /** the last saved switches, or null */
    public static PushSwitchState getCachedSettings() {
        String saved = prefs().getString(KEY_SETTINGS, null);
        // An empty string counts as nothing saved.
        if (saved == null || saved.length() == 0) {
            return null;
        }
        try {
            // A failed decode, or an object of another class, gives null rather than an exception.
            Object object = ObjectBase64Util.deserialize(saved);
            return object instanceof PushSwitchState ? (PushSwitchState) object : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isSoundEnabled() {
        // An absent key reads as true, so each local switch is on until the user turns it off.
        return prefs().getBoolean(KEY_SOUND, true);
    }

    public static void setSoundEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_SOUND, enabled).apply();
    }

    public static boolean isVibrateEnabled() {
        return prefs().getBoolean(KEY_VIBRATE, true);
    }

    public static void setVibrateEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_VIBRATE, enabled).apply();
    }

    /** the floating banner for ten-second pictures */
    public static boolean isFloatShowEnabled() {
        // The stored key is group_chat_10; setGroupChat10Enabled writes the same key this reads.
        return prefs().getBoolean(KEY_GROUP_CHAT_10, true);
    }

    public static void setGroupChat10Enabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_GROUP_CHAT_10, enabled).apply();
    }
}
