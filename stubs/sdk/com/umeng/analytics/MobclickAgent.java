// Stand-in for the Umeng analytics SDK's MobclickAgent (the SDK is not served): records nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }
}
