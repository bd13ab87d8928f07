/*
 * Runs when the dismiss animation of the service's notification view ends. It hides that view with
 * GONE, then maps endAction to a service call.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dorvelio.widgets.dooaste.DooasteService;

public class DooasteDismissAnimatorListener extends AnimatorListenerAdapter {
	final DooasteService service;
	final int endAction;

	public DooasteDismissAnimatorListener(DooasteService service,
										  int endAction) {
		super();
		this.service = service;
		this.endAction = endAction;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		DooasteService.getNotificationView(service).setVisibility(View.GONE);
		// An endAction of 1 calls onDismissed(true) and 2 calls onDismissed(false); any other
		// value, such as 0, stops the service itself.
		if (endAction == 1)
			service.onDismissed(true);
		else if (endAction == 2)
			service.onDismissed(false);
		else
			service.stopSelf();
	}
}
