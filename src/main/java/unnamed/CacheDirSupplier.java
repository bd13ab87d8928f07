/*
 * Supplies the cache directory through the Fresco Supplier interface, preferring external storage.
 */
package unnamed;

import com.facebook.common.internal.Supplier;
import com.dorvelio.base.GuangQuanApplication;

import java.io.File;

public class CacheDirSupplier implements Supplier {

	final GuangQuanApplication app;

	public CacheDirSupplier(final GuangQuanApplication app) {
		super();
		this.app = app;
	}

	@Override
	public Object get() {
		return resolveCacheDir();
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	public File resolveCacheDir() {
		File root = this.app.getApplicationContext().getExternalCacheDir();
		if (root != null) {
			if (root.exists() || root.mkdirs()) {
				Logger.logDebug("application", "cache file=" + root.toString());
				return root;
			}
		}
		File cache = this.app.getApplicationContext().getCacheDir();
		Logger.logDebug("application", "cache file=" + cache.toString());
		return cache;
	}

}
