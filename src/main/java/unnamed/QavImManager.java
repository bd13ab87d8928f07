/*
 * Runs Tencent IM (TIM) and AV startup as one chain, with its state kept in two bit words under
 * the class lock. initTIM initializes TIM, and checkLoginTIM logs in with the stored user's uid
 * and key time. onSuccess then calls checkInitQAV, which starts the AV context, and
 * AVStartCallback marks AV as done. A set bit in loginState means a step is running (1 init, 2
 * login, 4 AV); the same bit in initState means the step has finished. Failures clear bits and,
 * while a network is up, post a retry five seconds later that re-enters checkLoginTIM; closeIm
 * stops AV and logs out, leaving only TIM initialized.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.util.reciver.ConnectChangeReceiver;
import com.dorvelio.util.Constant;
import com.tencent.TIMCallBack;
import com.tencent.TIMLogLevel;
import com.tencent.TIMLogListener;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;
import com.tencent.av.sdk.AVContext;
import com.tencent.qalsdk.sdk.MsfSdkUtils;

/**
 * This one object is its own TIM login callback, log listener, user-status listener and network
 * listener, so all those SDK and network events arrive in the methods below.
 */
public class QavImManager implements ConnectChangeReceiver.NetworkChangeListener, TIMCallBack, TIMLogListener, TIMUserStatusListener {

    // Tencent IM / AV account settings
    private static final String ACCOUNT_TYPE = "YOUR_ACCOUNT_TYPE";

    private static final String APP_ID_AT_3RD = "YOUR_APP_ID";

    private static final int SDK_APP_ID = 0;

    /**
     * Bits set while a step runs: 1 TIM init, 2 TIM login, 4 AV start. Each bit is cleared when
     * its step ends, and a close sets the whole word to 0.
     */
    long loginState;// 0-stoped,1-checking&...,2-TIMing..,4-AVing..

    /**
     * Bits set once a step has finished: 1 TIM initialized, 2 TIM logged in, 4 AV started. A close
     * resets the word to 1, and no shown code clears bit 1.
     */
    long initState;// 0-stoped,1-inited,2-TIMed initied&loading

    /**
     * Assigned in checkInitQAV and set to null when the AV start fails or the context is stopped.
     */
    AVContext avContext = null;

    private static QavImManager instance;

    /**
     * One callback instance is shared by every AV start.
     */
    private AVContext.StartCallback startCallback = new AVStartCallback(this);

    /**
     * Runs the delayed retry tasks on the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    private float speakerGain;

    private float micGain;

    /**
     * The constructor is the only place that registers this object for network changes. Both gains
     * are read from the common_setting preferences.
     */
    private QavImManager() {
        ConnectChangeReceiver.addListener(this);
        speakerGain = SharedPrefs.getFloat("common_setting", SharedPrefs.MiscKeys.liveBeautyState);
        micGain = SharedPrefs.getFloat("common_setting", SharedPrefs.MiscKeys.liveWhiteningState);
    }

    /**
     * Lazy singleton: the lock makes racing first calls create a single instance.
     */
    public static QavImManager getInstance() {
        if (instance == null) {
            synchronized (QavImManager.class) {
                if (instance == null) {
                    instance = new QavImManager();
                }
                return instance;
            }
        }
        return instance;
    }

    /**
     * 关闭av状态
     */
    public static void closeIm() {
        // Does nothing when no instance has been created. Passing 0 means no login check follows
        // the reset.
        if (instance != null) {
            synchronized (QavImManager.class) {
                if (instance != null) {
                    instance.closeAVContext(0);
                }
            }
        }
        // Logs true when no instance existed.
        Logger.log("QAVMgr", "close=" + (instance == null));
    }

    public float getSpeakerGain() {
        return speakerGain;
    }

    public void setSpeakerGain(float speakerGain_) {
        // The value is written to preferences only when it changes; the field is always set.
        if (speakerGain != speakerGain_) {
            SharedPrefs.put("common_setting", SharedPrefs.MiscKeys.liveBeautyState.key, speakerGain_);
        }
        this.speakerGain = speakerGain_;
    }

    public float getMicGain() {
        return micGain;
    }

    /**
     * Like setSpeakerGain: the value is persisted only on change, under the key the constructor
     * reads for micGain.
     */
    public void setMicGain(float micGain_) {
        if (micGain != micGain_) {
            SharedPrefs.put("common_setting", SharedPrefs.MiscKeys.liveWhiteningState.key, micGain_);
        }
        this.micGain = micGain_;
    }

    public AVContext getAVContext() {
        // When TIM is already logged in and AV is neither starting nor started, checkLoginTIM
        // creates the context synchronously and it is returned here. Otherwise the call still
        // returns null, and the context appears after login succeeds.
        if (avContext == null) {
            checkLoginTIM();
        }
        return avContext;
    }

