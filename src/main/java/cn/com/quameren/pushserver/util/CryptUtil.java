/*
 * Singleton helper for MD5 and SHA-1 hex digests, DES encryption and decryption, and DSA signing
 * backed by files. The key and signature files are streams of Java-serialized objects, written by
 * doObjToFile and read back by getObjFromFile with a 1-based position. createPairKey writes the
 * private key and then the public key to mykeys.bat, and signToInfo and validateSign read them at
 * positions 1 and 2, so createPairKey must have run in the same working directory first. The
 * string variants convert bytes to and from text through DataConvertUtil.
 */
package cn.com.quameren.pushserver.util;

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

/*******************************************************************************
 * 加密解密公共类<br>
 * 
 * 
 ******************************************************************************/

public class CryptUtil {
    
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static CryptUtil instance = new CryptUtil();
    
    public static CryptUtil getInstance()
    {
        return instance;
    }
    
    private CryptUtil () {
        
    }
    
    /**
     * 对数据进行单向加密算法MD5加密<br>
     * 
     * @param info 需要加密的内容
     * @return 加密后的内容
     */
    public String encryptToMD5 (String info) throws NoSuchAlgorithmException{
        String ret = null;
        // getBytes() with no argument uses the platform default charset, so the same text can hash
        // differently where that default differs.
        ret = DataConvertUtil.byte2hex(encryptToMD5(info.getBytes()));
        return ret;
    }
    
    /**
     * 对数据进行单向加密算法MD5加密<br>
     * 
     * @param info 需要加密的内容
     * @return 加密后的内容
     */
    public byte[] encryptToMD5 (byte[] info) throws NoSuchAlgorithmException{
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(info);
        return md.digest();
    }
    
    /**
     * 单向加密算法MD5加密<br>
     * 
     * @param info 需要加密的内容
     * @return 加密后的内容
     */
    public byte[] encryptToMD5Byte(String info) throws NoSuchAlgorithmException {
        return encryptToMD5(info.getBytes());
    }
    
    /**
     * 单向加密算法SHA加密<br>
     * 
     * @param info 需要加密的内容
     * @return 加密后的内容
     */
    public String encryptToSHA(String info) throws NoSuchAlgorithmException {
        String ret = null;
        // Same steps as the MD5 string variant: default-charset bytes, then the SHA-1 digest, then
        // DataConvertUtil.byte2hex.
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(info.getBytes());
        ret = DataConvertUtil.byte2hex(md.digest());
        return ret;
    }
    
    /**
     * 生成一个指定算法的密钥<br>
     * 
     * @return 密钥
     */
    public SecretKey createSecretKey(String algorithm)
            throws NoSuchAlgorithmException {
        // The algorithm name goes straight to KeyGenerator, so an unknown name raises
        // NoSuchAlgorithmException; the key size is the provider default.
        KeyGenerator keygen = KeyGenerator.getInstance(algorithm);
        SecretKey deskey = keygen.generateKey();
        return deskey;
    }
    
    /**
     * 使用DES算法，加密数据<br>
     * 
     * @param key 安全密钥
     * @param info 需要加密的内容 
     * @param charSet 字符编码
     * @return 加密后的内容
     */
    public String encryptToDES(SecretKey key, String info, String charSet)
            throws InvalidKeyException, NoSuchAlgorithmException, 
                NoSuchPaddingException, IllegalBlockSizeException, 
                BadPaddingException, UnsupportedEncodingException {
        // The charset encodes the text before encryption, and decryptByDES must be given the same
        // charset to get the text back.
        byte[] cipherByte = encryptToDES(key, info.getBytes(charSet));
        return DataConvertUtil.byte2hex(cipherByte);
    }
    
