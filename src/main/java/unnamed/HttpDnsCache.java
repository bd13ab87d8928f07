/*
 * Stores one cached result string in SharedPreferences and reads it back, under a file name
 * prefixed with the current process name so each process keeps its own store. save and load do
 * nothing useful until init gets a non-null context: before that, save returns false and load
 * returns an empty string.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * httpdns缓存类
 */
class HttpDnsCache {
    private static long updateTime;
    private static Context context;
    private static String fileName = "httpdns";

    static HttpDnsCache getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 获取当前进程的name
     *
     * @param context
     * @return 进程名
     */
    private String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    synchronized void init(Context ctx) {
        // Only the first call with a non-null context takes effect, so the process prefix is added
        // to the static name once.
        if (context == null && ctx != null) {
            fileName = getProcessName(ctx) + "_" + fileName;
            HttpDnsLog.logInfo("file name : " + fileName);
            context = ctx;
        }
    }

    boolean save(String cache) {
        if(cache == null || cache.length() < 0 || context == null){
            return false;
        }
        updateTime = System.currentTimeMillis();
        // Mode 0 is Context.MODE_PRIVATE; apply commits in memory and writes to disk in the
        // background.
        SharedPreferences settings = context.getSharedPreferences(fileName, 0);// 本地存储数据。
        SharedPreferences.Editor edit = settings.edit();// 设置编辑器。
        edit.putString("result", cache);
        edit.putLong("updatetime", updateTime);
        edit.apply();
        return true;
    }

    String load() {
        if (context == null) {
            return "";
        }

        String result;
        SharedPreferences settings = context.getSharedPreferences(fileName, 0);// 读取本地数据

        try {
            long temp = settings.getLong("updatetime", 0);
        } catch (Throwable throwable) {
            HttpDnsLog.logError("文件内容异常. Message : " + throwable.getMessage());
        }

        result = settings.getString("result", "");
        return result;
    }

    /**
     * Reports the in-memory time of the last save in this process, or 0 before any save.
     */
    long getUpdateTime() {
        return updateTime;
    }

}
