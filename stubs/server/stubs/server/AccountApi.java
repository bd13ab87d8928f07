// Stands in for the app's HTTP API server: accounts (SMS codes, register, login, third-party login, profile, avatar, logout).
//
// NOTE: user/login.htm, user/reg.htm and user/resetpass.htm receive the password RSA-encrypted with
// the public key embedded in the app. Nobody here has its private key, so this server cannot
// decrypt or check passwords: login accepts ANY password for a registered mobile.
package stubs.server;

import org.json.JSONObject;

/**
 * Each handler takes a Req and either returns the value ApiServer puts under "data" (null gives
 * none) or throws an ApiError that becomes the {status, msg} reply. ApiServer.serve runs every
 * handler while holding the store lock, so the handlers here take no lock of their own.
 */
final class AccountApi {
    /**
     * 10 × 60 × 1000 = 600000 ms: how long a sent code stays valid for checkCode.
     */
    private static final long SMS_VALID_MS = 10 * 60 * 1000L;

    private AccountApi() {
    }

    /**
     * Paths must match exactly. ApiServer.serve strips leading segments that are not routes, so
     * "api/user/login.htm" still reaches login.
     */
    static void register(ApiServer s) {
        s.route("user/sendsms.htm", AccountApi::sendSms);
        s.route("user/reg.htm", AccountApi::reg);
        s.route("user/resetpass.htm", AccountApi::resetPass);
        s.route("user/login.htm", AccountApi::login);
        s.route("user/thirdlogin.htm", AccountApi::thirdLogin);
        s.route("user/getuser.htm", AccountApi::getUser);
        s.route("user/modifyuser.htm", AccountApi::modifyUser);
        s.route("user/avatar.htm", AccountApi::avatar);
        s.route("user/logout.htm", AccountApi::logout);
        s.route("user/refresh_user_sig.htm", AccountApi::refreshSig);
        s.route("user/suggest.htm", AccountApi::suggest);
    }

    private static String mobile(Req r) throws ApiError {
        String m = r.need("mobile");
        // Exactly eleven digits are required. For example, "+8613800000000" or a ten-digit number
        // fails with 1001.
        if (!m.matches("\\d{11}")) {
            throw new ApiError(1001, "invalid mobile number");
        }
        return m;
    }

