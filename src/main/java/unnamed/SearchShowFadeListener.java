package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dorvelio.fragments.SlideFragment;

/** Hides the tab content once it has faded out for the search. */
public class SearchShowFadeListener extends AnimatorListenerAdapter {

    final SlideFragment fragment;

    public SearchShowFadeListener(SlideFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // INVISIBLE, not GONE, so the content keeps its space and the layout doesn't shift.
        SlideFragment.getMessageContainerView(fragment).setVisibility(View.INVISIBLE);
    }
}
