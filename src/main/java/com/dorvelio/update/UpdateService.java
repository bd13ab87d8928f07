/*
 * Runs an APK download and shows its progress in a notification. onStartCommand reads the URL,
 * target path and version name from the intent, posts the notification, sets
 * GuangQuanApplication.enabled and starts a DownloadThread at the size DownloadFileInfo reports as
 * already downloaded. The static accessors hand the service's fields, handler and notification to
 * other classes; sendProgressMessage and fetchContentLength are helpers for them. onDestroy clears
 * the enabled flag again.
 */
package com.dorvelio.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.DownloadFileInfo;
import unnamed.DownloadThread;
import unnamed.UpdateHandler;

/**
 * Downloads the new APK (started by UpdateUtil with DOWNLOAD_FILE_PATH, DOWNLOAD_URL and
 * DOWNLOAD_VERSION_NAME). DownloadThread writes the file, resuming at the saved size, and reports
 * progress through UpdateHandler into a notification; when done it sends the
 * com.dorvelio.update.DownloadUpdateReceiver.self_download broadcast and stops this service.
 */
public class UpdateService extends Service {

    /**
     * A fixed id, so every notify call updates the same notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 0x7570;

    private String downloadUrl;
    private String downloadFilePath;
    private String versionName;
    /**
     * Not set in this class; setDownloadFile stores it for later reads through getDownloadFile.
     */
    private File downloadFile;
    private UpdateNotification notification;
    private NotificationManager notificationManager;
    private Handler handler;
    private DownloadThread downloadThread;

    /** A notification whose custom view shows a title, a text and the progress bar. */
    public static class UpdateNotification extends Notification {

        /**
         * Writes into the custom layout that showNotification sets as contentView, so it can be
         * used only after showNotification has run.
         */
        public void setLatestEventInfo(Context context, CharSequence title, CharSequence text,
                                       PendingIntent intent) {
            contentView.setTextViewText(R.id.tv_download_title, title);
            contentView.setTextViewText(R.id.tv_download_progress, text);
            contentIntent = intent;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new UpdateHandler(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with no intent or no URL has nothing to download, so the service stops itself.
        if (intent == null || intent.getStringExtra("DOWNLOAD_URL") == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // One download at a time; a second start while it runs is ignored.
        if (downloadThread != null && downloadThread.isAlive()) {
            return START_NOT_STICKY;
        }
        downloadUrl = intent.getStringExtra("DOWNLOAD_URL");
        downloadFilePath = intent.getStringExtra("DOWNLOAD_FILE_PATH");
        versionName = intent.getStringExtra("DOWNLOAD_VERSION_NAME");
        showNotification();
        // Read by VersionInfoActivity: no second check while this download runs.
        GuangQuanApplication.enabled = true;
        downloadThread = new DownloadThread(this, DownloadFileInfo.getDownloadedSize());
        downloadThread.start();
        // Not sticky: a killed process does not get this service restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cleared whenever the service ends, so a version check is allowed again.
        GuangQuanApplication.enabled = false;
        super.onDestroy();
    }

    private void showNotification() {
        notification = new UpdateNotification();
        notification.icon = R.mipmap.ic_launcher;
        notification.tickerText = getString(R.string.app_name) + " " + (versionName == null ? "" : versionName);
        notification.when = System.currentTimeMillis();
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_update);
        views.setTextViewText(R.id.tv_download_title, notification.tickerText);
        // The bar runs from 0 to 100 and starts empty, matching the percentages
        // sendProgressMessage carries.
        views.setProgressBar(R.id.pb_download, 100, 0, false);
        views.setTextViewText(R.id.tv_download_progress, "0%");
        notification.contentView = views;
        notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    public static UpdateNotification getNotification(UpdateService service) {
        return service.notification;
    }

    public static NotificationManager getNotificationManager(UpdateService service) {
        return service.notificationManager;
    }

    public static int getNotificationId(UpdateService service) {
        return NOTIFICATION_ID;
    }

    public static File getDownloadFile(UpdateService service) {
        return service.downloadFile;
    }

    public static void setDownloadFile(UpdateService service, File file) {
        service.downloadFile = file;
    }

    public static String getDownloadFilePath(UpdateService service) {
        return service.downloadFilePath;
    }

    public static String getDownloadUrl(UpdateService service) {
        return service.downloadUrl;
    }

    public static Handler getHandler(UpdateService service) {
        return service.handler;
    }

    /** Message 1 with the percentage in arg1. */
    public static void sendProgressMessage(UpdateService service, Handler handler, int progress) {
        // Example: progress 42 sends a message with what 1 and arg1 42.
        Message msg = handler.obtainMessage(1);
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }

    /** Size of the whole file in bytes (HEAD request), -1 when the server does not say. */
    public static int fetchContentLength(UpdateService service, URL url) throws IOException {
        // HEAD returns only the headers, so the length is read without fetching the body; finally
        // disconnects even when the request throws.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("HEAD");
            return conn.getContentLength();
        } finally {
            conn.disconnect();
        }
    }
}
