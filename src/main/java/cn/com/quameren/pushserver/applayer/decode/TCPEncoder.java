/*
 * Builds the wire frame for a command: encode dispatches on getCmdType() to a private helper,
 * which casts the command to its concrete class, allocates an array of the exact frame size and
 * fills it. Every frame starts with its total length, written as a short through
 * DataConvertUtil.shortToBytes at 0-1, then the type byte at 2 and the body from 3, the same
 * offsets TCPDecoder reads. Inside a helper any exception, such as a type byte paired with the
 * wrong class, is rethrown as CodecException with the EncoderError code.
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
 * Has no fields; every method is static.
 */
public class TCPEncoder {

    /**
     * A null command throws NullPointerException at getCmdType(), outside any catch, so it is not
     * wrapped; a type byte with no matching case fails with EncoderError.
     */
    public static byte[] encode(BaseCommond cmd) throws CodecException {
        byte[] byteArr;
        switch (cmd.getCmdType()) {
            case BaseCommond.TYPE_NOTIFY_PUSH:
                byteArr = encodeNotifyPushCmd(cmd);
                break;
            case BaseCommond.TYPE_NOTIFY_PUSH_ACK:
                byteArr = encodeNotifyPushAckCmd(cmd);
                break;
            case BaseCommond.TYPE_PIPE_CLOSE:
                byteArr = encodePipeCloseCmd(cmd);
                break;
            case BaseCommond.TYPE_PIPE_CREATE:
                byteArr = encodePipeCreateCmd(cmd);
                break;
            case BaseCommond.TYPE_PIPE_CREATE_ACK:
                byteArr = encodePipeCreateAckCmd(cmd);
                break;
            case BaseCommond.TYPE_HEART_BEAT:
                byteArr = encodeHeartBeatCmd(cmd);
                break;
            case BaseCommond.TYPE_HEART_BEAT_ACK:
                byteArr = encodeHeartBeatAckCmd(cmd);
                break;
            default:
                throw new CodecException(MsgPnConstants.EncoderError, "编码时指令格式非法！");
        }

        return byteArr;
    }

    /**
     * 编码管道创建指令
     *
     * @param cmdV
     */
    private static byte[] encodePipeCreateCmd(BaseCommond cmdV) throws CodecException {
        try {
            // If the type byte and the concrete class disagree, the ClassCastException lands in
            // the catch below.
            PipeCreateCommond cmd = (PipeCreateCommond) cmdV;

            byte[] pSecurityKey = cmd.getpSecurityKey();
            byte[] serialNum = DataConvertUtil.shortToBytes(cmd.getSerialNum());
            byte[] deviceToken = cmd.getDeviceToken();
            byte[] time = cmd.getTime();

            //数据的总长度等于指令长度字段的长度+指令字节的长度+指令内容的长度
            int dataLen = 37 + time.length;
            // The 37 fixed bytes are the 3-byte header, a 16-byte key, the 2-byte serial and a
            // 16-byte token, the widths that the offsets 3, 19 and 21 leave room for. Only time
            // adds a variable part, so an 8-byte time gives 45 bytes, the size decodePipeCreateCmd
            // reads.
            byte[] dLen = DataConvertUtil.shortToBytes((short) dataLen);
            byte[] res = new byte[dataLen];

            //第一部分指令长度字段
            System.arraycopy(dLen, 0, res, 0, dLen.length);

            //指令字节
            res[2] = cmd.getCmdType();

            //指令的内容字段
            System.arraycopy(pSecurityKey, 0, res, 3, pSecurityKey.length);
            // These go to the same offsets decodePipeCreateCmd reads from: serial 19-20, token
            // 21-36, time from 37.
            System.arraycopy(serialNum, 0, res, 19, serialNum.length);
            System.arraycopy(deviceToken, 0, res, 21, deviceToken.length);
            System.arraycopy(time, 0, res, 37, time.length);

            return res;
        } catch (Exception e) {
            String errorMsg = "管道创建指令PipeCreateCommond编码时发生错误," + e.getMessage();
            CodecException ce = new CodecException(MsgPnConstants.EncoderError, errorMsg);
            throw ce;
        }
    }

