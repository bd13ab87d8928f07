/*
 * Makes the sign-in dialog's four ribbon views visible and starts a fade-in on each. SignInDialog
 * posts this 300 ms after inflating its layout.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorvelio.R;

class SignInRibbonFadeRunnable implements Runnable {
    final SignInDialog dialog;
    SignInRibbonFadeRunnable(SignInDialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void run() {

        // One loaded Animation object is started on all four views.
        Animation anim = AnimationUtils.loadAnimation(
                dialog.getContext(), R.anim.gift_content_fade_in);
        // Made visible first so the views are drawn while they fade in.
        dialog.ribbonView0.setVisibility(View.VISIBLE);
        dialog.ribbonView1.setVisibility(View.VISIBLE);
        dialog.ribbonView2.setVisibility(View.VISIBLE);
        dialog.ribbonView3.setVisibility(View.VISIBLE);
        dialog.ribbonView0.startAnimation(anim);
        dialog.ribbonView1.startAnimation(anim);
        dialog.ribbonView2.startAnimation(anim);
        dialog.ribbonView3.startAnimation(anim);
    }
}
