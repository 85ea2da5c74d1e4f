/*
 * Holds a server address (IP and port), a key string and an optional reply status, and carries
 * them between Android processes through a Parcel. writeToParcel flattens the fields, and CREATOR
 * rebuilds an object by calling readFromParcel on a new instance. Reading always creates a
 * ResponseStatus, so a router written without one comes back with ackCode 0 and a null ackMessage
 * instead of a null status.
 */
package cn.com.quameren.pushserver.common;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageBoxServerRouter implements Parcelable {
	private String IP;
	private int port;
	private String bSecurityKey;
	
	/**
	 * Null until setStatus is called or the object is read from a Parcel; writeToParcel checks for
	 * null before using it.
	 */
	private ResponseStatus status;
	
	public ResponseStatus getStatus() {
		return status;
	}

	public void setStatus(ResponseStatus status) {
		this.status = status;
	}

	public void setIP(String iP) {
		IP = iP;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public void setbSecurityKey(String bSecurityKey) {
		this.bSecurityKey = bSecurityKey;
	}
	public String getIP() {
		return IP;
	}
	public int getPort() {
		return port;
	}
	public String getbSecurityKey() {
		return bSecurityKey;
	}
	public MessageBoxServerRouter() {}
	
	public MessageBoxServerRouter(String IP, int port, String bSecurityKey) {
		this.IP = IP;
		this.port = port;
		this.bSecurityKey = bSecurityKey;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is IP, key, port, ackCode, ackMessage. readFromParcel must read in exactly this
		// order, or every later field is misread. A router without a status writes 0 and null.
		dest.writeString(IP);
		dest.writeString(bSecurityKey);
		dest.writeInt(port);
		
		dest.writeInt(status != null ? status.ackCode : 0);
		dest.writeString(status != null ? status.ackMessage : null);
	}
	
	/**
	 * Expects the Parcel to be positioned at the start of this object's data, as CREATOR arranges.
	 */
	public void readFromParcel(Parcel in) {
		IP = in.readString();
		bSecurityKey = in.readString();
		port = in.readInt();
		// ResponseStatus is a non-static inner class, so this creates it bound to the current
		// router.
		status = new ResponseStatus();
		status.ackCode = in.readInt();
		status.ackMessage = in.readString();
	}

	public static final Parcelable.Creator<MessageBoxServerRouter> CREATOR = new Parcelable.Creator<MessageBoxServerRouter>() {
		@Override
		public MessageBoxServerRouter createFromParcel(Parcel in) {
			MessageBoxServerRouter mbsr = new MessageBoxServerRouter();
			mbsr.readFromParcel(in);
			return mbsr;
		}

		@Override
		public MessageBoxServerRouter[] newArray(int size) {
			return new MessageBoxServerRouter[size];
		}
	};
	
	/**
	 * Because it is not static, code outside the router must write router.new ResponseStatus(...)
	 * to build one.
	 */
	public class ResponseStatus {
		public int ackCode;//返回码
		public String ackMessage;//返回信息
		
		public ResponseStatus(String ackMessage, int ackCode) {
			this.ackMessage = ackMessage;
			this.ackCode = ackCode;
		}
		
		public ResponseStatus() {}
	}
}
