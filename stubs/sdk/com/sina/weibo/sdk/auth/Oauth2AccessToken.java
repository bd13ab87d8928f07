// Stand-in for the Sina Weibo SDK's Oauth2AccessToken (the SDK is not served): reads the OAuth2
// values (uid, access_token, expires_in in seconds) of an authorization result.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken result = new Oauth2AccessToken();
        if (bundle == null) {
            // A null bundle gives an empty token; the SDK returns null.
            return result;
        }
        result.uid = bundle.getString("uid", "");
        result.token = bundle.getString("access_token", "");
        String expiresIn = bundle.getString("expires_in");
        if (expiresIn != null && expiresIn.length() > 0) {
            try {
                result.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            } catch (NumberFormatException e) {
                result.expiresTime = 0;
            }
        }
        return result;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /** Expiry as epoch milliseconds (0 when the result gave none). */
    public long getExpiresTime() {
        return expiresTime;
    }
}
