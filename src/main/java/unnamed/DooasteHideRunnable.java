/*
 * Runs a timed hide check for the service's notification. It dismisses the notification when the
 * content container rests untranslated; otherwise it re-posts the hide runnable for another
 * timeout.
 */
package unnamed;

import android.view.ViewGroup;

import com.dorvelio.widgets.dooaste.DooasteService;

public class DooasteHideRunnable implements Runnable {
	final DooasteService service;

	public DooasteHideRunnable(DooasteService service) {
		this.service = service;
	}

	@Override
	public void run() {
		ViewGroup cv = DooasteService.getLayoutHelper(service).getContentContainer(DooasteService.getNotificationView(service));
		// A nonzero translation means the content is mid-swipe, so the check is put off by one
		// more timeout instead of dismissing.
		if(cv.getTranslationX()==0f && cv.getTranslationY()==0f) {
			// A timeout of exactly 60000 ms suppresses the automatic dismiss; any other value
			// dismisses with code 0.
			if(DooasteService.getTimeout(service)!=60000)
				DooasteService.dismiss(service, 0);
		} else
			DooasteService.getHandler(service).postDelayed(DooasteService.getHideRunnable(service),
					DooasteService.getTimeout(service));
	}
}
