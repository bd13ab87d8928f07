package unnamed;

import com.dorvelio.activitys.SearchUsersActivity;

/**
 * Opens the soft keyboard on the user search keyword field.
 */
public class SearchUsersLoadTask implements Runnable {

    final SearchUsersActivity activity;

    public SearchUsersLoadTask(SearchUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppHelper.showKeyboard(activity, SearchUsersActivity.getKeywordEdit(this.activity));
    }
}
