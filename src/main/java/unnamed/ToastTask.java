package unnamed;

import android.app.Activity;
import android.text.TextUtils;

public class ToastTask implements Runnable {
    public String message;
    public int duration;
    private Activity activity;
    private RequestConfig config;

    public ToastTask(Activity activity, String message, int toastConfigType, int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
        buildConfig(toastConfigType);
    }

    /**
     * Builds the config.
     *
     * @param toastConfigType the toast config type
     */
    public void buildConfig(int toastConfigType) {
        // The config is rebuilt on each call, so calling this after construction changes the type
        // used by later runs.
        config = new RequestConfig.RequestConfigBuilder().setConfigType(toastConfigType).build();
    }

    @Override
    public void run() {
        // An empty or null message shows nothing, so a task built with no text is a no-op when
        // run.
        if (!TextUtils.isEmpty(message)) {
            Toaster.show(activity, message, ToastConstants.DEFAULT_STYLE, duration, config);
        }
    }
}
