/*
 * Stand-in for the camera scanner: this device has no camera preview to scan from. The "camera"
 * here sees what the settings hold (default shared preferences): STAND_IN_IMAGE_KEY, the path of a
 * picture standing for the camera frame, decoded with zxing, or STAND_IN_TEXT_KEY, the text of a
 * code already seen. A code can also be read from a picture of the media store (album button).
 */
package com.zenbeza.social.Zxing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.Result;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;

import java.io.InputStream;

/**
 * Scans a QR code and returns its text as extra "result" (RESULT_OK). Extra "msg"
 * "watch_add_device" means the code of a watch (its IMEI) is looked for.
 */
public class CaptureActivity extends BaseActivity {

	private final String TAG = CaptureActivity.class.getSimpleName();
	public static final String STAND_IN_IMAGE_KEY = "zxing.stand.in.camera.image";
	public static final String STAND_IN_TEXT_KEY = "zxing.stand.in.camera.text";
	private static final int REQUEST_ALBUM = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		TextView tv_hint = (TextView) findViewById(R.id.capture_tv_hint);
		String msg = getIntent().getStringExtra("msg");
		tv_hint.setText(getResources().getString("watch_add_device".equals(msg) ? R.string.capture_watch_hint
				: R.string.capture_hint));
		findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.capture_btn_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, REQUEST_ALBUM);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		String text = scanCamera();
		if (text != null) {
			handleDecode(text);
		}
	}

	/**
	 * What the stand-in camera sees: the code in the set picture, else the set text, else null.
	 */
	private String scanCamera() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String image = prefs.getString(STAND_IN_IMAGE_KEY, "");
		if (!image.equals("")) {
			Result result = ZxingUtils.scanningImage(image);
			if (result != null) {
				return ZxingUtils.recode(result.getText());
			}
		}
		String text = prefs.getString(STAND_IN_TEXT_KEY, "");
		return text.equals("") ? null : text;
	}

	private void handleDecode(String text) {
		Lug.i(TAG, "scan result-------->" + text);
		Intent data = new Intent();
		data.putExtra("result", text);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Result result = ZxingUtils.scanningImage(readPicture(data.getData()));
		if (result != null) {
			handleDecode(ZxingUtils.recode(result.getText()));
		} else {
			ToastUtil.showTextToast(mContext, getResources().getString(R.string.capture_no_code));
		}
	}

	private Bitmap readPicture(Uri uri) {
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Lug.w(TAG, "picture: " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