    /**
     * 编码管道创建确认指令
     *
     * @param cmdV
     */
    private static byte[] encodePipeCreateAckCmd(BaseCommond cmdV) throws CodecException {
        try {
            PipeCreateAckCommond cmd = (PipeCreateAckCommond) cmdV;

            // The six-byte frame is the header plus the ack code at 3 and the serial at 4-5; the
            // length field repeats the array size.
            byte[] dataLen = DataConvertUtil.shortToBytes((short) 6);
            byte[] serialNum = DataConvertUtil.shortToBytes(cmd.getSerialNum());

            byte[] res = new byte[6];

            System.arraycopy(dataLen, 0, res, 0, dataLen.length);

            //指令字节
            res[2] = cmd.getCmdType();

            res[3] = cmd.getAckCode();
            System.arraycopy(serialNum, 0, res, 4, serialNum.length);

            return res;
        } catch (Exception e) {
            String errorMsg = "管道创建确认指令PipeCreateAckCommond编码时发生错误," + e.getMessage();
            CodecException ce = new CodecException(MsgPnConstants.EncoderError, errorMsg);
            throw ce;
        }
    }

    /**
     * 编码管道关闭指令
     *
     * @param cmdV
     */
    private static byte[] encodePipeCloseCmd(BaseCommond cmdV) throws CodecException {
        try {
            // The cast only checks the class; no field of a close command is written.
            PipeCloseCommond cmd = (PipeCloseCommond) cmdV;

            // A close frame is the bare three-byte header, with 3 in its length field.
            byte[] dataLen = DataConvertUtil.shortToBytes((short) 3);
            byte[] res = new byte[3];

            //指令长度
            System.arraycopy(dataLen, 0, res, 0, dataLen.length);

            //指令字节
            res[2] = cmd.getCmdType();

            return res;
        } catch (Exception e) {
            String errorMsg = "管道关闭指令PipeCloseCommond编码时发生错误," + e.getMessage();
            CodecException ce = new CodecException(MsgPnConstants.EncoderError, errorMsg);
            throw ce;
        }
    }

    /**
     * 编码心跳指令
     * @param cmdV
     * @return
     * @throws CodecException
     */
    private static byte[] encodeHeartBeatCmd(BaseCommond cmdV) throws CodecException {
        try {
            HeartBeatCommond cmd = (HeartBeatCommond) cmdV;

            byte[] dLen;
            byte[] res;
            // Only a positive interval is written; zero or a negative value, including the -1 the
            // decoder uses when the interval is absent, gives the three-byte form. For example,
            // heartBeat 30 gives a five-byte frame with length 5 and the interval at 3-4.
            if (cmd.getHeartBeat() > 0) {
                dLen = DataConvertUtil.shortToBytes((short) 5);
                byte[] heartBeat = DataConvertUtil.shortToBytes(cmd.getHeartBeat());
                res = new byte[5];
                System.arraycopy(heartBeat, 0, res, 3, heartBeat.length);
            } else {
                dLen = DataConvertUtil.shortToBytes((short) 3);
                res = new byte[3];
            }

            // The header is written after the branch because both forms share it; dLen always
            // matches res.length.
            System.arraycopy(dLen, 0, res, 0, dLen.length);

            res[2] = cmd.getCmdType();

            return res;
        } catch (Exception e) {
            String errorMsg = "心跳指令HeartBeatCommond编码时发生错误," + e.getMessage();
            CodecException ce = new CodecException(MsgPnConstants.EncoderError, errorMsg);
            throw ce;
        }
    }

