/*
 * Process-wide Application that starts shared services and routes IM messages into notifications.
 * onCreate stores the singleton and a main-looper Handler first, then sets up the hourly
 * core-service check, a low-priority init thread, analytics, the Fresco pipeline, a content
 * observer and a connectivity receiver. In the main process it also starts IM login. Incoming
 * messages pass through onNewMessages to registered MessageFilter listeners. Recent custom or text
 * messages from "gq_admin" become PushObjects that are shown at once, or queued while
 * StartActivity is on top and replayed when a MainActivity starts. Static accessors expose the
 * core-service interface, the lazily built SDK and the instance.
 */
package com.dorvelio.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Proxy;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.shuzilm.core.Main;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.dorvelio.chat.message.CoreService;
import com.dorvelio.chat.message.IBaseServiceCallback;
import com.dorvelio.chat.message.ICoreServiceAidl;
import com.dorvelio.chat.message.JobSchedulerService;
import com.dorvelio.chat.message.NotificationUtil;
import com.dorvelio.chat.model.NewMessage;
import com.dorvelio.chat.model.PushObject;
import com.dorvelio.chat.oberver.MessageCountContentObserver;
import com.dorvelio.chat.oberver.observable.NewMessageObservable;
import com.dorvelio.util.reciver.ConnectChangeReceiver;
import com.dorvelio.util.Constant;
import com.dorvelio.widgets.dooaste.DooasteService;
import com.tencent.TIMCallBack;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.TIMTextElem;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

import unnamed.AppHelper;
import unnamed.AppReadyChecker;
import unnamed.CacheDirSupplier;
import unnamed.AppInitTask;
import unnamed.ChannelUtil;
import unnamed.ContactTable;
import unnamed.CoreServiceConnection;
import unnamed.FlushTask;
import unnamed.LiveMessageCodec;
import unnamed.Logger;
import unnamed.MessageCountCursor;
import unnamed.MessageCountQuery;
import unnamed.MessageFilter;
import unnamed.PeriodicTask;
import unnamed.PushTask;
import unnamed.QavImManager;
import unnamed.SdkFactory;
import unnamed.ServiceCallbackHandler;
import unnamed.AppToastTask;
import unnamed.UserSession;
import unnamed.ValueProvider;

public class GuangQuanApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, TIMCallBack, TIMMessageListener, TIMOfflinePushListener {

    /**
     * Set only through setCoreService and null until then; callers that need it use
     * getCoreServiceSafe.
     */
    private static ICoreServiceAidl coreService;

    /**
     * Built lazily by getImSdk under a class-level lock; public, so it can also be read directly,
     * possibly while still null.
     */
    public static ValueProvider imSdk;

    /**
     * Pushes that arrived while StartActivity was on top; onActivityStarted drains them when a
     * MainActivity starts.
     */
    private ArrayList<PushObject> pendingPushes = new ArrayList<PushObject>();

    /**
     * Created in onCreate on the main looper; the post helpers, toasts and delayed tasks all run
     * through it, so they cannot be used before onCreate.
     */
    private Handler mainHandler;

    /**
     * Runs on a separate minimum-priority thread started in onCreate.
     */
    private Runnable initTask = new AppInitTask(this);

    // 服务连接器
    private ServiceConnection serviceConnection = new CoreServiceConnection(this);

    // 全局回调监听
    public IBaseServiceCallback serviceCallback = new ServiceCallbackHandler(this);

    /**
     * Stored here so code outside the class can share one Toast through the static
     * setToast/getToast.
     */
    private Toast toast;

    private MessageCountContentObserver messageCountObserver;

    private ConnectChangeReceiver connectChangeReceiver;

    public static boolean enabled = false;

    /**
     * Listeners consulted for every incoming IM message; addListener keeps out duplicates.
     */
    private List<MessageFilter> listeners;

    /**
     * Assigned in onCreate; getInstance and getAppResources depend on it being set.
     */
    private static GuangQuanApplication instance;

