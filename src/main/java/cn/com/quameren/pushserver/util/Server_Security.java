/*
 * Singleton that derives and reverses per-device and per-user security keys and builds MD5
 * signatures for push-server and box-server checks. Every cryptKey and decryptKey overload first
 * reads useSimpleStrategy. When it is true, they apply a keyless, reversible bit transform
 * (invert, then rotate left 7) to a 4-byte int and ignore securityType. When it is false, they use
 * DES through CryptUtil, with the key chosen by securityType. The key generators sample four bytes
 * from a device token or a user id and pass them to cryptKey. The MD5 helpers join time, key and
 * id bytes and then hash them.
 */
package cn.com.quameren.pushserver.util;

import android.util.Log;

import cn.com.quameren.pushserver.exception.MsgPnSecurityException;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.SecretKey;

public class Server_Security {
	private String ps_keystore = null;
	private String bs_keystore = null;
	private SecretKey ps_rdKey;
	private SecretKey bs_rdKey;
	/**
	 * Created eagerly when the class loads, so the constructor runs once and getInstance always
	 * returns this object.
	 */
	private static Server_Security instance = new Server_Security();
	
	/**
	 * Read by every crypt method on each call. The field initializer runs before the constructor
	 * body, so the constructor sees this default value.
	 */
	private boolean useSimpleStrategy=true;

	/**
	 * Key files are read only here, and only when useSimpleStrategy is false at construction. A
	 * load failure is logged and leaves the matching key field null.
	 */
	private Server_Security() {
		if (!useSimpleStrategy) {
			// Builds <configpath>/msgpn/ from the system property. The replaceFirst calls below
			// then strip a leading slash or collapse the first double slash.
			String confiPath = System.getProperty("configpath") + "/msgpn/";
			if (System.getProperties().getProperty("os.name")
					.equalsIgnoreCase("WIN")) {
				confiPath = confiPath.replaceFirst("/", "");
			} else {
				confiPath = confiPath.replaceFirst("//", "/");
			}
			ps_keystore = confiPath + "pushserver_certificate.p12";
			try {
				ps_rdKey = (SecretKey) CryptUtil.getInstance().getObjFromFile(
						ps_keystore, 2);
			} catch (Exception e) {
				Log.e("test", "找不到指定的PushServer数字证书:" + ps_keystore + e);
			}
			bs_keystore = confiPath + "boxserver_certificate.p12";
			try {
				bs_rdKey = (SecretKey) CryptUtil.getInstance().getObjFromFile(
						bs_keystore, 2);
			} catch (Exception e) {
				Log.e("test", "找不到指定的BoxServer数字证书:" + bs_keystore + e);
			}
		}
	}

	public static Server_Security getInstance() throws Exception {
		return instance;
	}

	/**
	 * 加密密钥
	 * 
	 * @param key
	 *            源密钥
	 * @param securityType
	 *            Key的类型：1:PushServer或2:BoxServer
	 * @return
	 * 
	 */
	
	public String cryptKey(byte[] key, int securityType)throws MsgPnSecurityException{
		// In simple mode the bytes are folded into one int, and securityType plays no part.
		if(useSimpleStrategy){
			return simpleCryptKey(DataConvertUtil.bytesToInt(key));
		}else{
			try {
				SecretKey curKey;
				// Any type other than 1 selects the BoxServer key.
				if (securityType == MsgPnConstants.Security_Type_PushServer) {
					curKey = ps_rdKey;
				} else
					curKey = bs_rdKey;
				// The DES path encrypts the hex text of the bytes, not the raw bytes.
				return CryptUtil.getInstance().encryptToDES(curKey,
						DataConvertUtil.byte2hex(key), MsgPnConstants.CharSet);
			} catch (Exception e) {
				Log.e("test", "数据加密时出现异常!"+e);
				throw new MsgPnSecurityException(MsgPnConstants.EncoderError,
						"数据加密时出现异常!");
			}
		}
	}

	/**
	 * 加密密钥
	 * 
	 * @param val
	 *            源密钥
	 * @param securityType
	 *            Key的类型：1:PushServer或2:BoxServer
	 * @return
	 * 
	 */
	public String cryptKey(int val, int securityType)throws MsgPnSecurityException{
		if(useSimpleStrategy){
			return simpleCryptKey(val);
		}else{
			try {
				// Delegates to the byte[] overload. Its MsgPnSecurityException is caught here and
				// rethrown with the same code and message.
				return cryptKey(DataConvertUtil.intToBytes(val),securityType);
			} catch (Exception e) {
				Log.e("test", "数据加密时出现异常!"+e);
				throw new MsgPnSecurityException(MsgPnConstants.EncoderError,
						"数据加密时出现异常!");
			}
		}
	}

