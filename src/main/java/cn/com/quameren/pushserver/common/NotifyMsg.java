/*
 * Carries one push notification (a type code, alert text, an opaque byte payload and a badge
 * count) and passes it across processes as a Parcelable. The type is stored as a byte, and the
 * nested enum converts between that byte and its named form. In the Parcel format the payload
 * length comes before the bytes. readFromParcel reads the fields back in the same order and leaves
 * pushPacket null when the length is 0.
 */
package cn.com.quameren.pushserver.common;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyMsg implements Parcelable {
	private byte notifyType;//消息类型：1：盒子服务器同步通知类消息；2：车端服务器同步通知类消息；3：只显示通知，不驱动APP同步（如运营活动等）
	private String alertMsg;//通知提示内容
	private byte[] pushPacket;//推送内容同步信息
	/**
	 * Defaults to -1, so every constructor except the four-argument one leaves the badge hidden.
	 */
	private int badge = -1;//badge：1~n：有未读消息时，用来显示数字；-1：隐藏badge显示；0，删除badgeView和-1效果一样
	
	public static enum NotifyType {
		BOX_SERVER_SYNC_NOTIFY, // 盒子服务器同步通知类消息
		BUS_SERVER_SYNC_NOTIFY, // 车端服务器同步通知
		ONLY_PUSH_NOTIFY; // 只显示通知，不驱动APP同步（如运营活动等）
		
		/**
		 * BUS_SERVER_SYNC_NOTIFY gives 2 and ONLY_PUSH_NOTIFY gives 3, while
		 * BOX_SERVER_SYNC_NOTIFY reaches the default and keeps the initial 1.
		 */
		public static byte getNotifyTypeByEnum(NotifyType notifyType) {
			byte type = 1;
			switch (notifyType) {
			case BUS_SERVER_SYNC_NOTIFY:
				type = 2;
				break;
			case ONLY_PUSH_NOTIFY:
				type = 3;
				break;
			default:
				break;
			}
			return type;
		}
		
		/**
		 * Inverse of getNotifyTypeByEnum. Any byte outside 1..3, such as 0 or 7, returns
		 * BOX_SERVER_SYNC_NOTIFY, so an unknown byte does not survive a round trip.
		 */
		public static NotifyType getEnumByNotifyType(byte notifyType) {
			NotifyType type = BOX_SERVER_SYNC_NOTIFY;
			switch (notifyType) {
			case 1:
				type = BOX_SERVER_SYNC_NOTIFY;
				break;
			case 2:
				type = BUS_SERVER_SYNC_NOTIFY;
				break;
			case 3:
				type = ONLY_PUSH_NOTIFY;
				break;
			default:
				break;
			}
			return type;
		}
	}
	
	public NotifyMsg(NotifyType notifyType) {
		this.notifyType = NotifyType.getNotifyTypeByEnum(notifyType);
	}
	public NotifyMsg(NotifyType notifyType, String alertMsg) {
		this.notifyType = NotifyType.getNotifyTypeByEnum(notifyType);
		this.alertMsg = alertMsg;
	}
	public NotifyMsg(NotifyType notifyType, String alertMsg, byte[] pushPacket) {
		this.notifyType = NotifyType.getNotifyTypeByEnum(notifyType);
		this.alertMsg = alertMsg;
		this.pushPacket = pushPacket;
	}
	public NotifyMsg(NotifyType notifyType, String alertMsg, byte[] pushPacket, int badge) {
		this.notifyType = NotifyType.getNotifyTypeByEnum(notifyType);
		this.alertMsg = alertMsg;
		this.pushPacket = pushPacket;
		this.badge = badge;
	}
	/**
	 * Leaves notifyType at 0, which getNotifyType reports as BOX_SERVER_SYNC_NOTIFY. CREATOR uses
	 * this constructor before readFromParcel fills the fields.
	 */
	public NotifyMsg() {}
	
	public String getAlertMsg() {
		return alertMsg;
	}
	public void setAlertMsg(String alertMsg) {
		this.alertMsg = alertMsg;
	}
	public NotifyType getNotifyType() {
		return NotifyType.getEnumByNotifyType(notifyType);
	}
	public byte[] getPushPacket() {
		return pushPacket;
	}
	public void setPushPacket(byte[] pushPacket) {
		this.pushPacket = pushPacket;
	}
	
	public int getBadge() {
		return badge;
	}
	public void setBadge(int badge) {
		this.badge = badge;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(notifyType);
		dest.writeString(alertMsg);
		// A null payload and an empty payload both write length 0, so after the round trip both
		// read back as null.
		if (pushPacket != null && pushPacket.length > 0) {
			dest.writeInt(pushPacket.length);
			// writeByteArray also records its own length. The explicit int written above is what
			// readFromParcel uses to size the array that readByteArray fills.
			dest.writeByteArray(pushPacket);
		} else {
			dest.writeInt(0);
		}
		
		dest.writeInt(badge);
	}
	
	public void readFromParcel(Parcel in) {
		notifyType = in.readByte();
		alertMsg = in.readString();
		int pushPackLen = in.readInt();
		// A length of 0 skips the array read, which keeps the reader in step with the else branch
		// of writeToParcel. pushPacket then keeps its previous value, which is null for a new
		// object.
		if (pushPackLen > 0) {
			pushPacket = new byte[pushPackLen];
			in.readByteArray(pushPacket);
		}
		badge = in.readInt();
	}
	
	public static final Parcelable.Creator<NotifyMsg> CREATOR = new Parcelable.Creator<NotifyMsg>() {
		@Override
		public NotifyMsg createFromParcel(Parcel in) {
			NotifyMsg mbsr = new NotifyMsg();
			mbsr.readFromParcel(in);
			return mbsr;
		}

		@Override
		public NotifyMsg[] newArray(int size) {
			return new NotifyMsg[size];
		}
	};
}
