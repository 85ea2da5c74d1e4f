/*
 * Holds the server's reply to a pipe-create request. The type is fixed to TYPE_PIPE_CREATE_ACK
 * (0x12), and the reply carries a one-byte ack code and a serial number. The meanings of the code
 * values are not defined here.
 */
package cn.com.quameren.pushserver.applayer.command;

/**
 * the command for {@link BaseCommond} when byte [0] == 0x12
 * 
 */
public class PipeCreateAckCommond extends BaseCommond
{
    public PipeCreateAckCommond(byte pAckCode, short pSerialNum)
    {

        this.setCmdType(TYPE_PIPE_CREATE_ACK);
        this.ackCode = pAckCode;
        this.serialNum = pSerialNum;
    }

    /** 返回信息的代码 */
    private byte ackCode;

    /** 序列号 */
    private short serialNum;

    public byte getAckCode()
    {
        return ackCode;
    }

    public void setAckCode(byte pAckCode)
    {
        this.ackCode = pAckCode;
    }

    public short getSerialNum()
    {
        return serialNum;
    }

    public void setSerialNum(short pSerialNum)
    {
        this.serialNum = pSerialNum;
    }
}
