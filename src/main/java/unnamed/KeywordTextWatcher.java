/*
 * Runs the tag search with the trimmed keyword after every edit.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorvelio.fragments.SelectTagFragment;

/**
 * The tag picker's keyword box: every change searches with the trimmed keyword.
 */
public class KeywordTextWatcher implements TextWatcher {
    final SelectTagFragment fragment;

    public KeywordTextWatcher(SelectTagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Because of the trim, adding or removing only surrounding spaces searches the same
        // keyword again.
        SelectTagFragment.onKeywordChanged(fragment, s.toString().trim());
    }
}
