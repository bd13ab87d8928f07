/*
 * Wraps Android SharedPreferences behind static getters and setters. Each call opens the named
 * file in private mode, then either reads with the PrefKey's default or writes one value through
 * its own editor with apply. The nested key classes group keys by the file their comments name,
 * but nothing ties a key to its file: the caller passes the file on every call. Writes land in
 * memory at once and reach disk in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvelio.base.GuangQuanApplication;

/**
 * Settings kept in named SharedPreferences files ("prefs_file", "common_setting", "guide_switch",
 * "chat_server_config", "user_info_xml", ...). Each key is a PrefKey holding its name and default;
 * calls without a Context use the application context.
 */
public class SharedPrefs {

    /** File that holds the server base URLs (and the other ServerKeys). */
    public static final String SERVER_FILE = "prefs_file";

    /**
     * Pairs a preference name with the typed value returned when nothing is stored; the type
     * parameter decides which getter accepts it.
     */
    public static class PrefKey<T> {
        public final String key;
        public final String name;
        public final T defaultValue;

        /**
         * key and name are set to the same string; reads and writes use key.
         */
        public PrefKey(String key, T defaultValue) {
            this.key = key;
            this.name = key;
            this.defaultValue = defaultValue;
        }
    }

    /** "prefs_file": server base URLs, client id and the counters kept with them. */
    public static class ServerKeys {
        /**
         * The default server bases end in a slash, so paths given to readPrefWithSuffix should not
         * start with one.
         */
        public static final PrefKey<String> apiServer = new PrefKey<>("apiServer", "https://api.app.example/");
        public static final PrefKey<String> api2Server = new PrefKey<>("api2Server", "https://api2.app.example/");
        public static final PrefKey<String> publishServer = new PrefKey<>("publishServer", "https://pub.app.example/");
        public static final PrefKey<String> chatServer = new PrefKey<>("chatServer", "https://chat.app.example/");
        public static final PrefKey<String> searchServer = new PrefKey<>("searchServer", "https://search.app.example/");
        public static final PrefKey<String> clientId = new PrefKey<>("clientId", "");
        /**
         * Counters and ids stored as int or long default to 0 until written.
         */
        public static final PrefKey<Integer> gradeTipCount = new PrefKey<>("gradeTipCount", 0);
        public static final PrefKey<Integer> loginStartCount = new PrefKey<>("loginStartCount", 0);
        public static final PrefKey<Long> loginTimeTemp = new PrefKey<>("loginTimeTemp", 0L);
        public static final PrefKey<Integer> sendGift = new PrefKey<>("sendGift", 0);
        public static final PrefKey<String> pubImgFolder = new PrefKey<>("pubImgFolder", "");
        public static final PrefKey<Integer> chargeChannel = new PrefKey<>("chargeChannel", 0);
        public static final PrefKey<Integer> publishShareType = new PrefKey<>("publishShareType", 0);
        public static final PrefKey<Integer> versionCode = new PrefKey<>("versionCode", 0);

        /**
         * Another base URL key, nested one level deeper and read the same way as the others.
         */
        public static class Url {
            public static final PrefKey<String> wwwServer = new PrefKey<>("wwwServer", "http://www.app.example/");
        }
    }

    /** "user_info_xml": the stored session. */
    public static class UserKeys {
        /**
         * Session fields; uid is a long, so it must be read with getLong or get, not getInt.
         */
        public static final PrefKey<Long> uid = new PrefKey<>("uid", 0L);
        public static final PrefKey<String> key = new PrefKey<>("key", "");
        public static final PrefKey<String> timKey = new PrefKey<>("timKey", "");
        public static final PrefKey<String> avatar = new PrefKey<>("avatar", "");
        public static final PrefKey<String> avatarSmall = new PrefKey<>("avatarSmall", "");
        public static final PrefKey<String> city = new PrefKey<>("city", "");
        public static final PrefKey<String> country = new PrefKey<>("country", "");
        public static final PrefKey<String> intro = new PrefKey<>("intro", "");
        public static final PrefKey<String> province = new PrefKey<>("province", "");
        public static final PrefKey<String> nickname = new PrefKey<>("nickname", "");
        public static final PrefKey<String> gqid = new PrefKey<>("gqid", "");
        public static final PrefKey<Integer> gender = new PrefKey<>("gender", 0);
        public static final PrefKey<Integer> follows = new PrefKey<>("follows", 0);
        public static final PrefKey<Integer> fans = new PrefKey<>("fans", 0);
        public static final PrefKey<Integer> likes = new PrefKey<>("likes", 0);
        public static final PrefKey<Integer> photos = new PrefKey<>("photos", 0);
        public static final PrefKey<Integer> privateGroups = new PrefKey<>("privateGroups", 0);
        public static final PrefKey<Integer> publicGroups = new PrefKey<>("publicGroups", 0);
        public static final PrefKey<Boolean> userConfirmAgreement = new PrefKey<>("userConfirmAgreement", false);
    }

