package unnamed;

import android.content.Context;

import com.dorvelio.base.GuangQuanApplication;

/**
 * Validator that ignores its input and returns the application's isProxySet result.
 */
public final class AppReadyChecker implements StringValidator {

	@Override
	public boolean validate(String input) {
		return GuangQuanApplication.isProxySet((Context) GuangQuanApplication.getInstance());
	}

}
