/*
 * Manages the lifetime of the chat socket client. A lazily created singleton observes the current
 * user: a null user closes the client. For a logged-in user, it applies the saved server settings
 * if they belong to that uid, and otherwise requests them. Opening runs on a single-thread
 * scheduled executor. Closing shuts that executor down, and startClient creates a new one when
 * needed. Settings received from the server are saved, copied into PYVersion, and then cause a
 * restart if the IP changed or a plain start otherwise.
 */
package com.dorvelio.chat.message;

import android.text.TextUtils;

import com.branelin.chatclientapi.ClientUtil;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.chat.oberver.Observer;
import com.dorvelio.chat.oberver.observable.UserObservable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import unnamed.SharedPrefs;
import unnamed.ApiCallback;
import unnamed.AuthKeyInfo;
import unnamed.Logger;
import unnamed.ObjectBase64Util;
import unnamed.PublicKeyRequest;
import com.android.volley.VolleyError;
import unnamed.ApiResult;
import unnamed.User;
import unnamed.UserSession;

public class ControlClientThreadUtil implements Observer {

    private static ControlClientThreadUtil controlClientThreadUtil;

    /**
     * Synchronized so that only one instance is created and it registers with UserObservable only
     * once.
     */
    public static synchronized ControlClientThreadUtil getInstence() {
        if (controlClientThreadUtil == null) {
            controlClientThreadUtil = new ControlClientThreadUtil();
            UserObservable.getInstance().registerObserver(controlClientThreadUtil);
        }
        return controlClientThreadUtil;
    }

    /**
     * breakClient shuts this executor down; startClient then replaces it with a new one.
     */
    private ScheduledExecutorService mOpenExector = Executors.newSingleThreadScheduledExecutor();

    private ControlClientThreadUtil() {

    }

    private void breakClient() {
        Logger.log("message789", "ClientUtil.close()");
        // Drops any queued opens and interrupts one in progress before the client is closed.
        mOpenExector.shutdownNow();
        ClientUtil.close();
    }

    final void startClient(final long uid) {
        // A shut-down executor rejects new tasks, so a fresh one is created first.
        if (mOpenExector.isShutdown()) {
            mOpenExector = Executors.newSingleThreadScheduledExecutor();
        }
        Logger.log("message", "============连接服务============");
        mOpenExector.execute(new Runnable() {
            @Override
            public void run() {
                // openClient returns early on its own if uid is 0 or the client is already
                // connected.
                ChatUtil.openClient(uid);
            }
        });
    }

    final void restartClient(long uid) {
        Logger.log("message", " restartClient");
        breakClient();
        startClient(uid);
    }

    public void getServerConfig(User user) {
        Logger.log("message", " getServerConfig=" + user);
        if (user != null && user.getUid() != 0) {
            // Allows one request at a time: model stays set until a callback clears it.
            if (model == null) {
                model = new PublicKeyRequest(responseListener, user.getUid());
                model.addToQueue();
            }
        }
    }

    /**
     * The request in flight, or null when there is none.
     */
    PublicKeyRequest model;

    ApiCallback responseListener = new ApiCallback() {
        @Override
        public void onErrorResponse(VolleyError error) {
            model = null;
            Logger.log("message", "onErrorResponse");
        }

        @Override
        public void onResponse(Object response) {
            if (response instanceof ApiResult) {
                ApiResult bean = (ApiResult) response;
                Logger.log("message", "reset load publickey,bean.status:" + bean.code + ",bean.obj:" + response);
                if (bean.code == 200 && bean.data != null) {
                    AuthKeyInfo configEntity = (AuthKeyInfo) bean.data;
                    boolean needRestart = false;
                    String json = SharedPrefs.getString(GuangQuanApplication.getInstance(), "chat_server_config", SharedPrefs.NotifyKeys.configStr.key, SharedPrefs.NotifyKeys.configStr.defaultValue);
                    // needRestart stays false when nothing is stored or the stored value cannot be
                    // read.
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            AuthKeyInfo tmpConfig = (AuthKeyInfo) ObjectBase64Util.deserialize(json);
                            // For example, a stored IP that differs from the new one leads to a
                            // restart. The same IP leads to a start, which does nothing if the
                            // client is already connected.
                            needRestart = !TextUtils.equals(tmpConfig.getIp(), configEntity.getIp());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String value = ObjectBase64Util.serialize(configEntity);
                    // Saved before use, so resetConfig and update can reuse these settings later.
                    SharedPrefs.putString(GuangQuanApplication.getInstance(), "chat_server_config", SharedPrefs.NotifyKeys.configStr.key, value);
                    setConfig(configEntity);
                    Logger.log("message", " reset load publickey,needRestart=" + needRestart);

                    if (needRestart) {
                        restartClient(configEntity.getId());
                    } else {
                        startClient(configEntity.getId());
                    }
                } else if (bean.code == 301) {
                    // Code 301 reloads the user through getUser(true) and does not start the
                    // client.
                    UserSession.getUser(true);
                }
            }
            // Cleared after any response, so a later getServerConfig can send again.
            model = null;
        }
    };

    /**
     * Writes the shared static settings that openClient reads.
     */
    public static void setConfig(AuthKeyInfo configEntity) {
        PYVersion.CHATIP = configEntity.getIp();
        PYVersion.CHATPORT = configEntity.getPort();
        PYVersion.HEART_BEAT = configEntity.getHeartbeat();
        PYVersion.PUBLIC_KEY = configEntity.getPublicKey();
    }

    /**
     * Called by openClient when host or port is missing. Stored settings are applied if they can
     * be read; otherwise settings are requested for the saved user.
     */
    public void resetConfig() {
        String json = SharedPrefs.getString(GuangQuanApplication.getInstance(), "chat_server_config", SharedPrefs.NotifyKeys.configStr.key, SharedPrefs.NotifyKeys.configStr.defaultValue);
        if (!TextUtils.isEmpty(json)) {
            try {
                AuthKeyInfo tmpConfig = (AuthKeyInfo) ObjectBase64Util.deserialize(json);
                setConfig(tmpConfig);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getServerConfig(UserSession.loadUserInfo());
    }

    @Override
    public void update(Class<?> clazz, Object object) {
        Logger.log("message", " update user=" + (clazz == User.class) + ":" + (object != null));
        if (clazz == User.class) {
            User user = (User) object;
            if (user == null) {
                breakClient();
                return;
            }
            String json = SharedPrefs.getString("chat_server_config", SharedPrefs.NotifyKeys.configStr);
            if (TextUtils.isEmpty(json)) {
                getServerConfig(user);
            } else {
                try {
                    AuthKeyInfo configEntity = (AuthKeyInfo) ObjectBase64Util.deserialize(json);
                    Logger.log("message", "serverObj:" + configEntity);
                    // Stored settings are reused only when saved for this same uid. Settings saved
                    // for another uid trigger a new request.
                    if (user.getUid() == configEntity.getId()) {
                        setConfig(configEntity);
                        startClient(configEntity.getId());
                    } else {
                        getServerConfig(user);
                    }
                } catch (Exception e) {
                    // Unreadable stored settings also fall back to a request.
                    getServerConfig(user);
                    Logger.log("message", "eee:" + e);
                }
            }
        }
    }
}
