package com.dorvelio.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Receives the self_download broadcast DownloadThread sends when the APK is complete
 * (APK_URI_STR = its path) and opens the system installer for it.
 */
public class DownloadUpdateReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.dorvelio.update.DownloadUpdateReceiver.self_download";

    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent == null ? null : intent.getStringExtra("APK_URI_STR");
        // The broadcast is handled only with this action and a non-empty path; a null intent is
        // dropped.
        if (!ACTION.equals(intent == null ? null : intent.getAction()) || TextUtils.isEmpty(path)) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // The context here is not an activity, and starting an activity from it requires NEW_TASK.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }
}
