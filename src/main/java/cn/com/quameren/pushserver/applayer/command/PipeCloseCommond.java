/*
 * Marks the close of the pipe, setting only its command type.
 */
package cn.com.quameren.pushserver.applayer.command;

/**
 * the command for {@link BaseCommond} when byte [0] == 0x40; it has no payload.
 * 
 */
public class PipeCloseCommond extends BaseCommond
{
    public PipeCloseCommond()
    {
        this.setCmdType(TYPE_PIPE_CLOSE);
    }
}
