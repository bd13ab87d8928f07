package unnamed;

import com.dorvelio.activitys.group.GQAllGroupActivity;

/** Shows the refresh spinner of the all-circles screen while its first page loads. */
public class GroupListInitTask implements Runnable {

    private final GQAllGroupActivity activity;

    public GroupListInitTask(GQAllGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only turns the spinner on; nothing here starts the load or turns it off.
        GQAllGroupActivity.getRefreshView(activity).setRefreshing(true);
    }
}
