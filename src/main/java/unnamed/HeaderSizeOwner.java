package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorvelio.fragments.UserInfoFragment;

/**
 * Watches the user intro text; after each change it sizes the list header again once the text
 * has been laid out (see {@link HeaderSizeTask}).
 */
public class HeaderSizeOwner implements TextWatcher {

    final UserInfoFragment fragment;

    public HeaderSizeOwner(UserInfoFragment fragment) {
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
        // Posted to the intro view so the sizing runs after the new text is laid out; done right
        // here it would see the old height.
        UserInfoFragment.getIntroText(fragment).post(new HeaderSizeTask(this));
    }
}
