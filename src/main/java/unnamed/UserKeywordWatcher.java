package unnamed;

import android.view.View;

import com.dorvelio.activitys.SearchUsersActivity;

/**
 * Shows the user search box's clear button while the box holds text.
 */
public class UserKeywordWatcher extends ClearButtonWatcher {

    private final SearchUsersActivity activity;

    public UserKeywordWatcher(SearchUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    View clearButton() {
        // The button is looked up on every call through the activity and not kept here.
        return SearchUsersActivity.getClearButton(activity);
    }
}
