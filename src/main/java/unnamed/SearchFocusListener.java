/*
 * Reacts to focus on a search field in one of two hosts, chosen by the constructor: the side panel
 * fragment or the circle list activity. Exactly one of the two fields is non-null, and
 * onFocusChange branches on which one it is.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorvelio.activitys.SearchGroupActivity;
import com.dorvelio.activitys.group.MyGroupActivity;

import com.dorvelio.fragments.SlideFragment;

/** Focusing the side panel's search box enters search mode. */
public class SearchFocusListener implements View.OnFocusChangeListener {

    final SlideFragment fragment;
    final MyGroupActivity groupActivity;

    public SearchFocusListener(SlideFragment fragment) {
        super();
        this.fragment = fragment;
        this.groupActivity = null;
    }

    /** Focusing the circle list's search bar opens the circle search. */
    public SearchFocusListener(MyGroupActivity activity) {
        super();
        this.fragment = null;
        this.groupActivity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // For the circle list, each gain of focus opens the circle search screen and losing focus
        // does nothing. The return keeps the fragment branch from running with a null fragment.
        if (groupActivity != null) {
            if (hasFocus) {
                groupActivity.startActivity(new Intent(groupActivity, SearchGroupActivity.class));
            }
            return;
        }
        // The isSearching check keeps a repeated focus gain from entering search mode again while
        // it is already shown.
        if (hasFocus && !SlideFragment.isSearching(fragment)) {
            SlideFragment.showSearchMode(fragment);
        }
    }
}
