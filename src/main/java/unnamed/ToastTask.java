package unnamed;

import android.app.Activity;
import android.text.TextUtils;

public class ToastTask implements Runnable {
    public String message;
    public int containerId;
    private Activity activity;
    private RequestConfig config;

    public ToastTask(Activity activity, String message, int durationMs, int containerId) {
        this.activity = activity;
        this.message = message;
        this.containerId = containerId;
        buildConfig(durationMs);
    }

    /**
     * Builds the config.
     *
     * @param durationMs how long the message stays, in milliseconds
     */
    public void buildConfig(int durationMs) {
        // The config is rebuilt on each call, so calling this after construction changes the time
        // used by later runs.
        config = new RequestConfig.RequestConfigBuilder().setConfigType(durationMs).build();
    }

    @Override
    public void run() {
        // An empty or null message shows nothing, so a task built with no text is a no-op when
        // run.
        if (!TextUtils.isEmpty(message)) {
            Toaster.show(activity, message, ToastConstants.DEFAULT_STYLE, containerId, config);
        }
    }
}
