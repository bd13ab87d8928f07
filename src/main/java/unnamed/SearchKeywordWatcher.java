package unnamed;

import android.view.View;

import com.dorvelio.activitys.SearchActivity;

/**
 * Shows the search box's clear button while the box holds text.
 */
public class SearchKeywordWatcher extends ClearButtonWatcher {

    private final SearchActivity activity;

    public SearchKeywordWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    View clearButton() {
        // Read from the activity on each call.
        return SearchActivity.getClearButton(activity);
    }
}
