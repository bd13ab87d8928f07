/*
 * Acts only when the header's fade at the end of search mode starts.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dorvelio.fragments.SlideFragment;

/** Shows the tab header again before it fades in. */
public class SearchHideIconFadeListener extends AnimatorListenerAdapter {

    final SlideFragment fragment;

    public SearchHideIconFadeListener(SlideFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Set at the start rather than the end, so the header is visible for the whole fade
        // instead of appearing only after it.
        SlideFragment.getHeaderLayout(fragment).setVisibility(View.VISIBLE);
    }
}
