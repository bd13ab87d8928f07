/*
 * On each animation frame, sets the width of the panel's search input, in pixels, to the
 * animator's current value.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.dorvelio.fragments.SlideFragment;

/** Narrows the search box to make room for the cancel button. */
public class SearchShowWidthListener implements ValueAnimator.AnimatorUpdateListener {

    final SlideFragment fragment;

    public SearchShowWidthListener(SlideFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View input = SlideFragment.getSearchInput(fragment);
        // The value must be an Integer, as ValueAnimator.ofInt gives; writing the params back
        // through setLayoutParams makes the view lay out again at that width.
        ViewGroup.LayoutParams params = input.getLayoutParams();
        params.width = (Integer) animation.getAnimatedValue();
        input.setLayoutParams(params);
    }
}
