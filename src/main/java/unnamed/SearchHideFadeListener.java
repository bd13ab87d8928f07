/*
 * Acts only when the fade that ends search mode on the side panel starts.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dorvelio.fragments.SlideFragment;

/** Shows the tab content again before it fades in. */
public class SearchHideFadeListener extends AnimatorListenerAdapter {

    final SlideFragment fragment;

    public SearchHideFadeListener(SlideFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Set at the start rather than the end, so the container is visible for the whole fade
        // instead of appearing only after it.
        SlideFragment.getMessageContainerView(fragment).setVisibility(View.VISIBLE);
    }
}
