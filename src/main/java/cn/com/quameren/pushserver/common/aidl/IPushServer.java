/*
 * Binder IPC contract for a push service with four calls: open and close a push session for a
 * listener, register a message server, and ask whether the service is connected. The service side
 * extends Stub, whose onTransact checks the interface token, reads the arguments in the order the
 * matching Proxy method wrote them, calls the implementation and writes the reply. Clients get an
 * IPushServer from Stub.asInterface, which returns the local object in the same process and a
 * Proxy over the IBinder otherwise. Argument order and transaction codes must agree on both sides.
 */
package cn.com.quameren.pushserver.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPushServer extends IInterface {
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements IPushServer {
		/**
		 * Token that every Proxy call writes and onTransact verifies with enforceInterface;
		 * asInterface also uses it to find a same-process implementation.
		 */
		private static final String DESCRIPTOR = "cn.com.quameren.pushserver.common.aidl.IPushServer";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * cn.com.quameren.pushserver.common.aidl.IPushServer interface,
		 * generating a proxy if needed.
		 */
		public static IPushServer asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A binder from the same process yields the stub itself, so calls skip Parcel
			// marshalling entirely.
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IPushServer))) {
				return ((IPushServer) iin);
			}
			return new IPushServer.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers the framework's descriptor query with the token string.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_openPushServer: {
				data.enforceInterface(DESCRIPTOR);
				IMessageListener _arg0;
				// The listener travels as a binder and is wrapped back into an IMessageListener,
				// which is a proxy when the listener lives in another process; a null binder
				// yields null.
				_arg0 = IMessageListener.Stub.asInterface(data.readStrongBinder());
				int _arg1;
				_arg1 = data.readInt();
				byte _arg2;
				_arg2 = data.readByte();
				long _arg3;
				_arg3 = data.readLong();
				this.openPushServer(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_closePushServer: {
				data.enforceInterface(DESCRIPTOR);
				IMessageListener _arg0;
				_arg0 = IMessageListener.Stub.asInterface(data.readStrongBinder());
				int _arg1;
				_arg1 = data.readInt();
				long _arg2;
				_arg2 = data.readLong();
				boolean _arg3;
				// Booleans travel as ints, and any nonzero value reads as true, which matches the
				// 1 or 0 the Proxy writes.
				_arg3 = (0 != data.readInt());
				this.closePushServer(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerMessageServer: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				long _arg1;
				_arg1 = data.readLong();
				byte _arg2;
				_arg2 = data.readByte();
				this.registerMessageServer(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isConnectedWithServer: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isConnectedWithServer();
				reply.writeNoException();
				// The reply carries the result as 1 or 0 after the no-exception header, in the
				// order the Proxy reads them.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			}
			// Codes not handled above fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client-side marshaller: each method fills a new request Parcel, sends it with transact
		 * using flags 0 so the call blocks until the reply arrives, then reads that reply.
		 */
		private static class Proxy implements IPushServer {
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
			public void openPushServer(IMessageListener dataPacketListener,
					int appKey, byte channelKey, long userID)
					throws RemoteException {
				// Both Parcels come from Parcel's pool and are recycled in the finally block, even
				// when transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((dataPacketListener != null)) ? (dataPacketListener
							.asBinder()) : (null)));
					_data.writeInt(appKey);
					_data.writeByte(channelKey);
					_data.writeLong(userID);
					mRemote.transact(Stub.TRANSACTION_openPushServer, _data,
							_reply, 0);
					// Reads the reply header; if the service wrote an exception instead of
					// writeNoException, that exception is rethrown here in the caller.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void closePushServer(IMessageListener dataPacketListener,
					int appKey, long userID, boolean isClosePushTask)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((dataPacketListener != null)) ? (dataPacketListener
							.asBinder()) : (null)));
					_data.writeInt(appKey);
					_data.writeLong(userID);
					// Encoded as 1 or 0 to match the nonzero test in onTransact.
					_data.writeInt(((isClosePushTask) ? (1) : (0)));
					mRemote.transact(Stub.TRANSACTION_closePushServer, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerMessageServer(int appKey, long userID,
					byte channelKey) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(appKey);
					_data.writeLong(userID);
					// In this call userID comes before channelKey, the reverse of openPushServer,
					// and the registerMessageServer case in onTransact reads them in this same
					// order.
					_data.writeByte(channelKey);
					mRemote.transact(Stub.TRANSACTION_registerMessageServer,
							_data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isConnectedWithServer() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isConnectedWithServer,
							_data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION. Reordering them breaks calls between
		 * clients and services built against different orderings.
		 */
		static final int TRANSACTION_openPushServer = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_closePushServer = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_registerMessageServer = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_isConnectedWithServer = (IBinder.FIRST_CALL_TRANSACTION + 3);
	}

	public void openPushServer(IMessageListener dataPacketListener, int appKey,
			byte channelKey, long userID) throws RemoteException;

	public void closePushServer(IMessageListener dataPacketListener,
			int appKey, long userID, boolean isClosePushTask)
			throws RemoteException;

	public void registerMessageServer(int appKey, long userID, byte channelKey)
			throws RemoteException;

	public boolean isConnectedWithServer() throws RemoteException;
}
