package unnamed;

import android.view.View;

import com.dorvelio.fragments.NewsPKFragment;

/**
 * A tap on the PK page outside the pictures brings the game bar back, as a bow touch does.
 */
public class PkClickListener implements View.OnClickListener {
    private final NewsPKFragment fragment;

    public PkClickListener(NewsPKFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Handled exactly as a bow touch, through the fragment.
        fragment.onBowTouch();
    }
}
