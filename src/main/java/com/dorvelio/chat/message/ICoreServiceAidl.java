/*
 * Binder interface through which client processes drive the chat service, in the standard AIDL
 * stub and proxy shape. A client wraps the service's IBinder with asInterface and gets the local
 * object in the same process or a Proxy otherwise. Each Proxy call writes the descriptor and its
 * arguments into a Parcel, which Stub.onTransact reads back in the same order before calling the
 * implementation. All three calls wait for the reply and rethrow any exception written into it,
 * unlike the one-way IBaseServiceCallback.onCallback the service uses in the other direction.
 */
package com.dorvelio.chat.message;

public interface ICoreServiceAidl extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements
			ICoreServiceAidl {
		private static final java.lang.String DESCRIPTOR = "com.dorvelio.chat.message.ICoreServiceAidl";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registers this object under DESCRIPTOR so queryLocalInterface finds it in the same
			// process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an ICoreServiceAidl interface,
		 * generating a proxy if needed.
		 */
		public static ICoreServiceAidl asInterface(android.os.IBinder obj) {
			// A null binder gives null. In the service's own process the stub itself is returned
			// and calls are direct; elsewhere a Proxy marshals them.
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = (android.os.IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ICoreServiceAidl))) {
				return ((ICoreServiceAidl) iin);
			}
			return new ICoreServiceAidl.Stub.Proxy(obj);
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
			// Answers the descriptor query the framework can make on any binder.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_registerBaseServiceCallback: {
				// enforceInterface rejects a Parcel whose leading token is not DESCRIPTOR, which
				// every Proxy call writes first.
				data.enforceInterface(DESCRIPTOR);
				IBaseServiceCallback _arg0;
				// The strong binder is wrapped back into a callback; a null binder yields a null
				// callback, which is passed on as is.
				_arg0 = IBaseServiceCallback.Stub.asInterface(data
						.readStrongBinder());
				this.registerBaseServiceCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterBaseServiceCallback: {
				data.enforceInterface(DESCRIPTOR);
				// Unregistering works with a fresh wrapper because RemoteCallbackList matches
				// callbacks by their binder.
				IBaseServiceCallback _arg0;
				_arg0 = IBaseServiceCallback.Stub.asInterface(data
						.readStrongBinder());
				this.unregisterBaseServiceCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setAllMessage: {
				data.enforceInterface(DESCRIPTOR);
				// Reads must follow the Proxy's writes: the int type first, then the string.
				int msgId = data.readInt();
				this.setAllMessage(msgId, data.readString());
				// Success marker that readException on the calling side checks.
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Used from other processes; forwards each call over mRemote.
		 */
		static class Proxy implements ICoreServiceAidl {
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
			public void registerBaseServiceCallback(IBaseServiceCallback callback)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					// The descriptor token goes first so the Stub's enforceInterface check passes.
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder.
					_data.writeStrongBinder((((callback != null)) ? (callback
							.asBinder()) : (null)));
					// Flags 0 make this a blocking two-way call.
					mRemote.transact(Stub.TRANSACTION_registerBaseServiceCallback,
							_data, _reply, 0);
					// Rethrows any exception the service side wrote into the reply.
					_reply.readException();
				} finally {
					// Both parcels are recycled in finally, also when transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterBaseServiceCallback(
					IBaseServiceCallback callback)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((callback != null)) ? (callback
							.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_unregisterBaseServiceCallback,
							_data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setAllMessage(int what, String msg)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Type then message, the order the Stub's setAllMessage case reads them in.
					_data.writeInt(what);
					_data.writeString(msg);
					mRemote.transact(Stub.TRANSACTION_setAllMessage, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION and must match in Stub and Proxy on both
		 * sides of the binder.
		 */
		static final int TRANSACTION_registerBaseServiceCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_unregisterBaseServiceCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_setAllMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
	}

	/**
	 * 注册回调
	 * 
	 * @param callback
	 * @throws android.os.RemoteException
	 */
	public void registerBaseServiceCallback(IBaseServiceCallback callback)
			throws android.os.RemoteException;

	/**
	 * 解除注册回调
	 * 
	 * @param callback
	 * @throws android.os.RemoteException
	 */
	public void unregisterBaseServiceCallback(IBaseServiceCallback callback)
			throws android.os.RemoteException;

	/**
	 * Sends a message of the given type to the service.
	 * 
	 * @param what
	 *            the message type
	 * @param msg
	 * @throws android.os.RemoteException
	 * @see CoreServiceContants
	 */
	public void setAllMessage(int what, String msg)
			throws android.os.RemoteException;
}
