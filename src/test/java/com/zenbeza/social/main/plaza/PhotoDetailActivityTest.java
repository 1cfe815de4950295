package com.zenbeza.social.main.plaza;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.zenbeza.social.R;
import com.zenbeza.social.Zxing.CreateQRImageTest;
import com.zenbeza.social.main.chat.entity.PictureBean;
import com.zenbeza.social.main.plaza.Activity.PhotoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The photo viewer a post's or a friend's photos open in; its codes are read from real pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoDetailActivityTest extends PlazaFlowTest {

	/** The photo viewer scans each photo for a code of its own: one photo without a code leaves the next one's to be found. */
	@Test
	public void eachPhotoIsScannedForItsOwnCode() throws Exception {
		loggedIn("Ann");
		File code = new File(app.getFilesDir(), "code.png");
		FileOutputStream out = new FileOutputStream(code);
		CreateQRImageTest.createQRBitmap("hello", 300, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ArrayList<PictureBean> photos = new ArrayList<PictureBean>();
		for (String path : new String[] { picture("plain"), code.getPath() }) {
			PictureBean photo = new PictureBean();
			photo.setUrl(path);
			photo.setOurl(path);
			photos.add(photo);
		}
		final PhotoDetailActivity viewer = Robolectric.buildActivity(PhotoDetailActivity.class,
				new Intent(app, PhotoDetailActivity.class).putExtra("list", photos).putExtra("position", 1)).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_detail_view_pager);
		pager.getChildAt(0).findViewById(R.id.item_photo_detail_img).performLongClick();
		waitFor(() -> "-1".equals(ReflectionHelpers.getField(viewer, "two_code_result")));
		pager.setCurrentItem(1);
		pager.getChildAt(1).findViewById(R.id.item_photo_detail_img).performLongClick();
		// save, and the code found in this photo
		waitFor(() -> ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_long_listview)).getCount() == 2);
	}
}
