/*
 * Checks that DeviceUtils derives a language code from the default locale, and that a language
 * stored by changeLanguage overrides it. Each test changes the JVM default locale, so restore
 * resets the one captured beforehand.
 */
package com.zenbeza.social.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final Locale saved = Locale.getDefault();

	@After
	public void restore() {
		Locale.setDefault(saved);
	}

	@Test
	public void systemLanguageWhenNothingChosen() {
		Locale.setDefault(Locale.TAIWAN);
		// Taiwan and China share the language zh but give 2 and 1, so the country counts as well
		// as the language.
		assertEquals(2, DeviceUtils.getLanguageInt(context));
		Locale.setDefault(Locale.CHINA);
		assertEquals(1, DeviceUtils.getLanguageInt(context));
		assertEquals("zh_CN", DeviceUtils.getLanuageString(context));
		Locale.setDefault(new Locale("es", "ES"));
		assertEquals(7, DeviceUtils.getLanguageInt(context));
		Locale.setDefault(Locale.GERMANY);
		assertEquals(3, DeviceUtils.getLanguageInt(context));
	}

	@Test
	public void chosenLanguageIsSavedAndApplied() {
		Locale.setDefault(Locale.CHINA);
		// The locale stays China, yet choice 3 is stored and then read back as English by the
		// code, the string and the resource configuration.
		DeviceUtils.changeLanguage(3, context);
		assertEquals(3, PreferenceUtils.getPrefInt(context, "sys_lang_select", 0));
		assertEquals(3, DeviceUtils.getLanguageInt(context));
		assertEquals("en", DeviceUtils.getLanuageString(context));
		assertEquals("en", context.getResources().getConfiguration().locale.getLanguage());
	}
}
