package com.zenbeza.social.Zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * My QR card is a picture of the card's JSON; the scanner (its camera a stand-in that looks at a
 * picture file) reads it back and returns it as "result", which MainTabActivity opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

	@Test
	public void scansTheCodeOfMyCard() throws Exception {
		String card = "{\"t\":\"0\",\"u\":\"10001\"}";
		Bitmap code = CreateQRImageTest.createQRBitmap(card, 300, 300);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
		FileOutputStream out = new FileOutputStream(file);
		code.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(CaptureActivity.STAND_IN_IMAGE_KEY, file.getPath()).commit();

		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(card, shadowOf(activity).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void textsAndPicturesWithoutCode() throws Exception {
		assertNull(CreateQRImageTest.createQRBitmap("", 300, 300));
		assertNull(ZxingUtils.scanningImage(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		// UTF-8 bytes read as ISO-8859-1 are mended; a plain text stays as it is
		assertEquals("群聊", ZxingUtils.recode(new String("群聊".getBytes("UTF-8"), "ISO-8859-1")));
		assertEquals("{\"t\":\"1\"}", ZxingUtils.recode("{\"t\":\"1\"}"));
	}
}
