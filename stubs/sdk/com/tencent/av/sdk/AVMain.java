// Part of the Tencent AV SDK stand-in: posts callbacks to the main thread.
package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;

final class AVMain {
    private static Handler handler;

    private AVMain() {
    }

    static synchronized void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
            return;
        }
        if (handler == null) {
            handler = new Handler(main);
        }
        handler.post(r);
    }
}
