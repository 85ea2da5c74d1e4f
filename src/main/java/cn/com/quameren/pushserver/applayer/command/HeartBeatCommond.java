/*
 * Carries a heartbeat and its interval. The command type is fixed in the constructor, while the
 * interval stays changeable.
 */
package cn.com.quameren.pushserver.applayer.command;

/**
 * the command for {@link BaseCommond} when byte [0] == 0x21
 * 
 */
public class HeartBeatCommond extends BaseCommond
{
    /**
     * A positive interval is sent in the 5-byte form; zero or a negative value, such as the -1
     * TCPDecoder sets when the frame has none, goes out in the 3-byte form.
     */
    public HeartBeatCommond(short pHeartBeat)
    {
        this.setCmdType(TYPE_HEART_BEAT);
        this.heartBeat = pHeartBeat;
    }

    /** 心跳间隔（秒） */
    private short heartBeat;

    public short getHeartBeat()
    {
        return heartBeat;
    }

    /**
     * Changing the sign of the interval switches which frame form this command is sent in.
     */
    public void setHeartBeat(short pHeartBeat)
    {
        this.heartBeat = pHeartBeat;
    }
}
