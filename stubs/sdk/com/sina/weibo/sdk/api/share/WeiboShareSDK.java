// Stand-in for the Sina Weibo SDK's WeiboShareSDK (the SDK is not served). The API it gives sees
// no Weibo app: nothing registers and a share goes nowhere.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public final class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        // context and appKey go unused; the SDK registers with them.
        return new NoAppApi();
    }

    private static final class NoAppApi implements IWeiboShareAPI {
        @Override
        public boolean isWeiboAppInstalled() {
            return false;
        }

        /** No app, so no supported API level. */
        @Override
        public int getWeiboAppSupportAPI() {
            return -1;
        }

        @Override
        public boolean registerApp() {
            return false;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            return false;
        }
    }
}
