/*
 * At the end of the search-show animation, focuses the panel's search input and opens the keyboard
 * for it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dorvelio.fragments.SlideFragment;

/** When the search box is in place: focuses it and shows the keyboard. */
public class SearchShowSetListener extends AnimatorListenerAdapter {

    final SlideFragment fragment;

    public SearchShowSetListener(SlideFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Skipped when the search was cancelled during the animation or the fragment lost its
        // activity, which the keyboard call needs.
        if (!SlideFragment.isSearching(fragment) || fragment.getActivity() == null) {
            return;
        }
        SlideFragment.getSearchInput(fragment).requestFocus();
        AppHelper.showKeyboard(fragment.getActivity(), SlideFragment.getSearchInput(fragment));
    }
}
