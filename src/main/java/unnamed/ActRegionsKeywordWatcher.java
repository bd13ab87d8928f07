package unnamed;

import android.view.View;

import com.dorvelio.activitys.SearchActRegionsActivity;

/**
 * Shows the campaign search box's clear button while the box holds text.
 */
public class ActRegionsKeywordWatcher extends ClearButtonWatcher {

    private final SearchActRegionsActivity activity;

    public ActRegionsKeywordWatcher(SearchActRegionsActivity activity) {
        this.activity = activity;
    }

    @Override
    View clearButton() {
        return SearchActRegionsActivity.getClearButton(activity);
    }
}
