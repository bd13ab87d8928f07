package unnamed;

import android.view.View;

import com.dorvelio.activitys.SearchGroupActivity;

/**
 * Shows the circle search box's clear button while the box holds text.
 */
public class GroupKeywordWatcher extends ClearButtonWatcher {

    private final SearchGroupActivity activity;

    public GroupKeywordWatcher(SearchGroupActivity activity) {
        this.activity = activity;
    }

    /**
     * Looked up from the activity on each call, not kept here.
     */
    @Override
    View clearButton() {
        return SearchGroupActivity.getClearButton(activity);
    }
}
