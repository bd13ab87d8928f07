/*
 * Keeps the signed-in user as one cached User backed by the "user_info_xml" preferences. getUser
 * loads it when needed; saveUser writes storage and copies into the cached object; parseUser fills
 * a User from server JSON and saves it. logout saves a new User, needLogin decides from uid, key
 * and nickname whether to log in again, and kickOut sends the main process to sign-in through
 * LoginRedirectTask. The input checks return error codes, where 1 means valid.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.base.GuangQuanApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User session
 */
public class UserSession {

    /**
     * Replaced only by loads from storage. saveUser updates it in place, so anyone holding the
     * returned object sees the changes.
     */
    private static User currentUser;

    public synchronized static User getUser() {
        return getUser(false);
    }

    /**
     * Reloads when forced, when absent, or when the uid is 0, so while logged out every call reads
     * preferences again. This and saveUser share the class lock.
     */
    public synchronized static User getUser(boolean force) {
        if (force || currentUser == null ||
                currentUser.getUid() == 0) {
            // reload from storage when forced or no logged-in bean cached
            currentUser = loadUserInfo();
            Logger.log("zyc.user", "getBean=" + currentUser);
        }
        return currentUser;
    }

    /**
     * Saves user data and caches it.
     */
    public synchronized static void saveUser(final User user) {
        // A null user is ignored.
        if (user != null) {
            // Storage is written first, so a load at this point already returns the new values.
            saveUserInfo(user);
            // copyFrom runs on the cached bean, which is loaded here if nothing has loaded it
            // yet.
            if (currentUser == null) {
                currentUser = loadUserInfo();
            }
            // copyFrom keeps the cached object the same, so references held elsewhere stay
            // current.
            currentUser.copyFrom(user);
        }
    }

    /**
     * Parses user JSON object into the given bean (or a new one) and stores it.
     * 
     * @param jUser
     *            the user JSON object to parse.
     * @param bean
     *            the bean to fill, or null to create a new one
     * @return the filled User
     * @throws JSONException
     *             if uid or key is missing
     */
    public static User parseUser(JSONObject jUser, User bean) throws JSONException {
        if (bean == null) {
            bean = new User();
        }
        // getLong and getString throw when uid or key is missing, before anything is saved. The
        // fields below fall back to empty strings or 0.
        bean.setUid(jUser.getLong("uid"));
        bean.setKey(jUser.getString("key"));
        bean.setAvatar(jUser.optString("avatar"));
        bean.setAvatarSmall(jUser.optString("avatar_s"));
        bean.setCity(jUser.optString("city"));
        bean.setCountry(jUser.optString("country"));
        bean.setIntro(jUser.optString("intro"));
        bean.setProvince(jUser.optString("province"));
        bean.setNickname(jUser.optString("nickname"));
        bean.setGender(jUser.optInt("gender"));
        bean.setFollows(jUser.optInt("follows"));
        bean.setFans(jUser.optInt("fans"));
        bean.setLikes(jUser.optInt("likes"));
        bean.setPhotos(jUser.optInt("photos"));
        bean.setPriGroups(jUser.optInt("private_groups"));
        bean.setPubGroups(jUser.optInt("public_groups"));
        bean.setGqid(jUser.optString("gqid"));
        // The usersig value becomes the key time, which QavImManager passes to TIM as the login
        // password.
        bean.setKeyTime(jUser.optString("usersig"));
        // These four are set only when present, so a passed-in bean keeps its earlier values for
        // any that are missing.
        if (jUser.has("level")) {
            bean.setScore(jUser.optInt("level"));
        }
        if (jUser.has("currentLevelExp")) {
            bean.setJoinTime(jUser.optLong("currentLevelExp"));
        }
        if (jUser.has("remainExp")) {
            bean.setLastActive(jUser.optLong("remainExp"));
        }
        if (jUser.has("userType")) {
            bean.setLevel(jUser.optInt("userType"));
        }
        // Saves the bean to storage and copies it into the cached user.
        saveUser(bean);
        return bean;
    }

    /**
     * Validates user.
     * 
     * @param username
     *            the user username
     * @param password
     *            the user password
     * @return 1 if validated, otherwise the corresponding error code.
     */
    public static int validateAccount(String username, String password) {
        // The phone is checked before the password, so one code comes back. For example, an
        // 11-character phone with password "abc" gives pwdError, and a password of 6 or 20
        // characters passes.
        int errorCode = 1;
        if (TextUtils.isEmpty(username) || username.length() != 11) {
            errorCode = ErrorCodes.phoneError.code;
        } else if (TextUtils.isEmpty(password)
                || password.length() < 6 || password.length() > 20) {
            errorCode = ErrorCodes.pwdError.code;
        }
        return errorCode;
    }

    /**
     * validateAccount plus the verify code, which must be 6 characters; 1 if all pass.
     */
    public static int validate(String username, String password, String code) {
        int errorCode = validateAccount(username, password);
        // The code is checked only when phone and password pass.
        if (errorCode == 1 && (TextUtils.isEmpty(code) || code.length() != 6)) {
            errorCode = ErrorCodes.CodeInvalid.code;
        }
        return errorCode;
    }