    /** "common_setting". */
    public static class MiscKeys {
        public static final PrefKey<String> startImg = new PrefKey<>("startImg", "");
        public static final PrefKey<String> advertisement = new PrefKey<>("advertisement", "");
        public static final PrefKey<Integer> authentication = new PrefKey<>("authentication", 0);
        public static final PrefKey<String> liveNotice = new PrefKey<>("liveNotice", "");
        /**
         * Stored as floats, so only getFloat or get reads them; the default is 0.
         */
        public static final PrefKey<Float> liveBeautyState = new PrefKey<>("liveBeautyState", 0f);
        public static final PrefKey<Float> liveWhiteningState = new PrefKey<>("liveWhiteningState", 0f);
        public static final PrefKey<String> localTag = new PrefKey<>("localTag", "");
    }

    /** "common_setting", as named by the former PrefsUtil callers. */
    public static class CommonKeys {
        /**
         * Keys named in capitals but kept in the same file as MiscKeys.
         */
        public static final PrefKey<Boolean> ADD_FRIEND_RED_DOT = new PrefKey<>("ADD_FRIEND_RED_DOT", false);
        public static final PrefKey<Boolean> CIPHER_SHOWN = new PrefKey<>("CIPHER_SHOWN", false);
        public static final PrefKey<Integer> NEWS_PAGER_TYPE = new PrefKey<>("NEWS_PAGER_TYPE", 0);
    }

    /** "common_setting": the login type handed to the main screen. */
    public static class PrefKeys {
        public static final PrefKey<Integer> type = new PrefKey<>("type", 0);
    }

    /** "guide_switch": a guide shows while its key is still true. */
    public static class GuideKeys {
        /**
         * Every guide key defaults to true, so a guide shows until false is written for its key.
         */
        public static final PrefKey<Boolean> searchGuide = new PrefKey<>("searchGuide", true);
        public static final PrefKey<Boolean> liveGuide = new PrefKey<>("liveGuide", true);
        public static final PrefKey<Boolean> fullscreenGuide = new PrefKey<>("fullscreenGuide", true);
        public static final PrefKey<Boolean> EXPLORE_GUIDE = new PrefKey<>("EXPLORE_GUIDE", true);
        public static final PrefKey<Boolean> SEARCH_GUIDE = new PrefKey<>("SEARCH_GUIDE", true);
    }

    /** "chat_server_config": the serialized chat server config. */
    public static class NotifyKeys {
        /**
         * A single serialized config string.
         */
        public static final PrefKey<String> configStr = new PrefKey<>("configStr", "");
    }

    /** "download_file_info". */
    public static class UploadKeys {
        /**
         * The field names differ from the stored names, which are currentLength and filePath.
         */
        public static final PrefKey<Integer> currentLengthKey = new PrefKey<>("currentLength", 0);
        public static final PrefKey<String> filePathKey = new PrefKey<>("filePath", "");
    }

    /** "weibo_token_info". */
    public static class WeiboKeys {
        public static final PrefKey<String> weiboToken = new PrefKey<>("weiboToken", "");
        public static final PrefKey<Long> weiboExpiresIn = new PrefKey<>("weiboExpiresIn", 0L);
    }

    /**
     * Every file is opened in MODE_PRIVATE; Android returns one cached instance per file name
     * within the process.
     */
    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs(String file) {
        // The application instance supplies the context for calls that take none.
        return prefs(GuangQuanApplication.getInstance(), file);
    }

