/*
 * Measures and/or clears the app's cache files on a background thread, then reports to a
 * SettingActivity. The int passed to start serves two roles: it is a set of bit flags (1 computes
 * the size, 2 clears) and it is the code returned in the ApiResult. The formatted size goes in the
 * message. Files in the upload cache directory that FeedUpdateBus lists as upload paths are
 * neither counted nor deleted.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.dorvelio.activitys.SettingActivity;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.util.Constant;

import java.io.File;
import java.math.BigDecimal;
import java.util.Set;

public class DiskCacheTask extends AsyncTask<Integer, Void, Void> {
    /**
     * Filled at the start of the background step. While it is null, no upload-cache file is
     * counted or deleted.
     */
    private Set<String> excludedPaths;
    private SettingActivity activity;
    private int resultCode;
    private long cacheSize;
    /**
     * This stays null unless bit 1 was set, and showResult then sends a null message.
     */
    private String cacheSizeText;

    protected Void doInBackground(Integer... params) {
        return clearCacheByFlags(params);
    }

    protected void onPostExecute(Void result) {
        showResult(result);
    }

    public DiskCacheTask(SettingActivity activity, int resultCode) {
        this.activity = activity;
        this.resultCode = resultCode;
    }

    public static void start(SettingActivity activity, int resultCode) {

        // resultCode is the only execute argument, so it arrives in the background step as
        // flags[0].
        new DiskCacheTask(activity, resultCode).execute(resultCode);
    }

    protected Void clearCacheByFlags(Integer... flags) {

        excludedPaths = FeedUpdateBus.getInstance().getUploadPaths();
        // Example: a flag of 3 sets both bits. The size is computed before clearing, so the
        // reported text is the size before deletion.
        int flag = flags[0];
        if ((flag & 1) > 0) {
            cacheSize = computeCacheSize(GuangQuanApplication.getInstance());
            cacheSizeText = formatSize(cacheSize);
        }
        if ((flag & 2) > 0) {
            clearCache(GuangQuanApplication.getInstance());
        }
        return null;
    }

    /**
     * Adds up file lengths through subdirectories. Any exception is swallowed, and the sum reached
     * so far is returned.
     */
    private long sizeOf(File dir) {
        long size = 0;
        try {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += sizeOf(files[i]);
                } else {
                    size += files[i].length();
                }
            }
        } catch (Exception e) {
        }
        return size;
    }

    private long computeCacheSize(Context context) {
        long size = 0;
        size += sizeOf(context.getCacheDir());
        // The external cache is measured only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += sizeOf(context.getExternalCacheDir());
        }
        File file = new File(Constant.CACHE_PATH);
        if (file.exists()) {
            size += sizeOf(file);
        }
        File sdkLogFile = new File(Constant.TENCENT_SDK_LOG_CACHE_PATH);
        if (sdkLogFile.exists()) {
            size += sizeOf(sdkLogFile);
        }
        // The upload cache is handled separately because it has to skip the excluded paths.
        size += getUploadCacheSize(context);
        return size;
    }

    public void clearCache(Context context) {
        // This clears the same locations that computeCacheSize measures, in the same order.
        deleteRecursively(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
        deleteRecursively(new File(Constant.CACHE_PATH));
        deleteRecursively(new File(Constant.TENCENT_SDK_LOG_CACHE_PATH));
        clearUploadCache(context);
    }

    /**
     * Deletes a file, or the files inside a directory tree; the directories themselves are kept.
     */
    private boolean deleteRecursively(File fileOrDirectory) {
        boolean result = false;
        if (null != fileOrDirectory) {
            if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
                result = true;
            } else {
                result = fileOrDirectory.delete();
            }
        }
        return result;
    }

    private long getUploadCacheSize(Context context) {
        long size = 0;
        File uploadDir = new File(Constant.UPLOAD_CACHE_PATH);
        if (uploadDir != null && uploadDir.isDirectory()) {
            File[] files = uploadDir.listFiles();
            for (File file : files) {
                String path = file.getAbsolutePath();
                // Only the top-level entries of the upload directory are counted, using each
                // entry's own length.
                if (excludedPaths != null && !excludedPaths.contains(path)) {
                    size += file.length();
                }
            }
        }
        return size;
    }

    private void clearUploadCache(Context context) {
        File uploadDir = new File(Constant.UPLOAD_CACHE_PATH);
        if (uploadDir != null && uploadDir.isDirectory()) {
            File[] files = uploadDir.listFiles();
            for (File file : files) {
                String path = file.getAbsolutePath();
                if (excludedPaths != null && !excludedPaths.contains(path)) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Each unit step is 1024, and the value is rounded half up to two places from its decimal
     * string. For example, 1536 bytes gives 1.5, shown as "1.50KB", and 3145728 bytes gives
     * "3.00MB". Anything under 1024 bytes shows "0KB".
     */
    public String formatSize(double size) {
        String cacheSizeText;
        if (size < 1024) {
            cacheSizeText = "0KB";
        } else {
            double kzise = size / 1024;
            if (kzise < 1024) {
                String str = Double.toString(kzise);
                BigDecimal bd = new BigDecimal(str);
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                cacheSizeText = bd.toPlainString() + "KB";
            } else {
                double msize = kzise / 1024;
                if (msize < 1024) {
                    String str = Double.toString(msize);
                    BigDecimal bd = new BigDecimal(str);
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    cacheSizeText = bd.toPlainString() + "MB";
                } else {
                    String str = Double.toString(msize / 1024);
                    BigDecimal bd = new BigDecimal(str);
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    cacheSizeText = bd.toPlainString() + "GB";
                }
            }
        }
        return cacheSizeText;
    }

    /**
     * Runs on the UI thread after the background step and hands the result directly to the
     * activity reference held by the task.
     */
    protected void showResult(Void result) {

        ApiResult ret = new ApiResult();
        ret.code = resultCode;
        ret.message = cacheSizeText;
        activity.onClearCacheResult(ret);
    }
}
