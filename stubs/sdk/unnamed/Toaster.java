package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for outside code: an in-activity message bar. The message is shown at the top of the
 * given container view of the activity for the configured time; without that container it falls
 * back to a system toast.
 */
public class Toaster {

    private static final List<View> shown = new ArrayList<>();

    private Toaster() {
    }

    public static void show(Activity activity, String message, int style, int containerId,
            RequestConfig config) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int durationMs = config == null ? RequestConfig.DEFAULT_DURATION : config.durationMs;
        View container = activity.findViewById(containerId);
        if (!(container instanceof ViewGroup)) {
            Toast.makeText(activity, message,
                    durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            return;
        }
        final ViewGroup group = (ViewGroup) container;
        final TextView bar = new TextView(activity);
        bar.setText(message);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(style);
        bar.setGravity(Gravity.CENTER);
        int pad = (int) (10 * activity.getResources().getDisplayMetrics().density + 0.5f);
        bar.setPadding(pad, pad, pad, pad);
        group.addView(bar, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        shown.add(bar);
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                remove(bar);
            }
        }, durationMs);
    }

    /** Removes every message still on screen. */
    public static void cancelAll() {
        for (View bar : new ArrayList<>(shown)) {
            remove(bar);
        }
    }

    private static void remove(View bar) {
        shown.remove(bar);
        if (bar.getParent() instanceof ViewGroup) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
    }
}
