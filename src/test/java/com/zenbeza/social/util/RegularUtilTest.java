/*
 * Pins the accepted and rejected inputs of RegularUtil's email, mobile number and password checks
 * and of its height-or-weight number extraction.
 */
package com.zenbeza.social.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegularUtilTest {

	@Test
	public void email() {
		assertTrue(RegularUtil.isEmail("li.ming@mail.example.com"));
		assertFalse(RegularUtil.isEmail("li.ming@example"));
		assertFalse(RegularUtil.isEmail("li ming@example.com"));
		assertFalse(RegularUtil.isEmail("13800138000"));
		// A null address gives false rather than throwing.
		assertFalse(RegularUtil.isEmail(null));
	}

	@Test
	public void mobileNumber() {
		assertTrue(RegularUtil.isMobileNO("13800138000"));
		assertTrue(RegularUtil.isMobileNO("18912345678"));
		// Eleven digits are needed, and not every prefix after 1 passes: 128 is refused.
		assertFalse(RegularUtil.isMobileNO("12800138000"));
		assertFalse(RegularUtil.isMobileNO("1380013800"));
		assertFalse(RegularUtil.isMobileNO("138001380001"));
		assertFalse(RegularUtil.isMobileNO("a@b.com"));
	}

	@Test
	public void password() {
		assertTrue(RegularUtil.isVaildPassword("abc123"));
		// Six to sixteen characters pass: abc12 with 5 and a 17-character string fail, as does one
		// with a space.
		assertTrue(RegularUtil.isVaildPassword("abcdefgh12345678"));
		assertFalse(RegularUtil.isVaildPassword("abc12"));
		assertFalse(RegularUtil.isVaildPassword("abcdefgh123456789"));
		assertFalse(RegularUtil.isVaildPassword("abc 123"));
		assertFalse(RegularUtil.isVaildPassword(""));
	}

	@Test
	public void heightOrWeightNumber() {
		assertEquals("170", RegularUtil.getHeightOrWeight("170cm"));
		assertEquals("5.7", RegularUtil.getHeightOrWeight("5.7ft in"));
		// Text without digits yields null, not an empty string.
		assertNull(RegularUtil.getHeightOrWeight("cm"));
	}
}
