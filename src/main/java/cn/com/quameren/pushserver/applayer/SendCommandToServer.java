package cn.com.quameren.pushserver.applayer;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.applayer.command.NotifyPushAckCommond;
import cn.com.quameren.pushserver.applayer.command.PipeCloseCommond;
import cn.com.quameren.pushserver.applayer.command.PipeCreateCommond;
import cn.com.quameren.pushserver.netlayer.ConnectionManager;
import cn.com.quameren.pushserver.util.CodecException;
import cn.com.quameren.pushserver.util.DataConvertUtil;
import cn.com.quameren.pushserver.util.Logger;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class SendCommandToServer
{
	/**
	 * Never changed in this class, so every pipe-create command sent from here carries serial
	 * number 1.
	 */
	private short mSerialNum = 1;

	private void sendCommand(BaseCommond puCommand) throws CodecException
	{
		ConnectionManager.getInstance().sendCommand(puCommand);
	}

	/**
	 * a list of saving command.
	 */
	private ArrayList<BaseCommond> mNoSendCommands;

	/**
	 * 
	 * @param puCommand
	 */
	private void addNoSendCommandToList(BaseCommond puCommand)
	{
		if (mNoSendCommands == null)
			mNoSendCommands = new ArrayList<BaseCommond>(2);

		if (!mNoSendCommands.contains(puCommand))
			mNoSendCommands.add(puCommand);
	}

	/**
	 * send confirm message to server.
	 * 
	 * @param pSerialNum
	 *            the serial number of the received notify push command.
	 * @throws CodecException
	 *             : exception when trying to encode the command to byte array.
	 */
	public void sendNotifyAckCommand(short pSerialNum) throws CodecException
	{
		// The ack carries the serial number of the notify it confirms, so the server can match the
		// two.
		NotifyPushAckCommond command = new NotifyPushAckCommond(pSerialNum);
		Logger.i("--发送确认消息给服务器  类型=" + command.getCmdType(), true);
		sendCommand(command);
	}

	/**
	 * create pipe.
	 * 
	 * @throws CodecException
	 */
	public void sendCreatePipeCommand(String pSecurityKey, byte[] deviceToken)
			throws CodecException
	{
		// PipeCreateCommond puts the key at offset 8, so this time array must be exactly 8 bytes
		// long.
		byte[] time = DataConvertUtil.longToBytes(System.currentTimeMillis());
		try
		{
			PipeCreateCommond pipeCreateCommond = new PipeCreateCommond(
					pSecurityKey, mSerialNum, deviceToken, time);
			sendCommand(pipeCreateCommond);
		}
		catch (NoSuchAlgorithmException e)
		{
			// If MD5 is unavailable, the error is only logged and nothing is sent. Callers get no
			// exception.
			e.printStackTrace();
			Logger.e(e, false);
		}
	}

	/**
	 * close pipe.
	 * 
	 * @throws CodecException
	 */
	public void sendClosePipeCommand() throws CodecException
	{
		PipeCloseCommond pipeClose = new PipeCloseCommond();
		sendCommand(pipeClose);
	}
}
