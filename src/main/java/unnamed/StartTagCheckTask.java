package unnamed;

import com.dorvelio.activitys.StartActivity;

/**
 * Loads the start background image once, using the view tag as a done flag.
 */
public class StartTagCheckTask implements Runnable {

    final StartActivity activity;

    public StartTagCheckTask(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (StartActivity.getImg(activity).getTag() == null) {
            // The tag is set before loading so any later run skips the load.
            StartActivity.getImg(activity).setTag(Boolean.TRUE);
            AppHelper.loadImageInto(StartActivity.getImg(this.activity),
                    UriUtil.parseUri(StartActivity.getBgUrl(this.activity)));
        }
    }
}
