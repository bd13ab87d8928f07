package com.dorvelio.chat.message;

/**
 * Callback through which the service sends messages to its clients.
 */

public interface IBaseServiceCallback extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements
			IBaseServiceCallback {
		/**
		 * The descriptor is the interface token. Both sides must use the same string, or
		 * enforceInterface rejects the call.
		 */
		private static final java.lang.String DESCRIPTOR = "com.dorvelio.chat.message.IBaseServiceCallback";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IBaseServiceCallback interface,
		 * generating a proxy if needed.
		 */
		public static IBaseServiceCallback asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = (android.os.IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			// In the same process the stub itself is returned and calls skip parceling. Otherwise
			// a Proxy wraps the binder.
			if (((iin != null) && (iin instanceof IBaseServiceCallback))) {
				return ((IBaseServiceCallback) iin);
			}
			return new IBaseServiceCallback.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onCallback: {
				// Fields must be read in the proxy's write order: int, then string.
				data.enforceInterface(DESCRIPTOR);
				int msgId = data.readInt();
				String message = data.readString();
				this.onCallback(msgId, message);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		static class Proxy implements IBaseServiceCallback {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onCallback(int msgId, String message)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(msgId);
					_data.writeString(message);
					// FLAG_ONEWAY means the service does not wait for the client and gets no
					// reply. An exception inside the client is never reported back.
					mRemote.transact(Stub.TRANSACTION_onCallback, _data, null,
							android.os.IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}

		/**
		 * Codes must match between proxy and stub in every process that uses this interface.
		 */
		static final int TRANSACTION_onCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	/**
	 * Receives a message from the service.
	 * 
	 * @param msgId
	 * @param msg the message as a string
	 * @throws android.os.RemoteException
	 */
	public void onCallback(int msgId, String msg)
			throws android.os.RemoteException;
}
