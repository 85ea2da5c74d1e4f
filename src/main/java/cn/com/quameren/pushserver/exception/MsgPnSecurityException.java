/*
 * Checked exception that keeps an integer error code beside its message, so callers can branch on
 * the code instead of the text.
 */
package cn.com.quameren.pushserver.exception;

/**
 * 安全密钥加密、解密时的异常, with the error code of MsgPnConstants (EncoderError or DecoderError).
 */
public class MsgPnSecurityException extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode;

	public MsgPnSecurityException(int errCode, String errMsg) {
		super(errMsg);
		this.errorCode = errCode;
	}

	public int getErrorCode() {
		return this.errorCode;
	}
}
