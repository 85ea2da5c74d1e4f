/*
 * Turns one raw frame into a command object: byte 2 selects the command type, decode dispatches on
 * it to a private helper, and the helper copies fixed-offset fields out of the array into a new
 * command. Frames use the layout TCPEncoder writes, with a two-byte length field at 0-1, the type
 * byte at 2 and the body from 3. Decoding never reads bytes 0-1, so every variable size comes from
 * data.length instead. Inside a helper any exception, including an out-of-range copy from a short
 * array, is rethrown as CodecException with the DecoderError code.
 */
package cn.com.quameren.pushserver.applayer.decode;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.applayer.command.HeartBeatAckCommond;
import cn.com.quameren.pushserver.applayer.command.HeartBeatCommond;
import cn.com.quameren.pushserver.applayer.command.NotifyPushAckCommond;
import cn.com.quameren.pushserver.applayer.command.NotifyPushCommond;
import cn.com.quameren.pushserver.applayer.command.PipeCloseCommond;
import cn.com.quameren.pushserver.applayer.command.PipeCreateAckCommond;
import cn.com.quameren.pushserver.applayer.command.PipeCreateCommond;
import cn.com.quameren.pushserver.util.CodecException;
import cn.com.quameren.pushserver.util.DataConvertUtil;
import cn.com.quameren.pushserver.util.MsgPnConstants;

/**
 * Has no fields; every method is static, so calls share no state.
 */
public class TCPDecoder {

    /**
     * 解码
     * @param data
     * @return
     * @throws CodecException
     */
    public static BaseCommond decode(byte[] data) throws CodecException {
        BaseCommond commond;
        //判断传入的数据格式是否合法
        if (data.length < 3) {
            // An array under three bytes, empty included, has no type byte; this path uses code 1,
            // while every other decode failure uses DecoderError. A null array throws
            // NullPointerException at data.length before this check.
            throw new CodecException(1, "收到的指令格式非法！");
        }
        //根据指令的格式解码成对应的指令的对象
        byte cmdType = data[2];
        // Each case passes the whole frame, header included, to its helper, so helper offsets
        // count from the start of the frame; an unknown type byte reaches default.
        switch (cmdType) {
            //推送提醒
            case BaseCommond.TYPE_NOTIFY_PUSH:
                commond = decodeNotifyPushCmd(data);
                break;
            //推送提醒应答
            case BaseCommond.TYPE_NOTIFY_PUSH_ACK:
                commond = decodeNotifyPushAckCmd(data);
                break;
            //管道创建
            case BaseCommond.TYPE_PIPE_CREATE:
                commond = decodePipeCreateCmd(data);
                break;
            //管道创建应答
            case BaseCommond.TYPE_PIPE_CREATE_ACK:
                commond = decodePipeCreateAckCmd(data);
                break;
            //管道关闭
            case BaseCommond.TYPE_PIPE_CLOSE:
                commond = decodePipeCloseCmd(data);
                break;
            //心跳
            case BaseCommond.TYPE_HEART_BEAT:
                commond = decodeHeartBeatCmd(data);
                break;
            //心跳应答
            case BaseCommond.TYPE_HEART_BEAT_ACK:
                commond = decodeHeartBeatAckCmd(data);
                break;
            default:
                throw new CodecException(MsgPnConstants.DecoderError, "解码时指令格式非法！");
        }

        return commond;
    }

    /**
     * 解码管道创建指令
     *
     * @param data 消息byte数组
     * @return
     */
    private static PipeCreateCommond decodePipeCreateCmd(byte[] data) throws CodecException {
        // Fixed layout: 16-byte key at 3-18, 2-byte serial at 19-20, 16-byte token at 21-36 and
        // 8-byte time at 37-44, so the frame needs at least 45 bytes. A shorter one makes
        // arraycopy throw, which the catch turns into CodecException, and bytes past 44 are
        // ignored.
        try {
            byte[] pSecurityKey = new byte[16];
            byte[] serialNum = new byte[2];
            byte[] deviceToken = new byte[16];
            byte[] time = new byte[8];

            System.arraycopy(data, 3, pSecurityKey, 0, pSecurityKey.length);
            System.arraycopy(data, 19, serialNum, 0, serialNum.length);
            System.arraycopy(data, 21, deviceToken, 0, deviceToken.length);
            System.arraycopy(data, 37, time, 0, time.length);

            // Only the serial number is converted to a number; key, token and time are passed on
            // as raw byte arrays.
            PipeCreateCommond cmd = new PipeCreateCommond(pSecurityKey, DataConvertUtil.bytesToShort(serialNum), deviceToken, time);
            return cmd;
        } catch (Exception e) {
            String errorMsg = "管道创建指令PipeCreateCommond解码时发生错误," + e.getMessage();
            CodecException ce = new CodecException(MsgPnConstants.DecoderError, errorMsg);
            throw ce;
        }
    }

    /**
     * 解码管道创建确认指令
     *
     * @param data 消息byte数组
     * @return
     */
    private static PipeCreateAckCommond decodePipeCreateAckCmd(byte[] data) throws CodecException {
        // Six-byte layout: ack code at 3 and serial at 4-5; a frame under six bytes fails in the
        // copy and is rethrown as CodecException.
        try {
            byte[] serialNum = new byte[2];

            System.arraycopy(data, 4, serialNum, 0, serialNum.length);

            PipeCreateAckCommond cmd = new PipeCreateAckCommond(data[3],
                    DataConvertUtil.bytesToShort(serialNum));
            return cmd;
        } catch (Exception e) {
            String errorMsg = "管道创建确认指令PipeCreateAckCommond解码时发生错误," + e.getMessage();
            CodecException ce = new CodecException(MsgPnConstants.DecoderError, errorMsg);
            throw ce;
        }
    }

