/*
 * Checked exception that carries an integer error code alongside its message, read back with
 * getErrorCode.
 */
package cn.com.quameren.pushserver.util;

public class CodecException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	private int errorCode;
	public CodecException(int errCode,String errMsg){
		super(errMsg);
		this.errorCode=errCode;
	}
	
	public int getErrorCode(){
		return this.errorCode;
	}

}
