// Stand-in for the Tencent IM SDK's TIMManager: in-process, no network.
package com.tencent;

import android.content.Context;

import com.tencent.qalsdk.service.QalService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps login, listeners and conversations in this one process, with no server: login checks only
 * that init ran and that the identifier and sig are non-empty, and logout just clears the user.
 * Conversations are cached per type and peer. Messages reach listeners on the main thread until
 * one returns true. The env, sdkAppId, status listener and offline-push listener are stored but
 * never read here.
 */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private Context context;
    private boolean initialized;
    private int env;
    private TIMLogLevel logLevel = TIMLogLevel.DEBUG;
    private TIMLogListener logListener;
    private TIMUserStatusListener userStatusListener;
    private TIMOfflinePushListener offlinePushListener;
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<TIMMessageListener>();
    private final Map<String, TIMConversation> conversations = new HashMap<String, TIMConversation>();
    private volatile String loginUser;
    private int sdkAppId;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public void setLogLevel(TIMLogLevel level) {
        this.logLevel = level == null ? TIMLogLevel.OFF : level;
    }

    public void setLogListener(TIMLogListener listener) {
        this.logListener = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        this.offlinePushListener = listener;
    }

    public synchronized void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
        QalService.context = this.context;
        initialized = true;
        log(TIMLogLevel.INFO, "init env=" + env);
    }

    /** Logs in the user; the user sig is required but not verified (no server). */
    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack cb) {
        synchronized (this) {
            if (!initialized) {
                TIMMain.error(cb, TIMMain.ERR_NOT_INITIALIZED, "sdk not initialized");
                return;
            }
            if (user == null || isEmpty(user.getIdentifier()) || isEmpty(userSig)) {
                TIMMain.error(cb, TIMMain.ERR_INVALID_PARAMS, "identifier or user sig empty");
                return;
            }
            this.sdkAppId = sdkAppId;
            this.loginUser = user.getIdentifier();
        }
        log(TIMLogLevel.INFO, "login " + user.getIdentifier());
        TIMMain.success(cb);
    }

    public void logout() {
        log(TIMLogLevel.INFO, "logout " + loginUser);
        loginUser = null;
    }

    /** The identifier of the logged-in user, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + ":" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        return conversations.remove(type + ":" + peer) != null;
    }

    /** Hands new messages to the message listeners on the main thread. */
    void deliver(List<TIMMessage> msgs) {
        final List<TIMMessage> list = new ArrayList<TIMMessage>(msgs);
        TIMMain.post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : messageListeners) {
                    if (listener.onNewMessages(list)) {
                        break;
                    }
                }
            }
        });
    }

    void log(TIMLogLevel level, String msg) {
        TIMLogListener l = logListener;
        if (l != null && logLevel != TIMLogLevel.OFF && level.ordinal() <= logLevel.ordinal()) {
            l.log(level.ordinal(), "imsdk", msg);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
