/*
 * Wraps JCA hashing, DES encryption, DSA signing and object-file storage behind one lazily created
 * instance. The String variants of MD5, SHA-1 and DES encode their output bytes as hex through
 * DataConvertUtil, and decryptByDES expects that same hex form back. Key and signature material
 * moves through files written by doObjToFile and read by getObjFromFile, which returns the i-th
 * serialized object counting from 1. createPairKey must run before signToInfo or validateSign,
 * because both read their keys from mykeys.bat in the working directory.
 */
package cn.com.quameren.sync.util;

import cn.com.quameren.pushserver.util.DataConvertUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class CryptUtil {

	private static CryptUtil instance = null;

	/**
	 * Creates the shared instance on the first call and returns the same one afterwards.
	 */
	public static CryptUtil getInstance() {
		if (instance == null) {
			synchronized (CryptUtil.class) {
				instance = new CryptUtil();
			}
		}
		return instance;
	}

	private CryptUtil() {

	}

	/**
	 * MD5摘要，返回十六进制字符串
	 * */
	public String encryptToMD5(String info) throws NoSuchAlgorithmException {
		// getBytes uses the platform default charset, so the digest of non-ASCII text depends on
		// that setting.
		String rs = DataConvertUtil.byte2hex(encryptToMD5(info.getBytes()));
		return rs;
	}

	public byte[] encryptToMD5(byte[] info) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(info);
		return md.digest();
	}
	
	public byte[] encryptToMD5Byte(String info) throws NoSuchAlgorithmException {
        return encryptToMD5(info.getBytes());
    }

	public String encryptToSHA(String info) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		md.update(info.getBytes());
		String rs = DataConvertUtil.byte2hex(md.digest());
		return rs;
	}

	public SecretKey createSecretKey(String algorithm)
			throws NoSuchAlgorithmException {
		KeyGenerator keygen = KeyGenerator.getInstance(algorithm);
		return keygen.generateKey();
	}

	public String encryptToDES(SecretKey key, String info, String charSet)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException, UnsupportedEncodingException {
		byte[] cipherByte = encryptToDES(key, info.getBytes(charSet));
		return DataConvertUtil.byte2hex(cipherByte);
	}

	public byte[] encryptToDES(SecretKey key, byte[] info)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException {
		// The bare name "DES" leaves mode and padding to the provider default; decryptByDES asks
		// for the same name, so the two match.
		String algorithm = "DES";
		SecureRandom random = new SecureRandom();
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.ENCRYPT_MODE, key, random);
		return cipher.doFinal(info);
	}

	/**
	 * DES解密
	 * */
	public String decryptByDES(SecretKey key, String sInfo, String charSet)
			throws UnsupportedEncodingException, IllegalBlockSizeException,
			BadPaddingException, InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException {
		// charSet is passed along, but the byte overload does not use it; it matters only when the
		// decrypted bytes are turned back into a String.
		byte[] cipherByte = decryptByDES(key,
				DataConvertUtil.hex2byte(sInfo), charSet);
		return new String(cipherByte, charSet);
	}
	public byte[] decryptByDES(SecretKey key, byte[] sInfo, String charSet) 
			throws NoSuchAlgorithmException,NoSuchPaddingException,InvalidKeyException, 
			IllegalBlockSizeException,BadPaddingException {
		String algorithm = "DES";
		SecureRandom random = new SecureRandom();
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.DECRYPT_MODE, key, random);
		return cipher.doFinal(sInfo);
	}


	/**
	 * 生成DSA密钥对并保存到mykeys.bat
	 * */
	public void createPairKey() throws NoSuchAlgorithmException {
		KeyPairGenerator keygen = KeyPairGenerator.getInstance("DSA");
		SecureRandom random = new SecureRandom();
		// Generates 512-bit DSA keys from a fresh SecureRandom.
		keygen.initialize(512, random);
		KeyPair keys = keygen.generateKeyPair();
		PublicKey pubkey = keys.getPublic();
		PrivateKey prikey = keys.getPrivate();
		// Order matters: signToInfo and validateSign fetch the private key as object 1 and the
		// public key as object 2.
		doObjToFile("mykeys.bat", new Object[] { prikey, pubkey });
	}

	/**
	 * 签名
	 * */
	public void signToInfo(String info, String signfile) throws Exception {
		// Each getObjFromFile call reopens mykeys.bat and reads from the start, so these two lines
		// read the file twice.
		PrivateKey myprikey = (PrivateKey) getObjFromFile("mykeys.bat", 1);
		PublicKey mypubkey = (PublicKey) getObjFromFile("mykeys.bat", 2);
		try {
			Signature signature = Signature.getInstance("DSA");
			signature.initSign(myprikey);
			signature.update(info.getBytes());
			byte[] signed = signature.sign();
			// Sign file layout: signature, public key, info. validateSign reads positions 1 and 3
			// and checks them against the public key of mykeys.bat, not the one in the file.
			doObjToFile(signfile, new Object[] { signed, mypubkey, info });
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * 签名验证
	 * */
	public boolean validateSign(String signfile) throws Exception {
		PublicKey mypubkey = (PublicKey) getObjFromFile("mykeys.bat", 2);
		byte[] signed = (byte[]) getObjFromFile(signfile, 1);
		String info = (String) getObjFromFile(signfile, 3);
		try {
			Signature verifier = Signature.getInstance("DSA");
			verifier.initVerify(mypubkey);
			verifier.update(info.getBytes());
			// A mismatched signature returns false rather than throwing; exceptions from reading
			// the files above are thrown before this try and reach the caller.
			return verifier.verify(signed);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes the objects in array order to one stream and overwrites any existing file; errors are
	 * printed, not thrown, so the caller cannot tell whether the write succeeded.
	 */
	public void doObjToFile(final String file, final Object[] objs) {
		ObjectOutputStream oos = null;
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			for (int i = 0; i < objs.length; i++)
				oos.writeObject(objs[i]);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.flush();
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	public Object getObjFromFile(String file, int i) throws Exception {

		Object o = null;
		ObjectInputStream ois = null;
		FileInputStream fis;
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			// Reads i objects and keeps only the last. For example, i = 3 reads three objects and
			// returns the third; i of 0 or less returns null, and an i past the object count ends
			// in an EOFException from readObject.
			for (int j = 0; j < i; j++) {
				o = ois.readObject();
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {

					throw e;
				}
			}

		}

		return o;
	}

	/**
	 * 产生机密文件方法
	 * */
	public void genSecurityFile(String file)
			throws NoSuchAlgorithmException {
		// The file gets keyBefore as object 1, key as object 2 and the keyAfter string as object
		// 3, for reading back with getObjFromFile.
		SecretKey key = createSecretKey("DES");
		SecretKey keyBefore = createSecretKey("DES");
		String keyAfter = new String("PLACEHOLDER_SECURITY_KEY");
		Object[] objs = new Object[] { keyBefore, key, keyAfter };
		doObjToFile(file, objs);
	}
}
