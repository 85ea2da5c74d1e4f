/*
 * Holds a heartbeat acknowledgement. The constructor fixes the command type and keeps the one-byte
 * ack code, which is read back through getAckCode.
 */
package cn.com.quameren.pushserver.applayer.command;

/**
 * the command for {@link BaseCommond} when byte [0] == 0x22
 * 
 */
public class HeartBeatAckCommond extends BaseCommond
{
    /**
     * 0x20 confirms the heartbeat; 0x40 asks the client to connect again.
     */
    public HeartBeatAckCommond(byte pAckCode)
    {
        this.setCmdType(TYPE_HEART_BEAT_ACK);
        this.ackCode = pAckCode;
    }

    /** 返回信息的代码 */
    private byte ackCode;

    public byte getAckCode()
    {
        return ackCode;
    }
}
