package unnamed;

import com.dorvelio.activitys.SearchActRegionsActivity;

/**
 * Opens the soft keyboard on the keyword field of the region search screen.
 */
public class SearchActRegionsLoadTask implements Runnable {

    final SearchActRegionsActivity activity;

    public SearchActRegionsLoadTask(SearchActRegionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppHelper.showKeyboard(activity, SearchActRegionsActivity.getKeywordEdit(this.activity));
    }
}
