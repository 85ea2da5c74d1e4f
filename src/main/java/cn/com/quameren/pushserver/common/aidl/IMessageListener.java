/*
 * Defines, over Binder, the calls a push service makes into a client app: connection state,
 * reconnect timing, router info and notifies, plus three queries for the app's name, broadcast
 * action and package. Stub.onTransact unpacks each transaction code into a call on the app's
 * implementation, and Proxy packs the same calls into Parcels on the calling side. Both sides must
 * agree on the descriptor string, the transaction numbers, and the order in which each argument is
 * written and read. Each call waits for the reply, and any exception the other side wrote is
 * rethrown to the caller.
 */
package cn.com.quameren.pushserver.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.com.quameren.pushserver.common.MessageBoxServerRouter;
import cn.com.quameren.pushserver.common.NotifyMsg;

/**
 * Callbacks from the push service to an app. The app implements Stub; the service calls it through
 * asInterface.
 */
public interface IMessageListener extends IInterface {
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements IMessageListener {
		/**
		 * This token is written first in every call, and enforceInterface rejects a Parcel that
		 * carries a different token.
		 */
		private static final String DESCRIPTOR = "cn.com.quameren.pushserver.common.aidl.IMessageListener";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			// attachInterface lets queryLocalInterface return this object to callers in the same
			// process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * cn.com.quameren.pushserver.common.aidl.IMessageListener interface,
		 * generating a proxy if needed.
		 */
		public static IMessageListener asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// In the same process the binder returns the object itself, so calls skip Parcels
			// entirely. Otherwise a Proxy wraps the remote binder.
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IMessageListener))) {
				return ((IMessageListener) iin);
			}
			return new IMessageListener.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Answers with the descriptor so that a caller can check which interface it is
				// bound to.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onReceiveMessagBoxServerRouter: {
				// Each case checks the token first and reads arguments in the order the Proxy
				// wrote them. It then calls the method, and writes the no-exception marker
				// followed by any result.
				data.enforceInterface(DESCRIPTOR);
				MessageBoxServerRouter _arg0;
				// A parcelable "in" argument is preceded by 1, or by 0 for null.
				if ((0 != data.readInt())) {
					_arg0 = MessageBoxServerRouter.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.onReceiveMessagBoxServerRouter(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onPushServerConnecteSuccess: {
				data.enforceInterface(DESCRIPTOR);
				this.onPushServerConnecteSuccess();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onPushServerConnecteFailed: {
				data.enforceInterface(DESCRIPTOR);
				this.onPushServerConnecteFailed();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onReconnecteServerLater: {
				data.enforceInterface(DESCRIPTOR);
				long _arg0;
				// The delay arrives as the long the Proxy wrote, unchanged.
				_arg0 = data.readLong();
				this.onReconnecteServerLater(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onReconnectServerFailed: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				this.onReconnectServerFailed(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getAppName: {
				data.enforceInterface(DESCRIPTOR);
				// For the three queries, the result string is written after the no-exception
				// marker, the order in which transactForString reads it.
				String _result = this.getAppName();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getBroadcastAction: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.getBroadcastAction();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getPackageName: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.getPackageName();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_onReceiveNotify: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				// category is read before the notify's presence flag, mirroring the order in the
				// Proxy's onReceiveNotify.
				_arg0 = data.readInt();
				NotifyMsg _arg1;
				if ((0 != data.readInt())) {
					_arg1 = NotifyMsg.CREATOR.createFromParcel(data);
				} else {
					_arg1 = null;
				}
				this.onReceiveNotify(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			}
			// Codes not handled above fall back to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Holds the remote binder. Each method obtains two Parcels, writes the token and the
		 * arguments, and waits in transact with flags 0. Both Parcels are recycled in finally,
		 * even when transact throws.
		 */
		private static class Proxy implements IMessageListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onReceiveMessagBoxServerRouter(MessageBoxServerRouter mrsr)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Writes 1 followed by the object's fields, or only 0, which is the presence
					// flag the Stub reads back.
					if ((mrsr != null)) {
						_data.writeInt(1);
						mrsr.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onReceiveMessagBoxServerRouter, _data,
							_reply, 0);
					// readException rethrows an exception that the Stub side wrote into the reply.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onPushServerConnecteSuccess() throws RemoteException {
				transactNoArgs(Stub.TRANSACTION_onPushServerConnecteSuccess);
			}

			@Override
			public void onPushServerConnecteFailed() throws RemoteException {
				transactNoArgs(Stub.TRANSACTION_onPushServerConnecteFailed);
			}

			@Override
			public void onReconnecteServerLater(long delayTime) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(delayTime);
					mRemote.transact(Stub.TRANSACTION_onReconnecteServerLater, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onReconnectServerFailed(String reason) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null reason goes through writeString and arrives as null.
					_data.writeString(reason);
					mRemote.transact(Stub.TRANSACTION_onReconnectServerFailed, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getAppName() throws RemoteException {
				return transactForString(Stub.TRANSACTION_getAppName);
			}

			@Override
			public String getBroadcastAction() throws RemoteException {
				return transactForString(Stub.TRANSACTION_getBroadcastAction);
			}

			@Override
			public String getPackageName() throws RemoteException {
				return transactForString(Stub.TRANSACTION_getPackageName);
			}

			@Override
			public void onReceiveNotify(int category, NotifyMsg notify)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(category);
					if ((notify != null)) {
						_data.writeInt(1);
						notify.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onReceiveNotify, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Shared by the two callbacks that carry no arguments; only the transaction code
			 * differs.
			 */
			private void transactNoArgs(int code) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			private String transactForString(int code) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
					// The string is read only after readException, matching the Stub, which writes
					// the no-exception marker before the result.
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		/**
		 * Codes follow declaration order starting from FIRST_CALL_TRANSACTION. Inserting a method
		 * in the middle shifts every later code, so the service and the app must use the same
		 * numbering.
		 */
		static final int TRANSACTION_onReceiveMessagBoxServerRouter = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onPushServerConnecteSuccess = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_onPushServerConnecteFailed = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_onReconnecteServerLater = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_onReconnectServerFailed = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_getAppName = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_getBroadcastAction = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_getPackageName = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_onReceiveNotify = (IBinder.FIRST_CALL_TRANSACTION + 8);
	}

	public void onReceiveMessagBoxServerRouter(MessageBoxServerRouter mrsr) throws RemoteException;

	public void onPushServerConnecteSuccess() throws RemoteException;

	public void onPushServerConnecteFailed() throws RemoteException;

	public void onReconnecteServerLater(long delayTime) throws RemoteException;

	public void onReconnectServerFailed(String reason) throws RemoteException;

	/**
	 * The three queries are answered by the app, and the service gets back plain strings, or null
	 * if the app returns null.
	 */
	public String getAppName() throws RemoteException;

	public String getBroadcastAction() throws RemoteException;

	public String getPackageName() throws RemoteException;

	/**
	 * category travels as a plain int ahead of the notify, which may be null.
	 */
	public void onReceiveNotify(int category, NotifyMsg notify) throws RemoteException;
}
