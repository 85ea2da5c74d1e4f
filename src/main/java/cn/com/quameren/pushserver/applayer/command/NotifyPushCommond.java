/*
 * Server-to-client notify push. The constructor fixes the type to TYPE_NOTIFY_PUSH (0x61) and
 * stores the app key, category key, serial number and the still-encoded payload. SendMessageToApp
 * later decodes that payload and routes it by app key.
 */
package cn.com.quameren.pushserver.applayer.command;

/**
 * 
* <br>类描述:这个类用于封装服务器发送到客户端时候的数据包
*
 */
public class NotifyPushCommond extends BaseCommond
{
    public NotifyPushCommond(short pAppKey, short pCategoryKey, short pSerialNum, byte[] pDataPacket)
    {
        this.setCmdType(TYPE_NOTIFY_PUSH);
        this.appKey = pAppKey;
        this.categoryKey = pCategoryKey;
        // This serial number is the one a notify acknowledgement sent back to the server carries.
        this.serialNum = pSerialNum;
        this.dataPacket = pDataPacket;
    }
    
    /** 应用Key */
    private short appKey;
    
    /** 类型Key */
    private short categoryKey;

    /** 序列号 */
    private short serialNum;
    
    /** 消息数据 */
    private byte[] dataPacket;

    public short getAppKey()
    {
        return appKey;
    }

    public void setAppKey(short pAppKey)
    {
        this.appKey = pAppKey;
    }

    public short getSerialNum()
    {
        return serialNum;
    }

    public void setSerialNum(short pSerialNum)
    {
        this.serialNum = pSerialNum;
    }

    /**
     * Returns the stored array itself rather than a copy, so a change made by the caller is seen
     * by this command.
     */
    public byte[] getDataPacket()
    {
        return dataPacket;
    }

    public void setDataPacket(byte[] pDataPacket)
    {
        this.dataPacket = pDataPacket;
    }

    public short getCategoryKey()
    {
        return categoryKey;
    }

    public void setCategoryKey(short pCategoryKey)
    {
        this.categoryKey = pCategoryKey;
    }
}
