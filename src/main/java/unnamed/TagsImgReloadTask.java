package unnamed;

import com.dorvelio.activitys.TagsImgActivity;

/**
 * Shows the refresh spinner, then calls the same reload as the refresh task.
 */
public class TagsImgReloadTask implements Runnable {

    final TagsImgActivity activity;

    public TagsImgReloadTask(TagsImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TagsImgActivity.getRefreshView(this.activity).setRefreshing(true);
        this.activity.onRefresh();
    }
}