    public void initTIM() {
        synchronized (QavImManager.class) {
            Logger.log("QAVMgr", "initTIM start=" + loginState + ":" + initState + ":" + hashCode());
            // Since no shown code clears initState bit 1, TIM init runs once per instance; a
            // concurrent call sees loginState bit 1 and backs off.
            if ((loginState & 1) > 0 || (initState & 1) > 0) {
                Logger.log("QAVMgr", "initTIM cancel");
                return;
            }
            loginState |= 1;
            Logger.log("QAVMgr", "initTIM start 2=" + loginState + ":" + initState + ":" + hashCode());
        }
        // The SDK calls run outside the lock. The listeners are set before init so no early event
        // is missed.
        TIMManager.getInstance().setEnv(0);
        TIMManager.getInstance().setLogListener(this);
        TIMManager.getInstance().setUserStatusListener(this);
        TIMManager.getInstance().setLogLevel(
                TextUtils.equals("00009999", Constant.QUID) ? TIMLogLevel.DEBUG : TIMLogLevel.OFF);
        TIMManager.getInstance().init(GuangQuanApplication.getInstance());
        synchronized (QavImManager.class) {
            initState |= 1;
            // XOR clears loginState bit 1, which was set above. For example, loginState goes from
            // 1 to 0 and initState from 0 to 1.
            loginState ^= 1;
        }
        Logger.log("QAVMgr", "initTIM end=" + loginState + ":" + initState + ":" + hashCode());
    }

    /**
     * Example from initState 1, loginState 0: loginState becomes 2 and loginTIM runs. onSuccess
     * gives initState 3, loginState 0 and calls checkInitQAV, which sets loginState to 4. A
     * successful AV start ends at initState 7, loginState 0.
     */
    public void checkLoginTIM() {
        Logger.log("QAVMgr", "checkLoginTIM start=" + loginState + ":" + initState);
        boolean checkLoadQAV = false;
        synchronized (QavImManager.class) {
            // TIM must be initialized first, and this call waits for an init that is still
            // running.
            if ((loginState & 1) > 0 || (initState & 1) == 0) {
                Logger.log("QAVMgr", "initTIM initing or not init=" + loginState + ":" + initState);
                return;
            }
            // A TIM login is already running, so its onSuccess or onError continues the chain.
            if ((loginState & 2) > 0 && (initState & 2) == 0) {
                Logger.log("QAVMgr", "checkLoginTIM has loading=" + loginState + ":" + initState);
                return;
            }
            if ((initState & 2) > 0) {
                // already logged in to TIM
                Logger.log("QAVMgr", "checkLoginTIM has loaded,check initQAV;=" + loginState + ":" + initState);
                checkLoadQAV = true;
            } else {
                // mark TIM login in progress
                loginState |= 2;
            }
        }
        // The SDK work runs after the lock is released.
        if (checkLoadQAV) {
            checkInitQAV();
        } else {
            User bean = UserSession.getUser();
            Logger.log("QAVMgr", "tencent sdk login " + bean.getUidString());
            // Logs in only with a nonzero uid and a non-empty key time, which is passed to TIM as
            // the password.
            if (bean.getUid() != 0 && !TextUtils.isEmpty(bean.getKeyTime())) {
                loginTIM(bean.getUidString(), bean.getKeyTime());
            } else {
                // A uid with no key time clears the stored user. In both branches bit 2 is cleared
                // so a later call can try again.
                if (bean.getUid() != 0) {
                    UserSession.logout();
                    synchronized (QavImManager.class) {
                        loginState &= ~2;
                    }
                } else {
                    // not login yet
                    synchronized (QavImManager.class) {
                        loginState &= ~2;
                    }
                }
            }
            Logger.log("QAVMgr", "checkLoginTIM end=" + loginState + ":" + initState);
        }
    }

    /**
     * Reached only after TIM login, from onSuccess or checkLoginTIM. It returns while AV is
     * starting or has started. The result arrives in AVStartCallback, which clears bit 4 and sets
     * initState bit 4 on success.
     */
    private void checkInitQAV() {
        Logger.log("QAVMgr",
                "checkInitQAV start=" + initState + ":" + loginState + ":" + UserSession.getUser().getUidString());
        synchronized (QavImManager.class) {
            if ((loginState & 4) > 0 || (initState & 4) > 0) {
                Logger.log("QAVMgr", "checkInitQAV cancel");
                return;
            }
            loginState |= 4;
        }
        AVContext.Config config = new AVContext.Config();
        config.accountType = ACCOUNT_TYPE;
        config.appIdAt3rd = APP_ID_AT_3RD;
        config.sdkAppId = SDK_APP_ID;
        // The AV identifier is the same uid string used for the TIM login.
        config.identifier = UserSession.getUser().getUidString();
        avContext = AVContext.createInstance(GuangQuanApplication.getInstance(), config);
        avContext.start(startCallback);
        Logger.log("QAVMgr", "checkInitQAV end");
    }

    /**
     * The outcome comes back to this object's onSuccess or onError.
     */
    private void loginTIM(String uid, String password) {
        TIMUser timUser = new TIMUser();
        timUser.setAccountType(ACCOUNT_TYPE);
        timUser.setAppIdAt3rd(APP_ID_AT_3RD);
        timUser.setIdentifier(uid);
        TIMManager.getInstance().login(SDK_APP_ID, timUser, password, this);
    }

