/*
 * Downloads the update file on its own thread, resuming at startPosition through an HTTP Range
 * request and writing at the same offset in the local file. About once a second it saves the byte
 * count to DownloadFileInfo and posts a percentage to the service's handler. On exact completion
 * it posts 100 and broadcasts the file path. Exceptions are mapped to handler codes -1, -2 or -3,
 * and the service is stopped in finally whatever the outcome.
 */
package unnamed;

import android.content.Intent;
import android.os.SystemClock;

import com.dorvelio.update.UpdateService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

public class DownloadThread extends Thread {
        final int startPosition;
        final UpdateService service;

        public DownloadThread(UpdateService service, int startPosition) {
            this.service = service;
            this.startPosition = startPosition;
        }

        @Override
        public void run() {
            super.run();

            HttpURLConnection conn = null;
            InputStream is = null;
            RandomAccessFile accessFile = null;
            try {
                URL url = new URL(UpdateService.getDownloadUrl(service));

                // 获取资源大小
                int contentLength = UpdateService.fetchContentLength(service, url);

                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5 * 1000);

                conn.setRequestProperty("Charset", "UTF-8");

                int startPos = startPosition;
                // 告诉服务器从文件AAA的指定位置BBB下载，断点续传的核心在这里
                conn.setRequestProperty("Range", "bytes=" + startPos + "-");
                conn.setRequestProperty("Connection", "Keep-Alive");

                is = conn.getInputStream();

                int len = -1;
                byte[] buf = new byte[8 * 1024];

                // 写入本地文件
                int currentPos = startPosition;

                UpdateService.setDownloadFile(service, new File(UpdateService.getDownloadFilePath(service)));

                // Mode "rwd" makes every write to the file content go synchronously to storage.
                accessFile = new RandomAccessFile(UpdateService.getDownloadFile(service), "rwd");

                // 设置文件输出起始位置
                accessFile.seek(startPos);

                // Starting from 0 lets the first chunk pass the one-second check immediately.
                long currentTime = 0;
                // 下载未完成
                while ((len = is.read(buf)) != -1) {
                    // 写文件
                    accessFile.write(buf, 0, len);

                    currentPos += len;
                    // 每秒记录一次进度, 记录当前进行值
                    if (SystemClock.elapsedRealtime() - currentTime > 1000 && currentPos < contentLength) {
                        DownloadFileInfo.setDownloadedSize(currentPos);

                        // 将 当前位置除以文件总长度,乘以100转成int,就可以得到 1-100的进度值了
                        int current = (int) (((float) currentPos / contentLength) * 100.0);
                        UpdateService.sendProgressMessage(service, UpdateService.getHandler(service), current);
                        currentTime = SystemClock.elapsedRealtime();
                    }
                }
                // 下载完成
                if (currentPos == contentLength) {
                    UpdateService.sendProgressMessage(service, UpdateService.getHandler(service), 100);
                    Logger.info("UpdateService", "下载完成,发广播");
                    Intent intent =  new Intent();
                    intent.setAction("com.dorvelio.update.DownloadUpdateReceiver.self_download");
                    intent.putExtra("APK_URI_STR", UpdateService.getDownloadFile(service).getAbsolutePath());
                    service.sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Code -1 is a network error, -2 is a full disk detected from the exception
                // message text, and -3 covers everything else; UpdateHandler turns these into
                // notification text.
                if(e instanceof SocketException){// 网络错误
                    UpdateService.getHandler(service).sendEmptyMessage(-1);
                } else if (e instanceof IOException && e.getMessage() != null && e.getMessage().contains("No space left on device")){// 存储空间不足
                    UpdateService.getHandler(service).sendEmptyMessage(-2);
                } else {// 未知错误
                    UpdateService.getHandler(service).sendEmptyMessage(-3);
                }
            } finally {
                // stopSelf is called before the connection and streams are closed.
                service.stopSelf();
                if (conn != null) {
                    conn.disconnect();
                }
                if (accessFile != null) {
                    try {
                        accessFile.close();
                    } catch (IOException e) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                BufferedOutputStream bos = null;
                if(null != bos){ // 关闭流
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
