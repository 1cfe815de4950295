/*
 * Shows that showTextToast accepts a null context and still shows its text, and that consecutive
 * calls each show their own text.
 */
package com.zenbeza.social.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

	@Test
	public void nullContextFallsBackToTheApplication() {
		ToastUtil.showTextToast(null, "development pending");
		assertEquals("development pending", ShadowToast.getTextOfLatestToast());
		ToastUtil.showTextToast(null, "search no");
		assertEquals("search no", ShadowToast.getTextOfLatestToast());
	}
}
