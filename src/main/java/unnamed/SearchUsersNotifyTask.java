package unnamed;

import com.dorvelio.activitys.SearchUsersActivity;

/**
 * Tells the user search adapter its data changed so the list redraws.
 */
public class SearchUsersNotifyTask implements Runnable {

    final SearchUsersActivity activity;

    public SearchUsersNotifyTask(SearchUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SearchUsersActivity.getAdapter(this.activity).notifyDataSetChanged();
    }
}