    /** The stored base URL of a server key followed by the path. */
    public static String readPrefWithSuffix(PrefKey<String> serverKey, String path) {
        // The stored or default base is read and the path is appended unchanged; no slash is added
        // or removed.
        return getString(SERVER_FILE, serverKey) + path;
    }

    public static String getString(String file, PrefKey<String> key) {
        // Returns the default when the key is absent; a value stored under this name with another
        // type throws ClassCastException.
        return prefs(file).getString(key.key, key.defaultValue);
    }

    public static String getString(Context context, String file, String key, String defaultValue) {
        // Takes a raw name and default instead of a PrefKey, and uses the caller's context.
        return prefs(context, file).getString(key, defaultValue);
    }

    public static int getInt(String file, PrefKey<Integer> key) {
        // defaultValue is unboxed here, so a PrefKey<Integer> with a null default throws
        // NullPointerException.
        return prefs(file).getInt(key.key, key.defaultValue);
    }

    public static long getLong(String file, PrefKey<Long> key) {
        return prefs(file).getLong(key.key, key.defaultValue);
    }

    public static float getFloat(String file, PrefKey<Float> key) {
        return prefs(file).getFloat(key.key, key.defaultValue);
    }

    public static boolean getBoolean(String file, PrefKey<Boolean> key) {
        return prefs(file).getBoolean(key.key, key.defaultValue);
    }

    public static boolean readBoolean(String file, PrefKey<Boolean> key) {
        // Gives the same result as getBoolean with a PrefKey.
        return getBoolean(file, key);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
        return prefs(context, file).getBoolean(key, defaultValue);
    }

    /** The stored value of a key of any type, or its default. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String file, PrefKey<T> key) {
        // Reads through getAll, so no typed getter checks the stored type; the cast is unchecked,
        // and a mismatch fails only where the caller uses the result as T.
        Object value = prefs(file).getAll().get(key.key);
        // An absent key gives the PrefKey default.
        return value != null ? (T) value : key.defaultValue;
    }

    public static void put(String file, String key, String value) {
        // Each put opens its own editor and applies a single value, so two calls are two separate
        // writes.
        prefs(file).edit().putString(key, value).apply();
    }

    /**
     * Overloads are picked by the argument's static type: put(f, k, 5) stores an int and put(f, k,
     * 5L) a long, and reading either back needs the matching getter.
     */
    public static void put(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).apply();
    }

    public static void put(String file, String key, long value) {
        prefs(file).edit().putLong(key, value).apply();
    }

    public static void put(String file, String key, float value) {
        prefs(file).edit().putFloat(key, value).apply();
    }

    public static void put(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    /** Resets the given keys to their defaults. */
    public static void put(String file, PrefKey<?>... keys) {
        // All keys go through one editor and one apply, so the reset lands together.
        SharedPreferences.Editor editor = prefs(file).edit();
        for (PrefKey<?> key : keys) {
            Object value = key.defaultValue;
            // The stored type follows the default's runtime type; for example
            // ServerKeys.loginTimeTemp writes a long 0 and GuideKeys.searchGuide writes true.
            if (value instanceof String) {
                editor.putString(key.key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key.key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key.key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key.key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key.key, (Boolean) value);
            } else {
                // A null default, or one of an unhandled type, removes the key, so later reads
                // fall back to that default.
                editor.remove(key.key);
            }
        }
        editor.apply();
    }

    public static void putString(String file, String key, String value) {
        // This method and the alias methods below only forward to put with the same file, key and
        // value.
        put(file, key, value);
    }

    public static void putString(Context context, String file, String key, String value) {
        // Uses the given context, unlike put, which always uses the application's.
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void putInt(String file, String key, int value) {
        put(file, key, value);
    }

    public static void putLong(String file, String key, long value) {
        put(file, key, value);
    }

    public static void putBoolean(String file, String key, boolean value) {
        put(file, key, value);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static void save(String file, String key, String value) {
        put(file, key, value);
    }

    public static void save(String file, String key, long value) {
        put(file, key, value);
    }

    public static void setValue(String file, String key, boolean value) {
        put(file, key, value);
    }
}
