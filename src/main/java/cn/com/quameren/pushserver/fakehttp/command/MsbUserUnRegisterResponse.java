/*
 * Close-service response holding a single acknowledgement code, with command type 65 set in its
 * only constructor.
 */
package cn.com.quameren.pushserver.fakehttp.command;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;

public class MsbUserUnRegisterResponse extends BaseCommond {
	private byte ackCode;

	@Override
	public String toString() {
		return " 关闭服务响应包: " + "  ackCode=" + ackCode;
	}

	public MsbUserUnRegisterResponse(byte ackCode) {
		super();
		super.setCmdType((byte) 65);
		this.ackCode = ackCode;
	}

	public byte getAckCode() {
		return ackCode;
	}

	public void setAckCode(byte ackCode) {
		this.ackCode = ackCode;
	}

}
