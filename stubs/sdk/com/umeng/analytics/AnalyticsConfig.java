// Stand-in for the Umeng analytics SDK's AnalyticsConfig (the SDK is not served): keeps nothing.
package com.umeng.analytics;

import android.content.Context;

public final class AnalyticsConfig {
    private AnalyticsConfig() {
    }

    public static void setAppkey(Context context, String appKey) {
    }

    public static void setChannel(String channel) {
    }
}
