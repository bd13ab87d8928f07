/*
 * Runnable that triggers the gift mount manager's preload when run.
 */
package unnamed;

import com.dorvelio.base.GuangQuanApplication;

public class FlushTask implements Runnable {

	final GuangQuanApplication app;

	public FlushTask(final GuangQuanApplication app) {
		super();
		this.app = app;
	}

	@Override
	public void run() {
		GiftMountManager.getInstance().preload();
	}

}
