/*
 * Common base for the protocol commands. It holds the one-byte command type, which each subclass
 * sets in its constructor, and the id of the client the command belongs to. It also defines the
 * type codes.
 */
package cn.com.quameren.pushserver.applayer.command;

/**
 * the base command for all command for package
 */
public class BaseCommond
{
    /**
     * 指令类型常量
     */
    public static final byte TYPE_PIPE_CREATE = 0x11;

    /**
     * Each ack code is its request code plus one: 0x11 gives 0x12, 0x21 gives 0x22 and 0x61 gives
     * 0x62.
     */
    public static final byte TYPE_PIPE_CREATE_ACK = 0x12;

    public static final byte TYPE_HEART_BEAT = 0x21;

    public static final byte TYPE_HEART_BEAT_ACK = 0x22;

    public static final byte TYPE_PIPE_CLOSE = 0x40;

    public static final byte TYPE_NOTIFY_PUSH = 0x61;

    public static final byte TYPE_NOTIFY_PUSH_ACK = 0x62;

    /**
     * 指令类型
     */
    private byte cmdType;
    
    /** 发送指令应用客户端ID */
    private int belongClientId;

    public byte getCmdType()
    {
        return cmdType;
    }

    public void setCmdType(byte pCmdType)
    {
        this.cmdType = pCmdType;
    }

    public int getBelongClientId()
    {
        return belongClientId;
    }
    
    public void setBelongClientId(int pCientId)
    {
        this.belongClientId = pCientId;
    }
}
