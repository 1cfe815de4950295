/*
 * Registers a content provider under the media store's authority that returns two empty files made
 * in the cache directory, then opens the picker with a camera cell and a limit of one. Clicking
 * the newest picture and then a second one, then submitting, must finish with RESULT_OK and a list
 * holding only the newest path. The provider reads the static paths, so the test sets them before
 * registering it.
 */
package com.zenbeza.social.main.explore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.zenbeza.social.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The picker lists the pictures of the media store, newest first, lets the user choose up to
 * max_select_count of them and returns their paths as "select_result".
 */
@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorActivityTest {

	/**
	 * Paths of the two picture files, set by the test before the provider is queried and returned
	 * as each row's first value.
	 */
	static String older, newer;

	/** The media store of the device: two pictures, the newer one added last. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor c = new MatrixCursor(projection);
			// A sort order ending in DESC puts the newer row (time 200) before the older one (time
			// 100); any other order, null included, gives oldest first.
			boolean newestFirst = sortOrder != null && sortOrder.endsWith("DESC");
			// MatrixCursor needs as many columns as each row has values, so the query's projection
			// must have three columns: path, name and time.
			Object[] a = { older, "a.jpg", 100L };
			Object[] b = { newer, "b.jpg", 200L };
			c.addRow(newestFirst ? b : a);
			c.addRow(newestFirst ? a : b);
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void choosesUpToTheMaximumAndReturnsThePaths() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		older = picture(app, "a.jpg");
		newer = picture(app, "b.jpg");
		// Registering under MediaStore.AUTHORITY sends the picker's media store queries to this
		// provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

		Intent intent = new Intent(app, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("max_select_count", 1);
		intent.putExtra("select_count_mode", 1);
		MultiImageSelectorActivity activity = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent)
				.setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.multi_image_grid);
		assertEquals(3, grid.getAdapter().getCount()); // the camera cell and two pictures

		grid.performItemClick(null, 1, 1); // the newest picture
		grid.performItemClick(null, 2, 2); // one too many: refused
		activity.findViewById(R.id.multi_image_submit).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(new ArrayList<String>(Arrays.asList(newer)),
				shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
	}

	private static String picture(Application app, String name) throws Exception {
		// The file is created empty because only its path matters to the picker and the result.
		File f = new File(app.getCacheDir(), name);
		f.createNewFile();
		return f.getPath();
	}
}
