// Stand-in for the QQ connect SDK's Tencent entry point: no QQ app is installed here, so a login
// or share is cancelled and no result ever comes back.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    /** No QQ client: the login ends as cancelled by the user. */
    public int login(Activity activity, String scope, IUiListener listener) {
        // The QQ connect SDK would open QQ or a web login page instead.
        postCancel(listener);
        return 0;
    }

    /** No QQ client: the share ends as cancelled; nothing is sent. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        postCancel(listener);
    }

    /** No QQ client: the share ends as cancelled; nothing is sent. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        postCancel(listener);
    }

    /** No QQ activity was started, so no result of it is ever handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // The QQ connect SDK would pass a login or share result to the listener instead.
        return false;
    }

    /** No QQ activity was started, so no result of it is ever handled. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    static void postCancel(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