	/**
	 * 加密密钥
	 * 
	 * @param key
	 *            源密钥(16进制字符串)
	 * @param securityType
	 *            Key的类型：1:PushServer或2:BoxServer
	 * @return
	 * 
	 */
	public String cryptKey(String key, int securityType)throws MsgPnSecurityException{
		if(useSimpleStrategy){
			// Simple mode treats the string as hex and transforms its int value. The DES branch
			// below encrypts the string text itself.
			byte[] keyChars=DataConvertUtil.hex2byte(key);
			return simpleCryptKey(DataConvertUtil.bytesToInt(keyChars));
		}else{
			
			try {
				SecretKey curKey;
				if (securityType == MsgPnConstants.Security_Type_PushServer) {
					curKey = ps_rdKey;
				} else
					curKey = bs_rdKey;
				return CryptUtil.getInstance().encryptToDES(curKey, key, MsgPnConstants.CharSet);
			} catch (Exception e) {
				Log.e("test", "数据加密时出现异常!"+e);
				throw new MsgPnSecurityException(MsgPnConstants.EncoderError,
						"数据加密时出现异常!");
			}
		}
	}

	/**
	 * 解密密钥
	 * 
	 * @param neKey
	 *            加密后的密钥
	 * @param securityType
	 *            Key的类型：1:PushServer或2:BoxServer
	 * @return
	 * 
	 */
	public String decryptKey(String neKey, int securityType)throws MsgPnSecurityException {
		if(useSimpleStrategy){
			// Reverses the simple transform and returns hex, so decrypting the output of cryptKey
			// yields the hex of the original int.
			byte[] neKeyByte=DataConvertUtil.hexStringToBytes(neKey);
			return DataConvertUtil.byte2hex(simpleDesCryptKey(neKeyByte));
		}else{
			try {
				SecretKey curKey;
				if (securityType == MsgPnConstants.Security_Type_PushServer) {
					curKey = ps_rdKey;
				} else
					curKey = bs_rdKey;
				return CryptUtil.getInstance().decryptByDES(curKey,
						neKey, MsgPnConstants.CharSet);
			} catch (Exception e) {
				Log.e("test", "数据解密时出现异常!"+e);
				throw new MsgPnSecurityException(MsgPnConstants.DecoderError,
						"数据解密时出现异常!");
			}
		}
	}
	public byte[] decryptKey(byte[] neKey, int securityType)throws MsgPnSecurityException {
		if(useSimpleStrategy){
			// Returns the bytes of the restored int; securityType is not used in this branch.
			return simpleDesCryptKey(neKey);
		}else{
			try {
				SecretKey curKey;
				if (securityType == MsgPnConstants.Security_Type_PushServer) {
					curKey = ps_rdKey;
				} else
					curKey = bs_rdKey;
				return CryptUtil.getInstance().decryptByDES(curKey,
						neKey, MsgPnConstants.CharSet);
			} catch (Exception e) {
				Log.e("test", "数据解密时出现异常!"+e);
				throw new MsgPnSecurityException(MsgPnConstants.DecoderError,
						"数据解密时出现异常!");
			}
		}
	}
	
	// 取反后循环左移7位
	private String simpleCryptKey(int val){
		// For val 1, ~1 is 0xFFFFFFFE, and rotating left 7 gives 0xFFFFFF7F. The unsigned shift
		// stops the wrapped-around bits from being filled with sign bits.
		int t = ~val;
		return DataConvertUtil.byte2hex(DataConvertUtil.intToBytes(t << 7 | t >>> 25));
	}
	
	// simpleCryptKey的逆运算: 循环右移7位后取反
	private byte[] simpleDesCryptKey(byte[] key){
		int t = DataConvertUtil.bytesToInt(key);
		// Rotates right 7, then inverts: 0xFFFFFF7F rotates back to 0xFFFFFFFE, and ~ restores 1.
		return DataConvertUtil.intToBytes(~( t << 25 | t>>>7));
	}
		
	/**
	 * 生成BoxServer安全验证Key
	 * 
	 * @return
	 */
	public String genBoxServerSecurityKey(long userId)throws MsgPnSecurityException {
		byte[] uIds = DataConvertUtil.longToBytes(userId);
		// Samples four of the eight bytes in this fixed order. The result depends only on userId,
		// so repeated calls give the same key.
		byte[] b = { uIds[7], uIds[6], uIds[4], uIds[2] };
		return cryptKey(b, MsgPnConstants.Security_Type_BoxServer);
	}

