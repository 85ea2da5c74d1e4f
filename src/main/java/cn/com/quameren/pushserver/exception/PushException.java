/*
 * Binder-throwable exception whose message is set after construction; getMessage returns only what
 * setMessage stored, so it is null until then.
 */
package cn.com.quameren.pushserver.exception;

import android.os.RemoteException;

/**
 * 推送服务调用顺序错误. It is a RemoteException so that a binder method of IPushServer can throw it.
 */
public class PushException extends RemoteException {

	private static final long serialVersionUID = 1L;

	private String mMessage;

	public PushException() {
		super();
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}

	@Override
	public String getMessage() {
		return mMessage;
	}
}