    /**
     * 解码管道关闭指令
     *
     * @param data 消息byte数组
     * @return
     */
    private static PipeCloseCommond decodePipeCloseCmd(byte[] data) throws CodecException {
        try {
            // A close frame has nothing after the type byte, so data is not read at all.
            PipeCloseCommond cmd = new PipeCloseCommond();
            return cmd;
        } catch (Exception e) {
            e.printStackTrace();
            String errorMsg = "管道关闭指令PipeCloseCommond解码时发生错误," + e.getMessage();
            CodecException ce = new CodecException(MsgPnConstants.DecoderError, errorMsg);
            throw ce;
        }
    }

    /**
     * 解码心跳指令
     *
     * @param data 消息byte数组
     * @return
     * @throws CodecException
     */
    private static HeartBeatCommond decodeHeartBeatCmd(byte[] data) throws CodecException {
        // The interval is optional and only a frame of exactly five bytes carries it, at 3-4. Any
        // other length, such as a bare three-byte frame, leaves heartBeat null, so the command
        // keeps -1.
        byte[] heartBeat = null;
        try {
            // 只有带心跳间隔的指令长度为5
            if (data.length == 5) {
                heartBeat = new byte[2];
                System.arraycopy(data, 3, heartBeat, 0, heartBeat.length);
            }

            // -1 marks the interval as absent; TCPEncoder writes the short three-byte form for any
            // value that is not positive, so this command encodes back to three bytes.
            HeartBeatCommond cmd = new HeartBeatCommond((short) -1);
            if (null != heartBeat) {
                cmd.setHeartBeat(DataConvertUtil.bytesToShort(heartBeat));
            }

            return cmd;
        } catch (Exception e) {
            String errorMsg = "心跳指令HeartBeatCommond解码时发生错误," + e.getMessage();
            CodecException ce = new CodecException(MsgPnConstants.DecoderError, errorMsg);
            throw ce;
        }
    }

    /**
     * 解码心跳确认指令
     *
     * @param data 消息byte数组
     */
    private static HeartBeatAckCommond decodeHeartBeatAckCmd(byte[] data) throws CodecException {
        try {
            // Index 3 must exist, so a frame under four bytes throws
            // ArrayIndexOutOfBoundsException, which is wrapped below.
            byte ackCode = data[3];

            HeartBeatAckCommond cmd = new HeartBeatAckCommond(ackCode);
            return cmd;
        } catch (Exception e) {
            String errorMsg = "心跳确认指令HeartBeatAckCommond解码时发生错误," + e.getMessage();
            CodecException ce = new CodecException(MsgPnConstants.DecoderError, errorMsg);
            throw ce;
        }
    }

    /**
     * 解码推送提醒指令
     *
     * @param data 消息byte数组
     * @return
     */
    private static NotifyPushCommond decodeNotifyPushCmd(byte[] data) throws CodecException {
        try {
            byte[] appKey = new byte[2];
            byte[] categoryKey = new byte[2];
            byte[] serialNum = new byte[2];
            // The payload is everything after the nine-byte header: a 29-byte frame gives a
            // 20-byte payload and a 9-byte frame an empty one. A shorter frame gives a negative
            // size that throws NegativeArraySizeException, which becomes CodecException. Since the
            // length field is not consulted, any extra bytes in data end up in the payload.
            byte[] dataPacket = new byte[data.length - 9];

            // Header fields sit at app key 3-4, category key 5-6 and serial 7-8, each read as a
            // short.
            System.arraycopy(data, 3, appKey, 0, appKey.length);
            System.arraycopy(data, 5, categoryKey, 0, categoryKey.length);
            System.arraycopy(data, 7, serialNum, 0, serialNum.length);
            System.arraycopy(data, 9,
                    dataPacket, 0, dataPacket.length);

            NotifyPushCommond cmd = new NotifyPushCommond(DataConvertUtil.bytesToShort(appKey), DataConvertUtil.bytesToShort(categoryKey),
                    DataConvertUtil.bytesToShort(serialNum), dataPacket);

            return cmd;
        } catch (Exception e) {
            e.printStackTrace();
            String errorMsg = "推送提醒指令NotifyPushCommond解码时发生错误," + e.getMessage();
            CodecException ce = new CodecException(MsgPnConstants.DecoderError, errorMsg);
            throw ce;
        }
    }

    /**
     * 解码推送提醒确认指令
     *
     * @param data 消息byte数组
     * @return
     */
    private static NotifyPushAckCommond decodeNotifyPushAckCmd(byte[] data) throws CodecException {
        try {
            byte[] serialNum = new byte[2];

            // Serial number at 3-4; a frame under five bytes fails in the copy and is wrapped.
            System.arraycopy(data, 3, serialNum, 0, serialNum.length);

            NotifyPushAckCommond cmd = new NotifyPushAckCommond(DataConvertUtil.bytesToShort(serialNum));
            return cmd;
        } catch (Exception e) {
            String errorMsg = "推送提醒确认指令NotifyPushAckCommond解码时发生错误," + e.getMessage();
            CodecException ce = new CodecException(MsgPnConstants.DecoderError, errorMsg);
            throw ce;
        }
    }


}
