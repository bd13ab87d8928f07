package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dorvelio.fragments.SlideFragment;

/** Hides the tab header once it has faded out for the search. */
public class SearchShowIconFadeListener extends AnimatorListenerAdapter {

    final SlideFragment fragment;

    public SearchShowIconFadeListener(SlideFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // INVISIBLE, not GONE, keeps the header's space, so the views below do not jump once it
        // disappears.
        SlideFragment.getHeaderLayout(fragment).setVisibility(View.INVISIBLE);
    }
}
