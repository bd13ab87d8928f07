/*
 * Acts only after each text change and sends the text to one target chosen by the constructor: the
 * circle picker, the side panel's search or the @ picker's adapter filter. Each constructor sets
 * at most one target, and afterTextChanged checks them in that order.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.dorvelio.activitys.group.PrivateGroupListActivity;
import com.dorvelio.fragments.AtSelectUserFragment;
import com.dorvelio.fragments.SlideFragment;

/** Filters a contact list by the typed text (side panel search, @ picker, circle picker). */
public class SearchTextWatcher implements TextWatcher {

    final SlideFragment slideFragment;
    final AtSelectUserFragment atFragment;
    PrivateGroupListActivity groupPicker;

    /** The circle picker: filters its rows and shows its clear button while text is typed. */
    public SearchTextWatcher(PrivateGroupListActivity activity) {
        // Chaining with a null fragment leaves both final fields null, so afterTextChanged reaches
        // only the circle picker branch.
        this((SlideFragment) null);
        this.groupPicker = activity;
    }

    public SearchTextWatcher(SlideFragment fragment) {
        super();
        this.slideFragment = fragment;
        this.atFragment = null;
    }

    public SearchTextWatcher(AtSelectUserFragment fragment) {
        super();
        this.slideFragment = null;
        this.atFragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For empty text the clear button becomes INVISIBLE, which keeps its space in the layout;
        // the adapter still filters with the empty text.
        if (groupPicker != null) {
            PrivateGroupListActivity.getClearButton(groupPicker)
                    .setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            PrivateGroupListActivity.getAdapter(groupPicker).filter(s);
            return;
        }
        if (slideFragment != null) {
            // Text changes while the panel is not searching are ignored, leaving the result list
            // and its filter as they were.
            if (!SlideFragment.isSearching(slideFragment)) {
                return;
            }
            // Empty text hides the result list with GONE, yet the filter below still runs with
            // that empty text.
            SlideFragment.getSearchResultList(slideFragment)
                    .setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            SlideFragment.getSearchCursorAdapter(slideFragment).getFilter().filter(s);
        } else if (atFragment != null) {
            AtSelectUserFragment.getAdapter(atFragment).getFilter().filter(s);
        }
    }
}
