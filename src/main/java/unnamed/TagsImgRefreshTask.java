package unnamed;

import com.dorvelio.activitys.TagsImgActivity;

/**
 * Shows the refresh spinner first, then asks the activity to reload.
 */
public class TagsImgRefreshTask implements Runnable {

    final TagsImgActivity activity;

    public TagsImgRefreshTask(TagsImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TagsImgActivity.getRefreshView(activity).setRefreshing(true);
        this.activity.onRefresh();
    }
}
