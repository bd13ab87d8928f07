/*
 * Persists resume state for the update download in the "download_file_info" preferences: the byte
 * count already written and the URL those bytes came from.
 */
package unnamed;

/**
 * 记录下载文件的信息(下载地址和已下载的大小)
 */
public class DownloadFileInfo {

    /**
     *
     * 描述：获取已下载的大小
     *
     */
    public static int getDownloadedSize() {
        return SharedPrefs.getInt("download_file_info", SharedPrefs.UploadKeys.currentLengthKey);
    }

    /**
     *
     * 描述：更新已下载的大小
     *
     */
    public static void setDownloadedSize(int value) {
        SharedPrefs.putInt("download_file_info", SharedPrefs.UploadKeys.currentLengthKey.key, value);
    }

    /**
     *
     * 描述：判断是否已经存储了这个下载路径
     *
     */
    public static boolean isSavedUrl(String url) {
        String temp = SharedPrefs.getString("download_file_info", SharedPrefs.UploadKeys.filePathKey);
        // A null url always counts as not saved, so the caller treats it as a new download.
        return (url != null) ? url.equals(temp) : false;
    }

    /**
     *
     * 描述：这次下载的url, 目的是存储url，当量次下载url不一样时进行重新下载
     *
     */
    public static void saveUrl(String url) {
        SharedPrefs.putString("download_file_info", SharedPrefs.UploadKeys.filePathKey.key, url);
    }
}
