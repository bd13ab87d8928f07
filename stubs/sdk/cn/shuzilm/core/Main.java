// Stand-in for the shuzilm device-id SDK's Main (the SDK is not served): does nothing.
package cn.shuzilm.core;

import android.content.Context;

public final class Main {
    private Main() {
    }

    public static void go(Context context, String channel, String extra) {
    }
}
