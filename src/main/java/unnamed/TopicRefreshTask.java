package unnamed;

import com.dorvelio.activitys.TopicActivity;

public class TopicRefreshTask implements Runnable {

    final TopicActivity activity;

    public TopicRefreshTask(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TopicActivity.getRefreshView(this.activity).setRefreshing(true);
        this.activity.onRefresh();
    }
}
