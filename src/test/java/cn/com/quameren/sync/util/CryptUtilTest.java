/*
 * Checks both CryptUtil classes the same way. Each test creates a key pair, signs "hello" into a
 * sign file and expects it accepted. It then overwrites the file with a record signed by another
 * key pair and expects it refused. The forged record carries its own matching public key, so it is
 * refused only if validateSign checks against the pair createPairKey stored.
 */
package cn.com.quameren.sync.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/**
 * The DSA signing of the sync and the push library's CryptUtil: the key pair that createPairKey
 * writes to mykeys.bat (in the working directory), a sign file that signToInfo writes and
 * validateSign checks.
 */
public class CryptUtilTest {
	private final String signfile = "target/crypt-util-test.sign";

	@After
	public void tearDown() {
		// Both tests write the same two files; deleting them keeps one test's key pair from
		// reaching the other.
		new File("mykeys.bat").delete();
		new File(signfile).delete();
	}

	@Test
	public void validateSignTakesOnlyTheSignersOwnKey() throws Exception {
		CryptUtil crypt = CryptUtil.getInstance();
		crypt.createPairKey();
		crypt.signToInfo("hello", signfile);
		assertTrue(crypt.validateSign(signfile));
		// Puts the forged array in place of the signed record, using the class's own writer.
		crypt.doObjToFile(signfile, forged());
		assertFalse(crypt.validateSign(signfile));
	}

	@Test
	public void pushLibraryValidateSignTakesOnlyTheSignersOwnKey() throws Exception {
		cn.com.quameren.pushserver.util.CryptUtil crypt = cn.com.quameren.pushserver.util.CryptUtil.getInstance();
		crypt.createPairKey();
		crypt.signToInfo("hello", signfile);
		assertTrue(crypt.validateSign(signfile));
		crypt.doObjToFile(signfile, forged());
		assertFalse(crypt.validateSign(signfile));
	}

	/** A sign file's signature, public key and info, signed with another key pair that it carries along. */
	private static Object[] forged() throws Exception {
		// A 512-bit DSA pair made here; the signature over "forged" verifies against the public
		// key placed beside it.
		KeyPairGenerator keygen = KeyPairGenerator.getInstance("DSA");
		keygen.initialize(512);
		KeyPair other = keygen.generateKeyPair();
		Signature signature = Signature.getInstance("DSA");
		signature.initSign(other.getPrivate());
		signature.update("forged".getBytes());
		return new Object[] { signature.sign(), other.getPublic(), "forged" };
	}
}