	/**
	 * 生成PushServer安全验证Key,次值为固定不变值
	 * 
	 * @param deviceToken
	 * @return
	 */
	public String genPushServerSecurityKey(byte[] deviceToken) throws MsgPnSecurityException{
		byte[] dTt=collectDeviceTokenSample(deviceToken);
		return cryptKey(dTt,MsgPnConstants.Security_Type_PushServer);
	}
	/**
	 *从devicetoken中采样用来生成安全密钥
	 * @param deviceToken
	 * @return
	 */
	private byte[] collectDeviceTokenSample(byte[] deviceToken){
		// The token must be at least 16 bytes. Every fourth byte is taken, from index 15 down to
		// index 3.
		byte[] b={deviceToken[15],deviceToken[11],deviceToken[7],deviceToken[3]};
		return b;
	}
	/**
	 * 生成PushServer验证用的md5字符串: md5(时间+安全密钥+deviceToken)
	 * @param deviceToken
	 * @param now
	 * @return
	 */
	public String genPushServerMd5SecurityKey(byte[] deviceToken,byte[] now) throws MsgPnSecurityException, NoSuchAlgorithmException{
		// The generated key is decoded from hex back to bytes before it is joined.
		byte[] sKey=DataConvertUtil.hex2byte(genPushServerSecurityKey(deviceToken));
		byte[] compKey=new byte[now.length+sKey.length+deviceToken.length];
		System.arraycopy(now, 0, compKey, 0, now.length);
		// Offsets 8 and 12 are fixed. The layout is now|key|token only when now is 8 bytes and the
		// decoded key is 4 bytes.
		System.arraycopy(sKey, 0, compKey, 8, sKey.length);
		System.arraycopy(deviceToken, 0, compKey, 12, deviceToken.length);
		// Returns the digest as hex, whereas the two manager variants below return the raw digest
		// bytes.
		return DataConvertUtil.byte2hex(CryptUtil.getInstance().encryptToMD5(compKey));
	}
	/***
	 * PushServer后台安全认证方式
	 * @param securityKey
	 * @param now
	 * @param deviceToken
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 */
	public byte[] genPushServerManagerMd5SecurityKey(String securityKey,byte[] now, byte[] deviceToken)throws UnsupportedEncodingException, NoSuchAlgorithmException{
		// Hashes the UTF-8 bytes of the key text, not a hex decoding of it.
		byte[] securityKeyB=securityKey.getBytes(MsgPnConstants.CharSet);
		byte[] cmpKey=new byte[now.length+securityKeyB.length+deviceToken.length];
		System.arraycopy(now, 0, cmpKey, 0, now.length);
		// The key goes at fixed offset 8 and the token directly after it, which assumes now is
		// exactly 8 bytes.
		System.arraycopy(securityKeyB, 0, cmpKey, 8, securityKeyB.length);
		System.arraycopy(deviceToken, 0, cmpKey, 8+securityKeyB.length, deviceToken.length);
		return CryptUtil.getInstance().encryptToMD5(cmpKey);
	}
	
	
	/**
	 * BoxServer采用md5方式安全签名
	 * @param securityKey
	 * @param now 时间
	 * @param userId
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws UnsupportedEncodingException 
	 */
	public byte[] genBoxServerManagerMd5SecurityKey(String securityKey,byte[] now,byte[] userId)throws NoSuchAlgorithmException, UnsupportedEncodingException{
		byte[] securityKeyB=securityKey.getBytes(MsgPnConstants.CharSet);
		byte[] cmpKey=new byte[now.length+securityKeyB.length+userId.length];
		System.arraycopy(now, 0, cmpKey, 0, now.length);
		System.arraycopy(securityKeyB, 0, cmpKey, 8, securityKeyB.length);
		// Same layout as the PushServer manager variant, with the userId bytes in place of the
		// token.
		System.arraycopy(userId, 0, cmpKey, 8+securityKeyB.length, userId.length);
		return CryptUtil.getInstance().encryptToMD5(cmpKey);
	}

	/**
	 * 管理工作台用户密码
	 * 
	 * @return
	 */
	public static String getPushServerManagerPwd() {
		return "MANAGER_PASSWORD_PLACEHOLDER";
	}

	/**
	 * BoxServer获取管理工作台用户密码
	 * 
	 * @return
	 */
	public static String getBoxServerManagerPwd() {
		return "MANAGER_PASSWORD_PLACEHOLDER";
	}

	public boolean isUseSimpleStrategy() {
		return useSimpleStrategy;
	}

	/**
	 * Affects only later calls. DES keys are read only in the constructor, so switching to false
	 * afterwards uses whatever keys the constructor loaded.
	 */
	public void setUseSimpleStrategy(boolean useSimpleStrategy) {
		this.useSimpleStrategy = useSimpleStrategy;
	}
}
