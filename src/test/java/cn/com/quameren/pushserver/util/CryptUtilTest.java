package cn.com.quameren.pushserver.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/**
 * The push library's DSA signing: the key pair that createPairKey writes to mykeys.bat (in the
 * working directory), a sign file that signToInfo writes and validateSign checks.
 */
public class CryptUtilTest {
	private final CryptUtil crypt = CryptUtil.getInstance();
	private final File signfile = new File("target/push-crypt-util-test.sign");

	@After
	public void tearDown() {
		new File("mykeys.bat").delete();
		signfile.delete();
	}

	@Test
	public void validateSignTakesOnlyTheSignersOwnKey() throws Exception {
		crypt.createPairKey();
		crypt.signToInfo("hello", signfile.getPath());
		assertTrue(crypt.validateSign(signfile.getPath()));

		// a file signed with another key pair, which it carries along
		KeyPairGenerator keygen = KeyPairGenerator.getInstance("DSA");
		keygen.initialize(512);
		KeyPair other = keygen.generateKeyPair();
		Signature signature = Signature.getInstance("DSA");
		signature.initSign(other.getPrivate());
		signature.update("forged".getBytes());
		crypt.doObjToFile(signfile.getPath(), new Object[] { signature.sign(), other.getPublic(), "forged" });
		assertFalse(crypt.validateSign(signfile.getPath()));
	}
}
