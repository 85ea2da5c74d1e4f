/*
 * Carries the message bodies fetched for one category across Android component boundaries as a
 * Parcelable. The parcel holds a count, then for each message an int length followed by the byte
 * array, then the category as an int. readFromParcel must read in exactly this order.
 */
package cn.com.quameren.sync.getmessage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 获取到的消息的内容
 *
 */
public class SyncMessage implements Parcelable {

	private ArrayList<byte[]> mMessageContents;

	private int mCategory;

	public SyncMessage() {
	}

	public SyncMessage(ArrayList<byte[]> mMessageContentMap, int categoryKey) {
		this.mMessageContents = mMessageContentMap;
		this.mCategory = categoryKey;
	}

	public ArrayList<byte[]> getMessageContents() {
		return mMessageContents;
	}

	public void setmMessageContents(ArrayList<byte[]> mMessageContents) {
		this.mMessageContents = mMessageContents;
	}

	public int getCategory() {
		return mCategory;
	}

	public void setmCategory(short mCategory) {
		this.mCategory = mCategory;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeMsgContentsToParcel(dest);
		dest.writeInt(mCategory);
	}

	public static final Parcelable.Creator<SyncMessage> CREATOR = new Parcelable.Creator<SyncMessage>() {

		public SyncMessage createFromParcel(Parcel in) {

			SyncMessage mc = new SyncMessage();
			mc.readFromParcel(in);
			return mc;
		}

		public SyncMessage[] newArray(int size) {
			return new SyncMessage[size];
		}

	};

	private void writeMsgContentsToParcel(Parcel dest) {
		// Entries must not be null, since the length of each one is written.
		if (mMessageContents != null) {
			int len = mMessageContents.size();
			dest.writeInt(len);

			for (int i = 0; i < len; i++) {
				byte[] msgContent = mMessageContents.get(i);
				// The extra length lets the reader allocate an array of the right size before
				// readByteArray fills it; for example, a 5-byte message is written as 5 and then
				// the array.
				dest.writeInt(msgContent.length);
				dest.writeByteArray(msgContent);
			}
		} else {
			// 读取时总会先读长度，这里写入空列表的长度
			dest.writeInt(0);
		}
	}

	private void readMsgContentsFromParcle(Parcel in) {

		int len = in.readInt();
		// A null list that was written out comes back as an empty list, not as null.
		mMessageContents = new ArrayList<byte[]>(len);
		for (int i = 0; i < len; i++) {
			byte[] msgContent = new byte[in.readInt()];
			in.readByteArray(msgContent);
			mMessageContents.add(msgContent);
		}
	}

	public void readFromParcel(Parcel in) {
		readMsgContentsFromParcle(in);
		// The category is narrowed to short on read, matching the short parameter of setmCategory.
		mCategory = (short) in.readInt();
	}

}
