/*
 * Runs a fixed startup sequence on the application object. It touches the letter database helper,
 * starts and then binds the core service, resets the font scale and refreshes the message count.
 */
package unnamed;

import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.chat.letterdb.LetterDBHelper;

public class AppInitTask implements Runnable {

	final GuangQuanApplication app;

	public AppInitTask(final GuangQuanApplication app) {
		super();
		this.app = app;
	}

	@Override
	public void run() {
		// Called only for its side effect; the returned instance is discarded.
		LetterDBHelper.getInstance();
		GuangQuanApplication.startCoreServiceFrom(this.app);
		GuangQuanApplication.bindCoreServiceFrom(this.app);
		this.app.resetFontScale();
		this.app.refreshMessageCount();
	}

}
