/*
 * Moves the search box vertically on each frame, using the animator's current value.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.dorvelio.fragments.SlideFragment;

/** Moves the search box back to its place under the tabs. */
public class SearchHideTranslationListener implements ValueAnimator.AnimatorUpdateListener {

    final SlideFragment fragment;

    public SearchHideTranslationListener(SlideFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values or this cast fails. Each value is an offset in
        // pixels, so a value of 0 puts the box back at its laid-out place.
        SlideFragment.getSearchInput(fragment).setTranslationY((Float) animation.getAnimatedValue());
    }
}
