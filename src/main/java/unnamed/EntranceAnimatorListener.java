package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.activitys.InputCipherActivity;

/** When the circle has slid in, the keypad (moved off screen and faded) stops taking taps. */
public class EntranceAnimatorListener extends AnimatorListenerAdapter {

    private final InputCipherActivity activity;

    public EntranceAnimatorListener(InputCipherActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs once the slide-in ends. GONE rather than INVISIBLE, so the keypad neither takes taps
     * nor keeps its layout space.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        activity.findViewById(R.id.input_keys).setVisibility(View.GONE);
    }
}
