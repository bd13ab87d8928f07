package com.dorvelio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tencent.TIMGroupManager;
import com.tencent.TIMRelay;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.ApiServer;
import stubs.server.ChatServer;
import unnamed.SharedPrefs;

/**
 * Starts the stand-in API and chat servers on this machine once per test JVM and points the app's
 * server keys at them through the app's own setting, the IM relay at the API stand-in and its room
 * messages at the IM stand-in, as the start command does.
 */
public final class TestServers {
    private static ApiServer api;
    private static ChatServer chat;

    private TestServers() {
    }

    /**
     * The first call starts both servers. Every call re-points the prefs and relay, because each
     * Robolectric test gets a fresh application with empty settings.
     */
    public static synchronized ApiServer start(Context context) throws Exception {
        if (api == null) {
            api = ApiServer.start();
            chat = ChatServer.start(api);
        }
        for (SharedPrefs.PrefKey<String> key : new SharedPrefs.PrefKey[]{SharedPrefs.ServerKeys.apiServer,
                SharedPrefs.ServerKeys.api2Server, SharedPrefs.ServerKeys.publishServer,
                SharedPrefs.ServerKeys.chatServer, SharedPrefs.ServerKeys.searchServer,
                SharedPrefs.ServerKeys.Url.wwwServer}) {
            // All six server keys point at the same base URL.
            SharedPrefs.putString(context, SharedPrefs.SERVER_FILE, key.key, api.baseUrl());
        }
        TIMRelay.getInstance().setServer(api::relay);
        api.setGroupMessages(TIMGroupManager.getInstance()::deliverServerMessage);
        return api;
    }

    /**
     * null until start has run.
     */
    public static ApiServer api() {
        return api;
    }

    public static ChatServer chat() {
        return chat;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the server threads time to answer between turns.
            Thread.sleep(20);
        }
    }

    /**
     * As waitFor, but the main looper's clock runs on (50 ms a turn): some screens apply the
     * server's answers after a delay, which idle() alone never reaches.
     */
    public static void waitForWithClock(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each turn advances the looper clock 50 ms. Turns take at least 20 ms of real time,
            // so 10 s allows up to about 25 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
