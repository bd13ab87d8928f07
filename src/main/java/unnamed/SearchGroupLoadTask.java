package unnamed;

import com.dorvelio.activitys.SearchGroupActivity;

/**
 * Opens the soft keyboard on the group search keyword field.
 */
public class SearchGroupLoadTask implements Runnable {

    final SearchGroupActivity activity;

    public SearchGroupLoadTask(SearchGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppHelper.showKeyboard(activity, SearchGroupActivity.getKeywordEdit(this.activity));
    }
}
