/*
 * On each animation frame, moves the panel's search input vertically by the animator's current
 * value.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.dorvelio.fragments.SlideFragment;

/** Moves the search box up to the top of the panel. */
public class SearchShowTranslationListener implements ValueAnimator.AnimatorUpdateListener {

    final SlideFragment fragment;

    public SearchShowTranslationListener(SlideFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The value is cast to Float, so the animator must produce floats, as
        // ValueAnimator.ofFloat does; any other type throws ClassCastException.
        SlideFragment.getSearchInput(fragment).setTranslationY((Float) animation.getAnimatedValue());
    }
}