    /**
     * Guards setupPeriodicService so the periodic check is scheduled at most once per instance.
     */
    private boolean checkServiceStarted;

    public static ICoreServiceAidl getCoreService() {
        return coreService;
    }

    /**
     * Returns the stored value so a caller can assign and use it in one expression.
     */
    public static ICoreServiceAidl setCoreService(ICoreServiceAidl s) {
        coreService = s;
        return coreService;
    }

    public void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postToMainThreadDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    /**
     * True only when both a host and a port are known. On API 14+ they come from the JVM proxy
     * properties, with a missing port treated as -1. For example, a host with no port property
     * gives -1 and so false. A non-numeric port property makes parseInt throw.
     */
    public static boolean isProxySet(Context context) {
        String host;
        int port;
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            host = System.getProperty("http.proxyHost");
            port = Integer.parseInt(System.getProperty("http.proxyPort") == null ? "-1" : System.getProperty("http.proxyPort"));


        } else {
            host = Proxy.getHost(context);
            port = Proxy.getPort(context);
        }
        return (host != null && port != -1);
    }

    /**
     * Static bridges that let code outside this class reach private members of a given instance.
     */
    public static void startCoreServiceFrom(GuangQuanApplication guangQuanApplication) {
        guangQuanApplication.startCoreService();
    }

    public static void bindCoreServiceFrom(GuangQuanApplication guangQuanApplication) {
        guangQuanApplication.bindCoreService();
    }

    public static Handler getHandler(GuangQuanApplication guangQuanApplication) {
        return guangQuanApplication.mainHandler;
    }

    public static Toast setToast(GuangQuanApplication guangQuanApplication, Toast toast) {
        guangQuanApplication.toast = toast;
        return toast;
    }

    public static Toast getToast(GuangQuanApplication guangQuanApplication) {
        return guangQuanApplication.toast;
    }

    public GuangQuanApplication() {
    }

    public static GuangQuanApplication getInstance() {
        return instance;
    }

    public static Resources getAppResources() {
        return GuangQuanApplication.getInstance().getResources();
    }

    /**
     * bindService completes asynchronously, so when no interface is stored yet this call starts a
     * bind but still returns null; callers must handle null.
     */
    public static ICoreServiceAidl getCoreServiceSafe() {
        if (coreService == null) {
            GuangQuanApplication.getInstance().bindCoreService();
        }
        return coreService;
    }

    /**
     * Double-checked creation inside a class-level lock, so concurrent first callers end up
     * sharing one SDK object with one ready checker attached.
     */
    public static ValueProvider getImSdk() {
        if (imSdk == null) {
            synchronized (GuangQuanApplication.class) {
                if (imSdk == null) {
                    imSdk = SdkFactory.create(GuangQuanApplication.getInstance(), "YOUR_APP_ID");
                    // 准备就绪条件
                    AppReadyChecker readyChecker = new AppReadyChecker();
                    // 增加检查条件
                    imSdk.addReadyChecker(readyChecker);
                }
            }
        }
        return imSdk;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.instance = this;
        // The Handler must exist before setupPeriodicService, because scheduleDelayedCheck posts
        // to it.
        mainHandler = new Handler(Looper.getMainLooper());
        messageCountObserver = new MessageCountContentObserver(this, mainHandler);
        setupPeriodicService();

        //异步初始化
        Thread thread = new Thread(initTask);
        // Minimum priority keeps the background init from competing with the UI thread during
        // startup.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        AnalyticsConfig.setAppkey(this, "YOUR_UMENG_APPKEY");
        AnalyticsConfig.setChannel(Constant.QUID);
        // Turns off the analytics SDK's own capture of uncaught exceptions.
        MobclickAgent.setCatchUncaughtExceptions(false);

        // Small-image disk cache capped at 20 MB, dropping to 2 MB when disk space is low and 512
        // KB when it is very low.
        DiskCacheConfig smallCacheConfig = DiskCacheConfig.newBuilder(this).setBaseDirectoryPathSupplier(new CacheDirSupplier(this))
                .setBaseDirectoryName("small_cache")
                .setMaxCacheSize(20 * ByteConstants.MB)//设置磁盘可以使用的最大空间
                .setMaxCacheSizeOnLowDiskSpace(2 * ByteConstants.MB)//设置在低磁盘空间使用时可以使用的空间
                .setMaxCacheSizeOnVeryLowDiskSpace(512 * ByteConstants.KB)//设置极低磁盘空间缓存大小限制
                .build();

        // Fresco 2.6.0 without its native image libraries keeps encoded images in Java memory and
        // transcodes them in Java.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this).setSmallImageDiskCacheConfig(smallCacheConfig)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).experiment().setNativeCodeDisabled(true).build();
        Fresco.initialize(this, config);
        // Notifications for descendant URIs are not requested (false), so only changes to
        // ContactTable.CONTENT_URI itself reach the observer.
        getContentResolver().registerContentObserver(ContactTable.CONTENT_URI, false, messageCountObserver);
        connectChangeReceiver = new ConnectChangeReceiver();
        connectChangeReceiver.register(this);


        String progressName = getCurrentProcessName(this);
        // Secondary processes have a ':' in their name; only the main process initialises and logs
        // in to IM. A null name, meaning the process was not found, also skips this.
        if (!TextUtils.isEmpty(progressName) && !progressName.contains(":")) {
            QavImManager.getInstance().initTIM();
            QavImManager.getInstance().checkLoginTIM();
        }
        listeners = new ArrayList<>();
        // FlushTask runs once, one second after startup.
        mainHandler.postDelayed(new FlushTask(this), 1000L);


        Main.go(getApplicationContext(), ChannelUtil.getChannel(getApplicationContext()), null);
        // Registering itself lets onActivityStarted replay queued pushes.
        registerActivityLifecycleCallbacks(this);


    }

    /**
     * Does nothing for uid 0. Otherwise it reads the counts row for the current uid into a
     * NewMessage and force-notifies observers. If no row comes back, observers still receive a
     * NewMessage with default values. The cursor is closed whether or not a row was read.
     */
    public void refreshMessageCount() {
        if (UserSession.getUser().getUid() != 0) {
            NewMessage data = new NewMessage();
            MessageCountQuery query = new MessageCountQuery();
            query.setUids(new long[]{UserSession.getUser().getUid()});
            MessageCountCursor cursor = query.execute(getContentResolver());//根据Uids来取出所有信息
            if (cursor != null && cursor.moveToNext()) {
                data.setLiken(cursor.getLiken());
                data.setFansn(cursor.getFansn());
                data.setComn(cursor.getComn());
                data.setLocal_chatc(cursor.getLocalChatc());
                data.setGroup_chatc(cursor.getGroupChatc());
                data.setGroup_trend(cursor.getGroupTrend());
                data.setAskn(cursor.getAskn());
                data.setAtMe(cursor.getAtMe());
                data.setSysMsg(cursor.getSysMsg());
            }
            if (cursor != null) {
                cursor.close();
            }
            Logger.info("" + data.toString());
            NewMessageObservable.getInstance().setDataAndForceNotify(data);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        float textSize = newConfig.fontScale;
        // Any scale other than 1, such as 1.15, is reset to 1 and the superclass call is skipped.
        if (textSize != 1) {
            // 防止应用因为手机设置更改字体大小导致界面样式改变
            Logger.warn("检测到系统改变字体大小,已过滤");
            resetFontScale();
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 防止应用因为手机设置更改字体大小导致界面样式改变
     */
    public void resetFontScale() {
        Resources res = getResources();
        Configuration configuration = res.getConfiguration();
        configuration.fontScale = (float) 1;
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }

    /**
     * The service intent is resolved through AppHelper. Any exception is swallowed, so a failed
     * start leaves no trace.
     */
    private void startCoreService() {
        try {
            Intent intent = AppHelper.resolveServiceIntent(this, new Intent(this, CoreService.class));
            startService(intent);
        } catch (Exception e) {
        }
    }

    private void bindCoreService() {
        Intent intent = new Intent(this, CoreService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; connection callbacks arrive
        // in CoreServiceConnection.
        this.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("onLowmemeory", ".............low....memory.....");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Undoes the receiver and observer registrations made in onCreate; a failure to unregister
        // the observer is ignored.
        connectChangeReceiver.unregister(this);

        try {
            getContentResolver().unregisterContentObserver(messageCountObserver);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Runs only in the main process and only once per instance. It schedules a periodic wake-up of
     * the core service, then a one-off PeriodicTask.
     */
    private void setupPeriodicService() {
        //定时检查推送服务是否在运行
        String progressName = getCurrentProcessName(this);
        Logger.info("message", "progressName = " + progressName);
        if (checkServiceStarted || (!TextUtils.isEmpty(progressName) && progressName.contains(":"))) {
            return;
        }
        checkServiceStarted = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(getApplicationContext(), CoreService.class);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);  //获得系统的闹钟服务
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The RTC alarm does not wake the device. It first fires now and then about every
            // hour, with the exact time left to the system.
            am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), 3600 * 1000L, pendingIntent);   //重复闹钟的精确度较低
        } else {
            // Job id 1 is fixed, so scheduling again replaces the earlier job instead of adding
            // another.
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(this, JobSchedulerService.class));
            //设置间隔时间
            builder.setPeriodic(3600 * 1000L);
            //设置条件
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
        }

        Logger.info("message", "startCheckService");
        // An extra PeriodicTask runs 8 seconds after setup, independent of the alarm or job.
        scheduleDelayedCheck();
    }

    /**
     * Login result callbacks from the IM SDK; both outcomes are only logged.
     */
    @Override
    public void onError(int i, String s) {
        Logger.error("tencent", "login onError=" + i + s);
    }

    @Override
    public void onSuccess() {
        Logger.debug("tencent", "login onSuccess");
    }

    /**
     * Finds this pid among running app processes and returns null when no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private void scheduleDelayedCheck() {
        PeriodicTask alarmThread = new PeriodicTask(this);
        mainHandler.postDelayed(alarmThread, 8000L);
    }

    public void addListener(MessageFilter listener) {
        // contains uses equals, so adding the same listener twice keeps a single entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageFilter listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        Logger.info("message", "size=" + list.size() + ":" + listeners.size());
        long msgTime = 0;
        String from = "";
        if (list != null) {
            for (TIMMessage message : list) {
                msgTime = message.timestamp();
                from = message.getConversation().getPeer();
                Logger.info("接收到新的开播消息:" + msgTime + " from:" + from);
                for (MessageFilter listener : listeners) {
                    // Every listener that does not skip the sender and time is given the message
                    // to handle.
                    boolean skip = listener.shouldSkip(from, msgTime);
                    if (!skip) {
                        listener.onNewMessage(message);
                    }
                }
                if (TextUtils.equals(from, "gq_admin") && (System.currentTimeMillis() - msgTime * 1000L <= 10 * 60 * 1000L)) {
                    long count = message.getElementCount();
                    for (int i = 0; i < count; i++) {
                        TIMElem elem = message.getElement(i);
                        TIMElemType type = elem.getType();
                        if (type == TIMElemType.Custom) {
                            TIMCustomElem e = (TIMCustomElem) elem;
                            try {
                                // Custom element data is parsed as JSON; a null result is ignored,
                                // and a JSONException is printed so the loop moves on to the next
                                // element.
                                LiveMessageCodec.JsonMessage msg = new LiveMessageCodec.JsonMessage(e.getData());
                                PushObject pushObject = msg.toPushObject();
                                if (pushObject != null) {
                                    Logger.info("message", "push msg=" + isTopActivity("StartActivity"));
                                    pushObject.timestamp = message.timestamp();
                                    // While the splash-like StartActivity is on top, the push is
                                    // queued rather than shown.
                                    if (isTopActivity("StartActivity")) {
                                        pendingPushes.add(pushObject);
                                    } else {
                                        showPushNotification(pushObject);//显示通知

                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } else if (type == TIMElemType.Text) {
                            TIMTextElem textElem = (TIMTextElem) elem;
                            Logger.info("eeee", "notify=" + textElem.getText());
                            String ct = textElem.getText();
                            PushObject pushObject = new PushObject();
                            // -10000 marks a plain-text push; showPushNotification checks for that
                            // value to pick action_type 3.
                            pushObject.setType(-10000);
                            pushObject.setCt(ct);
                            showPushNotification(pushObject);//显示通知
                        }
                    }
                }
            }
        }
        return true;
    }

    public void showToast(String message) {
        showToastWithDuration(message, Toast.LENGTH_SHORT);
    }

    /**
     * Null or empty messages are ignored. The toast itself is built and shown by AppToastTask on
     * the main thread, so this may be called from any thread.
     */
    public synchronized void showToastWithDuration(String message, int duration) {
        if (!TextUtils.isEmpty(message)) {
            AppToastTask toastTask = new AppToastTask(this, message, duration);
            mainHandler.post(toastTask);
        }
    }

    /**
     * 判断activity是否为栈顶activity
     */
    private boolean isTopActivity(String className) {
        // Compares the top task's activity class name by substring. Any exception, including an
        // empty task list, yields false.
        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
            String cmpNameTemp = runningTaskInfos.get(0).topActivity.getClassName();
            if (cmpNameTemp.contains(className)) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * In the background every push becomes a system notification. In the foreground only type 82
     * (action_type 2) and type -10000 (action_type 3) start DooasteService with title, icon, rid
     * and uid extras. Other types are not shown in the foreground.
     */
    public void showPushNotification(PushObject pushObject) {
        if (pushObject == null) {
            return;
        }
        try {
            if (!AppHelper.isAppInForeground()) {
                //app后台，弹通知
                NotificationUtil.showPush(this, pushObject);
            } else {
                if (pushObject.getType() == 82) {//直播
                    Intent intent = new Intent(getApplicationContext(), DooasteService.class);
                    String title = pushObject.getCt();
                    String icon = pushObject.getUrl();
                    String id = String.valueOf(pushObject.getPid());
                    intent.putExtra("title", title);
                    intent.putExtra("icon", icon);
                    intent.putExtra("rid", id);
                    intent.putExtra("uid", pushObject.getUid());
                    intent.putExtra("action_type", 2);
                    startService(intent);
                } else if (pushObject.getType() == -10000) {//普通通知
                    Intent intent = new Intent(getApplicationContext(), DooasteService.class);
                    String title = pushObject.getCt();
                    String icon = pushObject.getUrl();
                    String id = String.valueOf(pushObject.getPid());
                    intent.putExtra("title", title);
                    intent.putExtra("icon", icon);
                    intent.putExtra("rid", id);
                    intent.putExtra("uid", pushObject.getUid());
                    intent.putExtra("action_type", 3);
                    startService(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        ComponentName componentName = activity.getComponentName();
        String cmpNameTemp = componentName.getClassName();
        // Only a MainActivity start drains the queue. Every queued push is removed, but only those
        // at most 10 minutes old are re-posted, each as a PushTask 500 ms later. For example, a
        // push queued 12 minutes ago is discarded.
        if (cmpNameTemp.contains("MainActivity")) {
            Iterator<PushObject> iterator = pendingPushes.iterator();
            PushObject object;
            while (iterator.hasNext()) {
                object = iterator.next();
                iterator.remove();
                long time = object.timestamp;
                long now = System.currentTimeMillis();
                if (now - time * 1000L <= 10 * 60 * 1000L) {
                    mainHandler.postDelayed(new PushTask(this, object), 500L);
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void handleNotification(TIMOfflinePushNotification notification) {
        Logger.info("离线消息:" + notification.getContent());
    }
}
