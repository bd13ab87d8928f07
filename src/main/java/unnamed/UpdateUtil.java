/*
 * Starts an update. If external storage isn't mounted, it shows an error dialog. Otherwise it
 * launches the installer when an APK already at the fixed path reports the wanted versionName, or
 * else prepares resume state and starts UpdateService with the path, URL and version as extras.
 * The stored byte count is reset to 0 when the file is newly created or the saved URL differs, and
 * a differing URL also deletes every file in the cache directory.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.dorvelio.update.UpdateService;
import com.dorvelio.util.Constant;

import java.io.File;

public class UpdateUtil
{
    /**
     * Every version downloads to cachePath + fileName; the two are joined without a separator, so
     * cachePath must end with one.
     */
    private final String fileName = "guangquan.apk";
    public static final String cachePath = Constant.CACHE_PATH;
    private Context context;
    private String downloadUrl;
    private String versionName;

    public UpdateUtil(Context context, String downloadUrl, String versionName){
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.versionName = versionName;
    }

    /**
     *
     * 描述：安装已下载的新版本或开始下载
     *
     */
    public void downloadApk(){

        if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
            showSdCardError();
        } else {
            File downloadFile = new File(cachePath+ fileName);
            // 如果下载好的存在就直接显示
            if(downloadFile.exists() && versionName.equals(UpdateUtil.getApkVersion(context, downloadFile.getPath()))) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
                context.startActivity(intent);
            } else {// 下载新文件

                // 如果文件不存在就要创建一个
                if (!downloadFile.exists()) {
                    Logger.info("UpdateUtil", "创建目录");
                    FileUtils.createCacheFile(downloadFile);
                    DownloadFileInfo.setDownloadedSize(0);
                }

                // 如果本地存储的地址和要下载的地址不同那么制空存储大小, 并清空目录
                if(!DownloadFileInfo.isSavedUrl(downloadUrl)) {
                    Logger.info("UpdateUtil", "本地下载一半的文件和现在需要下载的版本不一样");
                    // 删除目录下所有文件
                    clearDirectory(downloadFile.getParentFile());
                    DownloadFileInfo.setDownloadedSize(0);
                }

                // 开启下载服务
                startDownloadService(downloadFile.getPath(), downloadUrl, versionName);
            }
        }
    }

    /**
     *
     * 描述：开始下载新版本
     *
     */
    private void startDownloadService(final String downloadPath, String downloadUrl, String downloadVersionName){

        // The URL is saved before the service starts, so a later call with the same URL keeps the
        // stored byte count.
        DownloadFileInfo.saveUrl(downloadUrl);
        // 开启下载服务，开始下载新版本
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("DOWNLOAD_FILE_PATH", downloadPath);
        intent.putExtra("DOWNLOAD_URL", downloadUrl);
        intent.putExtra("DOWNLOAD_VERSION_NAME", downloadVersionName);
        context.startService(intent);

    }




    /**
     * @desc 遍历dir目录下面所有文件并删除
     *
     * */
    public static void clearDirectory(File dir){

        // listFiles returns null when dir isn't a readable directory, and the loop condition
        // covers that. Only direct children are deleted.
        File[] childFiles = dir.listFiles();

        for(int i = 0; childFiles != null && i < childFiles.length; i++){
            Logger.info("UpdateUtil", "childFiles:" + childFiles[i].getName());
            childFiles[i].delete();
        }

    }

    /**
     *
     * 描述：获取apk.的版本号
     *
     */
    public static String getApkVersion(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        // Returns null when the archive can't be parsed, which callers treat as a version
        // mismatch.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info.versionName;
        }
        return null;
    }

    protected void showSdCardError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("版本升级");
        builder.setMessage("请检查sd卡是否插入");
        // A null listener means the button simply dismisses the dialog.
        builder.setPositiveButton("确定", null);
        builder.show();
    }


}
