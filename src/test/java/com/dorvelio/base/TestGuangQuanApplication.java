package com.dorvelio.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.dorvelio.TestServers;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.chat.message.CoreService;
import com.dorvelio.chat.oberver.observable.UserObservable;
import com.tencent.TIMManager;

import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import unnamed.ActivityTracker;
import unnamed.GiftMountManager;
import unnamed.RequestManager;

/**
 * The device around the app, for Robolectric (which takes a Test-prefixed Application by name):
 * before the app starts, its server keys point at the stand-in servers on this machine, and the
 * chat service answers the app's bindService as its own process would.
 */
public class TestGuangQuanApplication extends GuangQuanApplication {
    /**
     * The app of the previous test in this JVM. Its IM message listener is removed when the next
     * app starts.
     */
    private static TestGuangQuanApplication previous;
    /**
     * The CoreService binder every bindService of this app hands out. It is set before
     * super.onCreate, which may bind.
     */
    private IBinder coreBinder;

    @Override
    public void onCreate() {
        try {
            // A new process has no request queue, no gift list loaded and no user the chat service
            // runs for (letters are filed under that user) yet; Robolectric keeps
            // statics from test to test, and some tests put an in-process queue there. The gift
            // list's file sits in the first test's storage (Constant keeps that path): a fresh
            // device has not downloaded it.
            for (Class<?> single : new Class<?>[] {RequestManager.class, GiftMountManager.class, UserObservable.class}) {
                // Each of these keeps its single object in a static field named instance. Clearing
                // it makes the next use build a fresh one.
                Field instance = single.getDeclaredField("instance");
                instance.setAccessible(true);
                if (instance.get(null) instanceof RequestManager) {
                    // the earlier process's requests die with it: none answers into this one
                    Field queue = RequestManager.class.getDeclaredField("queue");
                    queue.setAccessible(true);
                    RequestQueue old = (RequestQueue) queue.get(instance.get(null));
                    // An always-true filter cancels every pending request before the queue's
                    // threads stop.
                    old.cancelAll((RequestQueue.RequestFilter) request -> true);
                    old.stop();
                }
                instance.set(null, null);
            }
            new File(GiftMountManager.resPath).delete();
            // nor any screen started (an earlier test's screens that were never stopped count on,
            // and a late "session expired" would send the tracked one to sign-in, logging out)
            BaseActivity.mActivityCount = 0;
            Field current = ActivityTracker.class.getDeclaredField("current");
            current.setAccessible(true);
            current.set(null, null);
            // Must run before super.onCreate, so the app starts with its keys already at these
            // servers.
            TestServers.start(this);
        } catch (Exception e) {
            // A failed reset would carry one test's state into the next, so the app does not start
            // at all.
            throw new IllegalStateException(e);
        }
        ServiceController<CoreService> core = Robolectric.buildService(CoreService.class);
        // Taken before super.onCreate so bindService never hands out null. create() runs only once
        // the app is set up.
        coreBinder = core.get().onBind(new Intent(this, CoreService.class));
        super.onCreate();
        core.create();
        // The IM login (QavImManager, kept from test to test like all statics) registered the app
        // of the test that made it for the IM SDK's messages; a process has one app: this one, once.
        TIMManager.getInstance().removeMessageListener(previous);
        // Removing this app first keeps its listener from being registered twice.
        TIMManager.getInstance().removeMessageListener(this);
        TIMManager.getInstance().addMessageListener(this);
        previous = this;
    }

    /**
     * The app binds from a low-priority thread, which may run on after its test has ended: each
     * app hands its own service, so a late bind never reaches the next test's device unanswered.
     */
    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        IBinder binder = coreBinder;
        // Answered on the main looper, as a real connection callback arrives, and always reported
        // as bound.
        new Handler(Looper.getMainLooper()).post(
                () -> conn.onServiceConnected(new ComponentName(this, CoreService.class), binder));
        return true;
    }
}
