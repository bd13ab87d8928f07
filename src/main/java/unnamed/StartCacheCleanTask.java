package unnamed;

import com.dorvelio.activitys.StartActivity;
import com.dorvelio.util.Constant;

import java.io.File;

/**
 * Removes the cache path when it is a plain file, then registers the gift mount manager.
 */
public class StartCacheCleanTask implements Runnable {

    final StartActivity activity;

    public StartCacheCleanTask(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 清理缓存文件
        File file = new File(Constant.CACHE_PATH);
        // A directory at this path is left in place.
        if (file.isFile()) {
            file.delete();
        }
        GiftMountManager.getInstance().register();
    }
}
