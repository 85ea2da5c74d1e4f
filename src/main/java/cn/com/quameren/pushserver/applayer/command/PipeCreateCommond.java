/*
 * Builds the pipe-create request (type 0x11), which carries a serial number, a device token,
 * timestamp bytes and a security key. One constructor takes the key bytes as already prepared. The
 * other takes a hex key string and replaces it with an MD5 digest of time, key and token laid out
 * at fixed offsets. Hex getters give the key and token as strings, and getTimeLong turns the time
 * bytes back into a long.
 */
package cn.com.quameren.pushserver.applayer.command;

import cn.com.quameren.pushserver.util.CryptUtil;
import cn.com.quameren.pushserver.util.DataConvertUtil;

import java.security.NoSuchAlgorithmException;

/**
 * the command for {@link BaseCommond} when byte [0] == 0x11
 * 
 */
public class PipeCreateCommond extends BaseCommond
{

    /**
     * Create pipe command.
     * 
     * @param pSecurityKey
     *            the security key.
     * @param pSerialNum
     *            the serial number.
     */
    public PipeCreateCommond(byte[] pSecurityKey, short pSerialNum, byte[] deviceToken, byte[] time)
    {
        // Stores the given key bytes as they are, with no hashing.
        super.setCmdType(TYPE_PIPE_CREATE);
        this.pSecurityKey = pSecurityKey;
        this.serialNum = pSerialNum;
        this.deviceToken = deviceToken;
        this.time = time;
    }

    public PipeCreateCommond(String pSecurityKey, short pSerialNum, byte[] deviceToken, byte[] time) throws NoSuchAlgorithmException
    {
        //十六进制字符串转为byte
        byte[] bKey = DataConvertUtil.hex2byte(pSecurityKey);
        // Precondition: the fixed offsets below assume an 8-byte time and a 4-byte key. For
        // example, 8 time bytes, the hex key "0A0B0C0D" (4 bytes) and a 16-byte token fill a
        // 28-byte buffer at positions 0-7, 8-11 and 12-27.
        byte[] compKey = new byte[time.length + bKey.length + deviceToken.length];
        // 拼接 时间 + 密钥 + 设备token，位置固定为 0、8、12
        System.arraycopy(time, 0, compKey, 0, time.length);
        System.arraycopy(bKey, 0, compKey, 8, bKey.length);
        System.arraycopy(deviceToken, 0, compKey, 12, deviceToken.length);
        //作MD5加密
        byte[] pSKey = CryptUtil.getInstance().encryptToMD5(compKey);

        super.setCmdType(TYPE_PIPE_CREATE);
        // Only the digest is kept, and the hex key string itself is not stored.
        this.pSecurityKey = pSKey;
        this.serialNum = pSerialNum;
        this.deviceToken = deviceToken;
        this.time = time;
    }

    /** MD5加密 */
    private byte[] pSecurityKey;

    /** 序列号 */
    private short serialNum;

    /** 设备ID */
    private byte[] deviceToken;

    /** 时间 */
    private byte[] time;

    public byte[] getpSecurityKey()
    {
        return pSecurityKey;
    }

    public String getpSecurityKeyHex()
    {
        return DataConvertUtil.byte2hex(pSecurityKey);
    }

    public void setpSecurityKey(byte[] pSecurityKey)
    {
        this.pSecurityKey = pSecurityKey;
    }

    public short getSerialNum()
    {
        return serialNum;
    }

    public void setSerialNum(short pSerialNum)
    {
        this.serialNum = pSerialNum;
    }

    public byte[] getDeviceToken()
    {
        return deviceToken;
    }

    public String getDeviceTokenHex()
    {
        return DataConvertUtil.byte2hex(deviceToken);
    }

    public void setDeviceToken(byte[] pDeviceToken)
    {
        this.deviceToken = pDeviceToken;
    }

    public byte[] getTime()
    {
        return time;
    }

    /**
     * Turns the stored time bytes back into a long through DataConvertUtil.
     */
    public long getTimeLong()
    {
        return DataConvertUtil.bytesToLong(this.time);
    }

    public void setTime(byte[] pTime)
    {
        this.time = pTime;
    }
}