    /**
     * Scans every user and returns the first one whose mobile is equal, or null. Users created by
     * thirdLogin have no mobile, so they never match.
     */
    static Store.User byMobile(Store st, String mobile) {
        for (Store.User u : st.users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private static Object sendSms(Req r) throws ApiError {
        String m = mobile(r);
        Store.Sms sms = new Store.Sms();
        // A new send replaces any earlier code for this mobile. Only the latest code is accepted,
        // and its ten minutes restart from now.
        sms.code = Store.randomDigits(r.store.random, 6);
        sms.time = System.currentTimeMillis();
        r.store.sms.put(m, sms);
        ApiServer.log("SMS to " + m + ": your verification code is " + sms.code);
        return null;
    }

    private static void checkCode(Req r, String mobile) throws ApiError {
        String code = r.need("code");
        Store.Sms sms = r.store.sms.get(mobile);
        // Fails with 1003 when no code exists, the code is too old, or it differs. For example, a
        // code sent at t and checked at t + 600001 ms fails.
        if (sms == null || System.currentTimeMillis() - sms.time > SMS_VALID_MS || !sms.code.equals(code)) {
            throw new ApiError(1003, "wrong or expired verification code");
        }
        // The code is removed only after it passes, so each code works once. A wrong guess leaves
        // the code in place.
        r.store.sms.remove(mobile);
    }

    static Store.User newUser(Store st) {
        Store.User u = new Store.User();
        u.uid = st.newId();
        // For example, uid 7 gives gqid "100007".
        u.gqid = String.valueOf(100000 + u.uid);
        u.avatar = st.baseUrl + "files/default_avatar.png";
        u.avatarS = u.avatar;
        // The user is stored as soon as it is created, so the caller fills in mobile or openid on
        // the stored object.
        st.users.put(u.uid, u);
        return u;
    }

    static void signIn(Store st, Store.User u) {
        // A new key and usersig are made on every sign-in, replacing those of any earlier session
        // of this user.
        u.key = st.randomKey();
        u.usersig = st.randomKey();
        u.loggedIn = true;
    }

    private static Object reg(Req r) throws Exception {
        String m = mobile(r);
        r.need("password");
        // The duplicate check comes before checkCode, so a rejected registration leaves the sent
        // code unused.
        if (byMobile(r.store, m) != null) {
            throw new ApiError(1002, "this mobile is already registered");
        }
        checkCode(r, m);
        Store.User u = newUser(r.store);
        u.mobile = m;
        signIn(r.store, u);
        return r.store.selfJson(u);
    }

    private static Object resetPass(Req r) throws ApiError {
        String m = mobile(r);
        r.need("password");
        Store.User u = byMobile(r.store, m);
        if (u == null) {
            throw new ApiError(1005, "this mobile is not registered");
        }
        checkCode(r, m);
        // The new password is RSA-encrypted and cannot be read here; old sessions end.
        u.loggedIn = false;
        return null;
    }

    private static Object login(Req r) throws Exception {
        String m = mobile(r);
        r.need("password");
        Store.User u = byMobile(r.store, m);
        if (u == null) {
            throw new ApiError(1005, "this mobile is not registered");
        }
        // An unknown mobile gives 1005 before the ban is checked, so 1006 is only reached for a
        // registered user.
        if (u.banned) {
            throw new ApiError(1006, "this account is banned");
        }
        signIn(r.store, u);
        return r.store.selfJson(u);
    }

    private static Object thirdLogin(Req r) throws Exception {
        // A missing platform defaults to 0 and is rejected with 1001.
        int platform = r.integer("platform", 0);
        if (platform < 1 || platform > 3) {
            throw new ApiError(1001, "unknown platform");
        }
        String openid = r.need("openid");
        r.need("access_token");
        Store.User u = null;
        // A user matches only when both openid and platform are equal, so one openid on two
        // platforms makes two users. If several match, the last one in iteration order is used.
        for (Store.User x : r.store.users.values()) {
            if (openid.equals(x.openid) && x.platform == platform) {
                u = x;
            }
        }
        if (u == null) {
            u = newUser(r.store);
            u.openid = openid;
            u.platform = platform;
        }
        signIn(r.store, u);
        return r.store.selfJson(u);
    }

    private static Object getUser(Req r) throws Exception {
        // With to_uid, the caller may be anonymous through meOrNull. Without it, r.me() supplies
        // the caller, and to_uid defaults to the caller's own uid.
        Store.User me = r.params.containsKey("to_uid") ? r.meOrNull() : r.me();
        long to = r.lng("to_uid", me == null ? 0 : me.uid);
        Store.User u = r.store.users.get(to);
        if (u == null) {
            throw new ApiError(404, "user not found");
        }
        // A request for one's own record gets selfJson. Any other user, or an anonymous caller,
        // gets userJson as seen by me.
        if (me != null && me.uid == u.uid) {
            return r.store.selfJson(u);
        }
        return r.store.userJson(u, me);
    }

    private static Object modifyUser(Req r) throws Exception {
        Store.User u = r.me();
        // Only the fields present in the request change. The nickname is trimmed and must differ,
        // compared case-sensitively, from every other user's, otherwise the request fails with
        // 1007.
        if (r.params.containsKey("nickname")) {
            String n = r.str("nickname").trim();
            if (n.isEmpty()) {
                throw new ApiError(1001, "nickname must not be empty");
            }
            for (Store.User x : r.store.users.values()) {
                if (x != u && n.equals(x.nickname)) {
                    throw new ApiError(1007, "this nickname is taken");
                }
            }
            u.nickname = n;
        }
        if (r.params.containsKey("gender")) {
            u.gender = r.integer("gender", u.gender);
        }
        // An empty avatar is ignored, but an empty intro, city, province or country clears that
        // field.
        if (r.params.containsKey("avatar") && !r.str("avatar").isEmpty()) {
            u.avatar = r.str("avatar");
            u.avatarS = u.avatar;
        }
        if (r.params.containsKey("intro")) {
            u.intro = r.str("intro");
        }
        for (String k : new String[] {"city", "province", "country"}) {
            if (r.params.containsKey(k)) {
                if (k.equals("city")) {
                    u.city = r.str(k);
                } else if (k.equals("province")) {
                    u.province = r.str(k);
                } else {
                    u.country = r.str(k);
                }
            }
        }
        return r.store.selfJson(u);
    }

    private static Object avatar(Req r) throws Exception {
        Store.User u = r.me();
        Req.Upload up = r.files.get("image");
        if (up == null || up.bytes.length == 0) {
            throw new ApiError(1001, "missing image");
        }
        // Every upload is saved with a .jpg name, whatever its real type. Both avatar sizes then
        // point at the same file.
        u.avatar = r.store.saveFile(up, ".jpg");
        u.avatarS = u.avatar;
        JSONObject o = new JSONObject();
        o.put("avatar", u.avatar);
        o.put("avatar_s", u.avatarS);
        return o;
    }

    private static Object logout(Req r) throws ApiError {
        Store.User u = r.me();
        u.loggedIn = false;
        // Both the signed-in flag and the key are cleared here. resetPass clears only the flag.
        u.key = null;
        return null;
    }

    private static Object refreshSig(Req r) throws Exception {
        Store.User u = r.me();
        // Only usersig is replaced; the key and sign-in state stay as they are.
        u.usersig = r.store.randomKey();
        return r.store.selfJson(u);
    }

    private static Object suggest(Req r) throws ApiError {
        Store.User u = r.me();
        String c = r.need("content");
        // Each entry is stored as "uid: text", which is what ApiServer.feedback() returns.
        r.store.feedback.add(u.uid + ": " + c);
        ApiServer.log("feedback from " + u.uid + ": " + c);
        return null;
    }
}
