package unnamed;

import com.dorvelio.activitys.SearchActivity;

/**
 * Opens the soft keyboard on the search keyword field.
 */
public class SearchActivityLoadTask implements Runnable {

    final SearchActivity activity;

    public SearchActivityLoadTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppHelper.showKeyboard(activity, SearchActivity.getKeywordEdit(this.activity));
    }
}
