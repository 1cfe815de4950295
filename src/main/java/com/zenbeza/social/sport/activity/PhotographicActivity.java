package com.zenbeza.social.sport.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.sport.photo.Const;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the camera screen opened from the band settings (拍照, the band's key releases the
 * shutter). The camera is a device, so this plain screen shows a preview area and a shutter; a
 * shot saves the preview's frame as a JPEG under Pictures/Camera (Const.ImageFolder) and keeps
 * its path in Const.ImagePath.
 */
public class PhotographicActivity extends BaseActivity implements View.OnClickListener {

	private View mPreview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photographic);
		mPreview = findViewById(R.id.photo_preview);
		findViewById(R.id.photo_shutter).setOnClickListener(this);
		findViewById(R.id.photo_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photo_shutter) {
			String path = takePicture();
			ToastUtil.showTextToast(this, path == null ? getString(R.string.photo_save_fail) : path);
		} else {
			finish();
		}
	}

	/** Saves the preview's frame; returns the file's path, or null when it could not be written. */
	String takePicture() {
		int w = Math.max(mPreview.getWidth(), 1), h = Math.max(mPreview.getHeight(), 1);
		Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mPreview.draw(new Canvas(frame));
		File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), Const.ImageFolder);
		File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
		try {
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			Lug.e("PhotographicActivity", "save failed: " + e);
			return null;
		}
		Const.ImagePath = file.getAbsolutePath();
		return Const.ImagePath;
	}
}
