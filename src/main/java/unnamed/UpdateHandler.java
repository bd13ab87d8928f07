/*
 * Handles the messages DownloadThread posts and rewrites the service's notification to match.
 * Negative codes set failure text. what 1 carries a percentage in arg1: below 100 it updates the
 * custom progress bar and label, and at 100 it attaches a PendingIntent that opens the file as an
 * APK install. After every message, including unrecognized codes, the notification is re-posted
 * under the service's notification id.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dorvelio.R;
import com.dorvelio.update.UpdateService;

public class UpdateHandler extends Handler {
        final UpdateService service;

        public UpdateHandler(UpdateService service) {
            this.service = service;
        }
        /**接收到消息后更新进度条*/
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            // 下载失败，未知错误
            case -3:
                UpdateService.getNotification(service).setLatestEventInfo(service, "下载失败", "未知错误", null);
                break;
            // 下载失败，存储空间不足
            case -2:
                UpdateService.getNotification(service).setLatestEventInfo(service, "下载失败", "存储空间不足", null);
                break;
            // 下载失败，网络错误
            case -1:
                UpdateService.getNotification(service).setLatestEventInfo(service, "下载失败", "网络错误", null);
                break;
            case 1:
                int progress = msg.arg1;
                if (progress == 100) {
                    Intent intent = new Intent();
                    // 执行动作
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri data = Uri.parse("file://" + UpdateService.getDownloadFile(service).getAbsolutePath());
                    Logger.info("UpdateService", "data:" + data);

                    // 执行的数据类型
                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Request code 0 and flags 0.
                    PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, 0);
                    UpdateService.getNotification(service).setLatestEventInfo(service, "下载完成", "点击安装", pendingIntent);

                } else {
                    UpdateService.getNotification(service).contentView.setProgressBar(R.id.pb_download, 100, progress, false);
                    // For example, arg1 25 sets the bar to 25 of 100 and shows "25%".
                    UpdateService.getNotification(service).contentView.setTextViewText(R.id.tv_download_progress, progress + "%");
                }
                break;
            }
            // Re-posting under the same id replaces the earlier notification rather than adding a
            // new one.
            UpdateService.getNotificationManager(service).notify(UpdateService.getNotificationId(service), UpdateService.getNotification(service));
        }
    }