    /**
     * SDK log lines sent to this listener are discarded.
     */
    @Override
    public void log(int level, String tag, String msg) {

    }

    @Override
    public void onForceOffline() {
        // Clearing the logged-in bit lets the next checkLoginTIM log in again.
        synchronized (QavImManager.class) {
            initState &= ~2;
        }
        Logger.log("QAVMgr", "tencent sdk forceoffline=" + initState + ":" + loginState);
        UserSession.kickOut(GuangQuanApplication.getInstance());
    }

    @Override
    public void onUserSigExpired() {
        // Only the kick-out happens here; the state bits are left as they are.
        UserSession.kickOut(GuangQuanApplication.getInstance());
    }

    @Override
    public void onError(int code, String msg) {
        // The listed codes also kick the user out. Every code then clears the login bits and may
        // schedule a retry.
        switch (code) {
            case 9:
            case 20:
            case 70001:
            case 70009:
                UserSession.kickOut(GuangQuanApplication.getInstance());
                break;
        }
        synchronized (QavImManager.class) {
            initState &= ~2;
            loginState &= ~2;
        }
        // The retry goes through RetryInitTask to checkLoginTIM. With no network, a later
        // onNetworkChanged starts the check instead.
        if (AppHelper.isNetworkConnected(GuangQuanApplication.getInstance())) {
            // on network,delay init
            mainHandler.postDelayed(new RetryInitTask(this), 5000);
        }
        Logger.log("QAVMgr", "tencent sdk init failed. code: " + code + " errmsg: " + msg + ":" + initState + ":"
                + loginState);
    }

    @Override
    public void onSuccess() {
        synchronized (QavImManager.class) {
            initState |= 2;
            loginState &= ~2;
        }
        if (MsfSdkUtils.isMainProcess(GuangQuanApplication.getInstance())) {
            Log.d("MyApplication", "main process");
            // Removing before adding keeps the application registered once across repeated logins.
            // This is done only in the main process.
            TIMManager.getInstance().removeMessageListener(GuangQuanApplication.getInstance());
            TIMManager.getInstance().addMessageListener(GuangQuanApplication.getInstance());
            TIMManager.getInstance().setOfflinePushListener(GuangQuanApplication.getInstance());
        }
        Logger.log("QAVMgr", "tencent sdk init succ=" + initState + ":" + loginState);
        // TIM login done, so the chain moves on to the AV start.
        checkInitQAV();
    }

    public void reloginTIM(Activity ac) {
        // Acts only when TIM is logged in. The XOR clears bit 2, and the new login runs without
        // setting loginState bit 2. A user without uid or key time is kicked out through the given
        // activity.
        if ((initState & 2) > 0) {
            initState ^= 2;
            TIMManager.getInstance().logout();
            User bean = UserSession.getUser();
            Logger.log("QAVMgr", "tencent imsdk reloginTIM " + bean.getUidString());
            if (bean.getUid() != 0 && !TextUtils.isEmpty(bean.getKeyTime())) {
                loginTIM(bean.getUidString(), bean.getKeyTime());
            } else {
                UserSession.kickOut(ac);
            }
        }
    }

    /**
     * With a context, the stop is asynchronous and AVStopCallback applies the same reset. Without
     * one, the reset happens here at once. A relogin value of 1 runs checkLoginTIM afterwards.
     */
    private void closeAVContext(int relogin) {
        if (avContext != null) {
            avContext.stop(new AVStopCallback(this, relogin));
        } else {
            // no AV context yet: reset state directly
            loginState = 0;
            // initState stays 1 so TIM is not initialized again and checkLoginTIM can log in
            // directly.
            initState = 1;
            // After this, network changes no longer reach this instance, since only the
            // constructor adds the listener.
            ConnectChangeReceiver.removeListener(this);
            TIMManager.getInstance().logout();
            if (relogin == 1) {
                checkLoginTIM();
            }
        }
    }

    /**
     * 获取网络状态
     * 
     * @param context
     * @return 状态码
     */
    public static int getNetworkType(Context context) {
        // Returns 0 when offline, and also for connected types other than WIFI or MOBILE. For
        // example, a connected MOBILE network with subtype LTE gives 5, while a mobile subtype not
        // listed below leaves 0.
        int netType = 0;// no net
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            String type = info.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                netType = 2;// wifi
            } else if (type.equalsIgnoreCase("MOBILE")) {
                NetworkInfo info2 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (info2 != null) {
                    switch (info2.getType()) {
                        case ConnectivityManager.TYPE_MOBILE: {
                            switch (info2.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    netType = 4;// 2G
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                    netType = 3;// 3G
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    netType = 5;// 4G
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
        return netType;
    }

    /**
     * Repeated network events start no parallel logins, because checkLoginTIM returns early while
     * any step is running.
     */
    @Override
    public void onNetworkChanged(int prevNetworkType, String currentNetworkType, String currentIp) {
        // -1 means there was no network before; that case triggers a check once a network is back.
        if (prevNetworkType != -1 || AppHelper.isNetworkConnected(GuangQuanApplication.getInstance())) {
            // -1:without network
            checkLoginTIM();
        }
    }
}
