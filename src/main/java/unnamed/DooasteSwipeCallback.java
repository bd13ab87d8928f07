/*
 * Connects swipe gestures on the notification to the service. Dismissal is always allowed,
 * blocking is left to the service, and each reported direction maps to a dismiss code.
 */
package unnamed;

import android.view.View;

import com.dorvelio.widgets.dooaste.DooasteService;

public class DooasteSwipeCallback implements SwipeDismissTouchListener.SwipeDismissCallback {
	final DooasteService service;

	public DooasteSwipeCallback(DooasteService service) {
		this.service = service;
	}

	@Override
	public boolean canDismiss() {
		return true;
	}

	@Override
	public void onOutsideTouch() {
	}

	@Override
	public boolean shouldBlockSwipe(){
		return DooasteService.shouldBlockSwipe(service);
	}
	
	@Override
	public void onDismiss(View view, Object token, int direction) {
		// Directions 0 and 1 use code 1 when "dismiss_on_swipe" is on (default true), else code 0;
		// direction 2 uses code 0; direction 3 returns before the view is hidden.
		switch(direction){
			case 0:
			case 1:
				if(DooasteService.getPreferences(service).getBoolean("dismiss_on_swipe", true))
					DooasteService.dismiss(service, 1);
				else
					DooasteService.dismiss(service, 0);
				break;
			case 2:
				DooasteService.dismiss(service, 0);
				break;
			case 3:
				return;
			default:
				Logger.log("Overlay", "Unknown direction: "+direction);
		}
		// Unknown directions are logged and still hide the view.
		view.setVisibility(View.GONE);
	}
}
