/*
 * Checks that RegUtil.validateMobileNum accepts one number bare or with a +86 or 0 prefix, and
 * rejects it hyphenated or with 12 in place of 13.
 */
package com.client.obd.carshop.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegUtilTest {

	@Test
	public void mobileNumberIsValidWithOrWithoutItsPrefix() {
		assertTrue(RegUtil.validateMobileNum("13800000001"));
		assertTrue(RegUtil.validateMobileNum("+8613800000001"));
		assertTrue(RegUtil.validateMobileNum("013800000001"));
		assertFalse(RegUtil.validateMobileNum("+86138000-0001"));
		assertFalse(RegUtil.validateMobileNum("+8612800000001"));
	}
}
