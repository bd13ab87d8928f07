package unnamed;

import com.dorvelio.base.GuangQuanApplication;

/**
 * Restarts the core service and then reposts itself on the application handler. It repeats every
 * 8000 ms until removed from that handler.
 */
public class PeriodicTask implements Runnable {

	final GuangQuanApplication app;

	public PeriodicTask(final GuangQuanApplication app) {
		super();
		this.app = app;
	}

	@Override
	public void run() {
		GuangQuanApplication.startCoreServiceFrom(this.app);
		GuangQuanApplication.getHandler(this.app).postDelayed(this, 8 * 1000);
	}

}
