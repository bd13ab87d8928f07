/*
 * Tracks the binding to the core service. On connect it stores the binder as the AIDL interface
 * and registers the application's callback. On disconnect it clears the stored reference.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.chat.message.ICoreServiceAidl;

public class CoreServiceConnection implements ServiceConnection {

	final GuangQuanApplication app;

	public CoreServiceConnection(final GuangQuanApplication app) {
		super();
		this.app = app;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		GuangQuanApplication.setCoreService((ICoreServiceAidl) null);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		GuangQuanApplication.setCoreService(ICoreServiceAidl.Stub.asInterface(service));
		try {
			// A RemoteException here is only logged, so the service stays stored without the
			// callback registered.
			GuangQuanApplication.getCoreService().registerBaseServiceCallback(this.app.serviceCallback);
		} catch (RemoteException e) {
			Logger.logException(e);
		}
	}

}
