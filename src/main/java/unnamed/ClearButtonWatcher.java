package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows an input's clear button while the input holds text and hides it when it is empty.
 */
abstract class ClearButtonWatcher implements TextWatcher {

    /** The clear button of the watched input; looked up on each change, it may be null. */
    abstract View clearButton();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Looked up on each change, so a button set later is still found.
        View button = clearButton();
        if (button != null) {
            // INVISIBLE rather than GONE, so the input keeps its width as the button comes and
            // goes.
            button.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
