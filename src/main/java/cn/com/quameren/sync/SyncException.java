/*
 * Checked exception with a message only; SyncMessageTask throws it before the box router is set.
 */
package cn.com.quameren.sync;

public class SyncException extends Exception{
	public SyncException(String msg) {
		super(msg);
	}
}