    /**
     * 编码心跳确认指令
     * @param cmdV
     * @return
     * @throws CodecException
     */
    private static byte[] encodeHeartBeatAckCmd(BaseCommond cmdV) throws CodecException {
        try {
            HeartBeatAckCommond cmd = (HeartBeatAckCommond) cmdV;

            // Four bytes: the header plus the ack code in the last slot, index 3, where
            // decodeHeartBeatAckCmd reads it.
            byte[] dLen = DataConvertUtil.shortToBytes((short) 4);
            byte[] res = new byte[4];

            System.arraycopy(dLen, 0, res, 0, dLen.length);

            //指令字节
            res[2] = cmd.getCmdType();

            res[res.length - 1] = cmd.getAckCode();

            return res;
        } catch (Exception e) {
            e.printStackTrace();
            String errorMsg = "心跳确认指令HeartBeatAckCommond编码时发生错误," + e.getMessage();
            CodecException ce = new CodecException(MsgPnConstants.EncoderError, errorMsg);
            throw ce;
        }
    }


    /**
     * 编码推送提醒指令
     *
     * @param cmdV
     */
    private static byte[] encodeNotifyPushCmd(BaseCommond cmdV) throws CodecException {
        try {
            NotifyPushCommond cmd = (NotifyPushCommond) cmdV;

            byte[] appKey = DataConvertUtil.shortToBytes(cmd.getAppKey());
            byte[] categoryKey = DataConvertUtil.shortToBytes(cmd.getCategoryKey());
            byte[] serialNum = DataConvertUtil.shortToBytes(cmd.getSerialNum());
            // A null payload throws at dataPacket.length and is wrapped as CodecException; an
            // empty one gives a nine-byte frame.
            byte[] dataPacket = cmd.getDataPacket();

            //数据的总长度等于指令长度字段的长度+指令字节的长度+推送提醒指令内容的长度
            int dataLen = 9 + dataPacket.length;
            // A 20-byte payload gives 29. The cast keeps only the low 16 bits of dataLen, so the
            // length field equals the real size only while 9 plus the payload length fits in a
            // short.
            byte[] dLen = DataConvertUtil.shortToBytes((short) dataLen);
            byte[] res = new byte[dataLen];

            //第一部分指令长度字段
            System.arraycopy(dLen, 0, res, 0, dLen.length);

            //指令字节
            res[2] = cmd.getCmdType();

            //指令的内容字段
            System.arraycopy(appKey, 0, res, 3, appKey.length);
            // These are the same offsets decodeNotifyPushCmd reads: category key 5-6, serial 7-8,
            // payload from 9 to the end.
            System.arraycopy(categoryKey, 0, res, 5, categoryKey.length);
            System.arraycopy(serialNum, 0, res, 7, serialNum.length);
            System.arraycopy(dataPacket, 0, res, 9,
                    dataPacket.length);

            return res;
        } catch (Exception e) {
            String errorMsg = "推送提醒指令NotifyPushCommond编码时发生错误," + e.getMessage();
            CodecException ce = new CodecException(MsgPnConstants.EncoderError, errorMsg);
            throw ce;
        }
    }

    /**
     * 编码推送提醒确认指令
     *
     * @param cmdV
     */
    private static byte[] encodeNotifyPushAckCmd(BaseCommond cmdV) throws CodecException {
        try {
            NotifyPushAckCommond cmd = (NotifyPushAckCommond) cmdV;

            // Five bytes: the header plus the serial at 3-4, where decodeNotifyPushAckCmd reads
            // it.
            byte[] dataLen = DataConvertUtil.shortToBytes((short) 5);
            byte[] serialNum = DataConvertUtil.shortToBytes(cmd.getSerialNum());

            byte[] res = new byte[5];

            System.arraycopy(dataLen, 0, res, 0, dataLen.length);

            //指令字节
            res[2] = cmd.getCmdType();

            System.arraycopy(serialNum, 0, res, 3, serialNum.length);

            return res;
        } catch (Exception e) {
            String errorMsg = "推送提醒确认指令NotifyPushAckCommond编码时发生错误," + e.getMessage();
            CodecException ce = new CodecException(MsgPnConstants.EncoderError, errorMsg);
            throw ce;
        }
    }


    public static void main(String[] args) {

    }

}