    /**
     * 使用DES算法，加密数据<br>
     * 
     * @param key 安全密钥
     * @param info 需要加密的内容 
     * @return 加密后的内容
     */
    public byte[] encryptToDES (SecretKey key, byte[] info)
            throws NoSuchAlgorithmException, NoSuchPaddingException, 
                InvalidKeyException, IllegalBlockSizeException, 
                BadPaddingException {
        String algorithm = "DES";
        SecureRandom sr = new SecureRandom();
        // "DES" with no mode or padding leaves both to the provider default, so encryption and
        // decryption must use matching provider settings.
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key, sr);
        byte[] cipherByte = cipher.doFinal(info);
        return cipherByte;
    }
    
    /**
     * 使用DES算法，解密数据<br>
     * 
     * @param key 安全密钥
     * @param sInfo 需要解密的内容 
     * @param charSet 字符编码
     * @return 解密后的内容
     */
    public String decryptByDES (SecretKey key, String sInfo, String charSet)
            throws UnsupportedEncodingException, IllegalBlockSizeException, 
                    BadPaddingException, InvalidKeyException, 
                    NoSuchAlgorithmException, NoSuchPaddingException { 
       // Reverses the string form of encryptToDES: converts the text to bytes with
       // DataConvertUtil.hex2byte, decrypts them, then decodes the result with charSet.
       byte[] cipherByte = decryptByDES(key, DataConvertUtil.hex2byte(sInfo), charSet); 
       return new String(cipherByte, charSet);
    }
    
    /**
     * 使用DES算法，解密数据<br>
     * 
     * @param key 安全密钥
     * @param sInfo 需要解密的内容 
     * @return 解密后的内容
     */
    public byte[] decryptByDES(SecretKey key, byte[] sInfo, String charSet) 
            throws NoSuchAlgorithmException, NoSuchPaddingException, 
                    InvalidKeyException, IllegalBlockSizeException, 
                    BadPaddingException {
        String algorithm = "DES";
        SecureRandom sr = new SecureRandom();
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, key, sr);
        byte[] cipherByte = cipher.doFinal(sInfo);
        return cipherByte;
    }
    /**
     * 生成非对称加密算法公/私钥对，并写入mykeys.bat<br>
     */
    public void createPairKey() throws NoSuchAlgorithmException {
        KeyPairGenerator keygen = KeyPairGenerator.getInstance("DSA");
        SecureRandom secrand = new SecureRandom();
        // Generates a 512-bit DSA key pair and writes the private key first and the public key
        // second, the positions the signing methods read.
        keygen.initialize(512, secrand); // 初始化密钥生成器
        KeyPair keys = keygen.generateKeyPair();
        PublicKey pubkey = keys.getPublic();
        PrivateKey prikey = keys.getPrivate();

        doObjToFile("mykeys.bat", new Object[] {prikey, pubkey});
    }

    /**
     * 对数据进行非对称加密算法签名<br>
     * 
     * @param info 需要签名的内容
     * @param signfile 保存签名、公钥和原内容的文件
     */
    public void signToInfo(String info, String signfile) throws Exception {
        // Each getObjFromFile call reopens the file and reads it from its start.
        PrivateKey myprikey = (PrivateKey) getObjFromFile("mykeys.bat", 1);
        PublicKey mypubkey = (PublicKey) getObjFromFile("mykeys.bat", 2);

        try {
            Signature signet = Signature.getInstance("DSA");
            signet.initSign(myprikey);
            signet.update(info.getBytes());
            byte[] signed = signet.sign();
            // The signature file holds the signature, the public key and the original text at
            // positions 1, 2 and 3.
            doObjToFile(signfile, new Object[] {signed, mypubkey, info});

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * 对数据进行非对称加密算法验签<br>
     * 用本方密钥对(mykeys.bat)的公钥验签，不信任签名文件中附带的公钥
     * 
     * @param signfile 数字签名后的文件
     * @return true表示验签成功 false表示验签失败
     */
    public boolean validateSign(String signfile) throws Exception {
        // Position 2 of the signature file is skipped; the check uses the public key from
        // mykeys.bat.
        PublicKey mypubkey = (PublicKey) getObjFromFile("mykeys.bat", 2);
        byte[] signed = (byte[]) getObjFromFile(signfile, 1);
        String info = (String) getObjFromFile(signfile, 3);
        boolean verifies = false;
        try {

            Signature signetcheck = Signature.getInstance("DSA");
            signetcheck.initVerify(mypubkey);
            signetcheck.update(info.getBytes());
            // A failure inside this block returns false, but a missing or unreadable file throws
            // from the reads above it.
            verifies = signetcheck.verify(signed);

        } catch (Exception e) {
            e.printStackTrace();
            verifies = false;
        }
        return verifies;
    }

    /**
     * 将对象写入到setting文件<br>
     */
    public void doObjToFile(String settingfile, Object[] objs) {
        // Errors are printed and not thrown, so a caller cannot tell whether the file was written
        // completely.
        ObjectOutputStream oos = null;
        try {
            FileOutputStream file = new FileOutputStream(settingfile);
            oos = new ObjectOutputStream(file);

            for (int i = 0; i < objs.length; i++) {
                oos.writeObject(objs[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(oos != null){
                try {
                    // Flushing and closing in finally still writes out the objects serialized
                    // before an error.
                    oos.flush();
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }   
            }
        }
    }
    
    /**
     * 读取指定setting文件生成对象<br>
     */
    public Object getObjFromFile(String settingfile, int objnumber) throws Exception {
        ObjectInputStream ois = null;
        Object obj = null;
        try {
            FileInputStream objfile = new FileInputStream(settingfile);
            ois = new ObjectInputStream(objfile);
            // Reads the objects in order and keeps the last one read, so objnumber 3 returns the
            // third object; 0 returns null, and a number past the end throws.
            for (int i = 0; i < objnumber; i++) {
                obj = ois.readObject();
            }

        } catch (Exception e) {
            // Rethrown so callers see the I/O or class error; the finally block still closes the
            // stream.
            throw e;
        } finally {
            if(ois != null){
                try {
                    ois.close();
                } catch (IOException e) {
                    throw e;
                }   
            }
        }
        return obj;
    }
    
    public void genSecurityFile(String file) throws NoSuchAlgorithmException {
        // Writes two fresh DES keys followed by a fixed string, at positions 1, 2 and 3 for
        // getObjFromFile.
        SecretKey key = createSecretKey("DES");
        SecretKey keyBefore = createSecretKey("DES");

        String keyAfter = new String("车网互联安全密钥!");
        Object[] objs = new Object[]{keyBefore, key, keyAfter};
        doObjToFile(file, objs);
    }
}
