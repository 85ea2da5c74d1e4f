/*
 * Holds one category's sync state: the sync key, next number and next byte offset that
 * GeneratRequest copies into single or batch requests, and that SyncMessageTask.changeRequest
 * overwrites in place.
 */
package cn.com.quameren.sync;

import java.io.Serializable;

/**
 * 一个sync实体 由categoryKey，synckey，nextNum，nextByte组成
 */
public class LocalSyncParam implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable while this class keeps a compatible shape.
	 */
	public static final long serialVersionUID = 11L;
	private long syncKey;
	private short nextNum;
	private short categoryKey;
	private int nextByte;

	/**
	 * Leaves nextByte at its default of 0.
	 */
	public LocalSyncParam(short category, long synckey, short nextnum) {
		super();
		this.syncKey = synckey;
		this.nextNum = nextnum;
		this.categoryKey = category;
	}

	public LocalSyncParam(short category, long synckey, short nextnum,
			int nextbyte) {
		super();
		this.syncKey = synckey;
		this.nextNum = nextnum;
		this.categoryKey = category;
		this.nextByte = nextbyte;
	}

	public int getNextByte() {
		return nextByte;
	}

	public void setNextByte(int nextByte) {
		this.nextByte = nextByte;
	}

	public long getSyncKey() {
		return syncKey;
	}

	public void setSyncKey(long syncKey) {
		this.syncKey = syncKey;
	}

	public short getNextNum() {
		return nextNum;
	}

	public void setNextNum(short nextNum) {
		this.nextNum = nextNum;
	}

	public short getCategoryKey() {
		return categoryKey;
	}

	public void setCategoryKey(short categoryKey) {
		this.categoryKey = categoryKey;
	}
}
