/*
 * After an animation ends, posts the service's hide runnable on its handler, delayed by the
 * service's timeout, unless a long timeout is combined with a "STAY" intent action.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

import com.dorvelio.widgets.dooaste.DooasteService;

public class DooasteHideAnimatorListener extends AnimatorListenerAdapter {
	final DooasteService service;
	final Intent intent;

	public DooasteHideAnimatorListener(DooasteService service, Intent intent) {
		super();
		this.service = service;
		this.intent = intent;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		// A timeout of 60000 ms or more counts as long; for example, 60000 with action "STAY"
		// posts nothing, while 5000 with "STAY" still posts.
		boolean longTimeoutUsed = DooasteService.getTimeout(service)>=60000;
		if(!longTimeoutUsed || !intent.getAction().equals("STAY")) {
			DooasteService.getHandler(service).postDelayed(DooasteService.getHideRunnable(service),
					DooasteService.getTimeout(service));
			System.gc();
		}
	}
}
