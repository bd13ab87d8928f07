/*
 * Lazily creates one main-thread handler and queues runnables on it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 通过Looper在内部处理。单例的实用用户通过执行post操作来异步调用主线程里回调
 */
public class MainThreadPoster {

    private Handler handler;

    private static MainThreadPoster instance;

    private MainThreadPoster() {
        // Using the main looper means posted runnables run on the main thread in posting order,
        // from any calling thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public static MainThreadPoster getInstance() {
        if (instance == null) {
            instance = new MainThreadPoster();
        }
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

}
