// Part of the Tencent IM SDK stand-in: posts callbacks to the main thread, as the SDK does.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

/**
 * Routes IM callbacks through one lazily made main-looper Handler, and runs them inline when no
 * main Looper exists; a null callback is skipped, and both error paths first log a WARN line
 * through TIMManager.
 */
final class TIMMain {
    // Error codes given by the stand-in.
    static final int ERR_NOT_INITIALIZED = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMS = 6017;
    static final int ERR_TIMEOUT = 6012;
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_ALREADY_MEMBER = 10013;
    static final int ERR_SILENCED = 10017;

    private static Handler handler;

    private TIMMain() {
    }

    static void post(Runnable r) {
        post(r, 0L);
    }

    static synchronized void post(Runnable r, long delayMs) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
            return;
        }
        if (handler == null) {
            handler = new Handler(main);
        }
        handler.postDelayed(r, delayMs);
    }

    static void success(final TIMCallBack cb) {
        if (cb == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    static void error(final TIMCallBack cb, final int code, final String desc) {
        TIMManager.getInstance().log(TIMLogLevel.WARN, "error " + code + ": " + desc);
        if (cb == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                cb.onError(code, desc);
            }
        });
    }

    static <T> void value(final TIMValueCallBack<T> cb, final T value) {
        if (cb == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(value);
            }
        });
    }

    static void error(final TIMValueCallBack<?> cb, final int code, final String desc) {
        TIMManager.getInstance().log(TIMLogLevel.WARN, "error " + code + ": " + desc);
        if (cb == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                cb.onError(code, desc);
            }
        });
    }
}
