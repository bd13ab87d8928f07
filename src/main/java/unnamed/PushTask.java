/*
 * Defers one push notification: it holds the application and the push object, and hands the push
 * to the application when run.
 */
package unnamed;

import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.chat.model.PushObject;

public class PushTask implements Runnable {

	final GuangQuanApplication app;

	final PushObject push;

	public PushTask(final GuangQuanApplication app,final PushObject push) {
		super();
		this.app = app;
		this.push = push;
	}

	@Override
	public void run() {
		this.app.showPushNotification(this.push);
	}

}
