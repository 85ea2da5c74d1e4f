/*
 * Acknowledges one push notify by its serial number. The type is fixed in the constructor, and the
 * serial cannot change afterwards.
 */
package cn.com.quameren.pushserver.applayer.command;

/**
 * the command for {@link BaseCommond} when byte [0] == 0x62
 * 
 */
public class NotifyPushAckCommond extends BaseCommond
{
    /**
     * The serial is the one of the NotifyPushCommond being confirmed.
     */
    public NotifyPushAckCommond(short pSerialNum)
    {
        this.setCmdType(TYPE_NOTIFY_PUSH_ACK);
        this.serialNum = pSerialNum;
    }

    /** 序列号 */
    private short serialNum;

    public short getSerialNum()
    {
        return serialNum;
    }
}
