/*
 * Forwards a click on the notification view to the service, passing the service's
 * "floating_window" preference (default false) as the second argument.
 */
package unnamed;

import android.view.View;

import com.dorvelio.widgets.dooaste.DooasteService;

public class DooasteClickListener implements View.OnClickListener {
	final DooasteService service;

	public DooasteClickListener(DooasteService service) {
		this.service = service;
	}

	@Override
	public void onClick(View v) {
		boolean longClickLaunchesApp= DooasteService.getPreferences(service).getBoolean("floating_window", false);
		service.onNotificationClick(v, longClickLaunchesApp);
	}
}