    /**
     * Checks whether a login is needed. If so, the stored user is cleared.
     * 
     * @return true if the user has to log in.
     */
    public static boolean needLogin() {
        boolean needLogin = false;
        User user = getUser();
        Logger.log("zyc.user", "needLogin=" + (user.getUid() == 0) + ":"
                + TextUtils.isEmpty(user.getKey()) + ":"
                + TextUtils.equals(user.getKey(), "VJYza35iXLBums6UykG") + ":"
                + TextUtils.isEmpty(user.getNickname()));
        // Any one of these conditions means a login is needed. The fixed key string also counts,
        // because saveUserInfo stores it when a key is empty. logout then overwrites the stored
        // profile as a side effect.
        if (user.getUid() == 0 || TextUtils.isEmpty(user.getKey())
                || TextUtils.equals(user.getKey(), "VJYza35iXLBums6UykG")
                || TextUtils.isEmpty(user.getNickname())) {
            needLogin = true;
            logout();
        }
        return needLogin;
    }

    public static void handleErrorCode(int errorCode) {
        // Nothing happens without a current activity, and only code -101 leads to a kick-out.
        BaseActivity ac = ActivityTracker.getCurrentActivity();
        if (ac != null) {
            switch (errorCode) {
                case -101:
                    kickOut(ac);
                    break;
                default:
                    break;
            }
        }
    }

    public static void kickOut(final Context ctx) {
        String processName = GuangQuanApplication.getCurrentProcessName(ctx);
        // On Android a ':' in the process name marks a secondary process, so only the main process
        // redirects to sign-in.
        if (!TextUtils.isEmpty(processName) && !processName.contains(":")) {
            GuangQuanApplication.getInstance()
                    .postToMainThread(new LoginRedirectTask(ctx));
        }
    }

    public static boolean logout() {
        // Always returns true.
        saveUser(new User());
        return true;
    }

    private static void saveUserInfo(User bean) {
        Logger.log("zyc.user", "saveUserInfo =" + bean);
        if (bean != null) {
            SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.avatar.key, bean.getAvatar());
            SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.avatarSmall.key, bean.getAvatarSmall());
            SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.city.key, bean.getCity());
            SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.country.key, bean.getCountry());
            SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.fans.key, bean.getFans());
            SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.follows.key, bean.getFollows());
            SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.gender.key, bean.getGender());
            SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.intro.key, bean.getIntro());
            // The uid and key are stored only for a uid of 0 or a real key. For example, uid 5
            // with an empty key leaves the stored uid and key as they were, while uid 0 with an
            // empty key stores the fixed string as key and 0 as uid.
            if (bean.getUid() == 0 || (!TextUtils.isEmpty(bean.getKey()) && !TextUtils.equals("VJYza35iXLBums6UykG", bean.getKey()))) {
                SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.key.key,
                        TextUtils.isEmpty(bean.getKey()) ? "VJYza35iXLBums6UykG"
                                : bean.getKey());
                SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.uid.key, bean.getUid());
            }
            // A uid of 0 clears the stored key time. A logged-in bean with an empty key time keeps
            // the stored one.
            if (bean.getUid() == 0) {
                SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.timKey.key, "");
            } else {
                if (!TextUtils.isEmpty(bean.getKeyTime())) {
                    SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.timKey.key, bean.getKeyTime());
                }
            }

            SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.likes.key, bean.getLikes());
            SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.nickname.key, bean.getNickname());
            SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.photos.key, bean.getPhotos());
            SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.privateGroups.key, bean.getPriGroups());
            SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.province.key, bean.getProvince());
            SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.publicGroups.key, bean.getPubGroups());
            SharedPrefs.put("user_info_xml", SharedPrefs.UserKeys.gqid.key, bean.getGqid());
        }
    }

    /**
     * Builds a new User on every call from the stored fields. The level-related values set in
     * parseUser are neither saved nor read back.
     */
    public static User loadUserInfo() {
        User bean = new User();
        bean.setUid(SharedPrefs.getLong("user_info_xml", SharedPrefs.UserKeys.uid));
        bean.setKey(SharedPrefs.getString("user_info_xml", SharedPrefs.UserKeys.key));
        bean.setKeyTime(SharedPrefs.getString("user_info_xml", SharedPrefs.UserKeys.timKey));
        bean.setAvatarSmall(SharedPrefs.getString("user_info_xml", SharedPrefs.UserKeys.avatarSmall));
        bean.setAvatar(SharedPrefs.getString("user_info_xml", SharedPrefs.UserKeys.avatar));
        bean.setCity(SharedPrefs.getString("user_info_xml", SharedPrefs.UserKeys.city));
        bean.setCountry(SharedPrefs.getString("user_info_xml", SharedPrefs.UserKeys.country));
        bean.setIntro(SharedPrefs.getString("user_info_xml", SharedPrefs.UserKeys.intro));
        bean.setProvince(SharedPrefs.getString("user_info_xml", SharedPrefs.UserKeys.province));
        bean.setNickname(SharedPrefs.getString("user_info_xml", SharedPrefs.UserKeys.nickname));
        bean.setGender(SharedPrefs.getInt("user_info_xml", SharedPrefs.UserKeys.gender));
        bean.setFollows(SharedPrefs.getInt("user_info_xml", SharedPrefs.UserKeys.follows));
        bean.setFans(SharedPrefs.getInt("user_info_xml", SharedPrefs.UserKeys.fans));
        bean.setLikes(SharedPrefs.getInt("user_info_xml", SharedPrefs.UserKeys.likes));
        bean.setPhotos(SharedPrefs.getInt("user_info_xml", SharedPrefs.UserKeys.photos));
        bean.setPriGroups(SharedPrefs.getInt("user_info_xml", SharedPrefs.UserKeys.privateGroups));
        bean.setPubGroups(SharedPrefs.getInt("user_info_xml", SharedPrefs.UserKeys.publicGroups));
        bean.setGqid(SharedPrefs.getString("user_info_xml", SharedPrefs.UserKeys.gqid));
        return bean;
    }
}
