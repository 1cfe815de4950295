/*
 * Reads the media store once in onCreate into images and shows it in a grid. When showCamera is
 * set, a camera cell comes first and grid positions are one ahead of image indices. resultList
 * holds the chosen paths; toggle, preview results and the camera result change it, and
 * refreshSubmit keeps the confirm button's count and enabled state in step. openPreview hands the
 * image list to PreviewPhotoActivity through its static field. onActivityResult tells camera
 * results from preview results by request code.
 */
package com.zenbeza.social.main.explore.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.explore.entity.Image;
import com.zenbeza.social.main.plaza.Activity.PreviewPhotoActivity;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures of the device's media store, newest first. Extras: "show_camera" (a first cell
 * takes a photo), "max_select_count", "select_count_mode" (0 one picture, 1 several),
 * "sign_brocast_action" and "default_list" (paths already chosen).
 * In mode 1 a tap on a cell (de)selects it and the confirm button returns the paths as
 * "select_result" (RESULT_OK). In mode 0 a tap opens PreviewPhotoActivity, whose confirm sends
 * the path with the broadcast sign_brocast_action ("Relaase_resultList") and closes this screen;
 * a photo taken here is sent the same way. isMasterMap is set there when the original picture
 * is to be sent uncompressed.
 */
public class MultiImageSelectorActivity extends BaseActivity {

	/**
	 * Static, so other screens share it; it is reset on each onCreate so an earlier choice does
	 * not carry over.
	 */
	public static boolean isMasterMap = false;
	private static final int MODE_SINGLE = 0;
	private static final int REQUEST_CAMERA = 100;
	private static final int REQUEST_PREVIEW = 101;

	private boolean showCamera;
	private int maxNum;
	private int mode;
	private String singAction;
	private ArrayList<String> resultList = new ArrayList<String>();
	private List<Image> images = new ArrayList<Image>();
	private ImageAdapter adapter;
	private TextView tv_submit;
	private File cameraFile;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = BitmapUtil.getOPtion();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_image_selector);
		isMasterMap = false;
		Intent intent = getIntent();
		// Defaults when extras are missing: camera cell shown, at most 9 pictures, several-picture
		// mode.
		showCamera = intent.getBooleanExtra("show_camera", true);
		maxNum = intent.getIntExtra("max_select_count", 9);
		mode = intent.getIntExtra("select_count_mode", 1);
		singAction = intent.getStringExtra("sign_brocast_action");
		// Earlier picks are loaded only in several-picture mode; they count toward maxNum even
		// when they are not in the grid.
		if (mode != MODE_SINGLE && intent.getStringArrayListExtra("default_list") != null) {
			resultList.addAll(intent.getStringArrayListExtra("default_list"));
		}

		GridView gridView = (GridView) findViewById(R.id.multi_image_grid);
		tv_submit = (TextView) findViewById(R.id.multi_image_submit);
		tv_submit.setVisibility(mode == MODE_SINGLE ? View.GONE : View.VISIBLE);
		findViewById(R.id.multi_image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (resultList.size() > 0) {
					setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", resultList));
					finish();
				}
			}
		});

		images = queryImages();
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (showCamera && position == 0) {
					openCamera();
					return;
				}
				// With the camera cell shown, grid position 3 is image index 2.
				int index = showCamera ? position - 1 : position;
				if (mode == MODE_SINGLE) {
					// In single mode the preview gets a new, empty list instead of resultList.
					openPreview(index, new ArrayList<String>());
				} else {
					toggle(images.get(index).path);
				}
			}
		});
		refreshSubmit();
	}

	/**
	 * The pictures of the media store, newest first.
	 */
	private List<Image> queryImages() {
		List<Image> list = new ArrayList<Image>();
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATE_ADDED };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows whose file no longer exists are skipped, so the list holds only files
				// present at query time.
				if (path != null && new File(path).exists()) {
					// The picture's own path also serves as its thumbnail path.
					list.add(new Image(path, cursor.getString(1), cursor.getLong(2), path));
				}
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private void toggle(String path) {
		// A chosen path is removed on a second tap; a new one is refused with a toast once maxNum
		// paths are chosen.
		if (resultList.contains(path)) {
			resultList.remove(path);
		} else if (resultList.size() >= maxNum) {
			ToastUtil.showTextToast(mContext, getResources().getString(R.string.msg_amount_limit));
			return;
		} else {
			resultList.add(path);
		}
		adapter.notifyDataSetChanged();
		refreshSubmit();
	}

	private void refreshSubmit() {
		String confirm = getResources().getString(R.string.confirm);
		// With 3 of 9 chosen, the button shows the confirm text followed by (3/9); with none
		// chosen, it shows the plain text and is disabled.
		tv_submit.setText(resultList.size() > 0 ? confirm + "(" + resultList.size() + "/" + maxNum + ")" : confirm);
		tv_submit.setEnabled(resultList.size() > 0);
	}

	private void openPreview(int index, ArrayList<String> result) {
		PreviewPhotoActivity.imgData = images;
		Intent intent = new Intent(mContext, PreviewPhotoActivity.class);
		// Preview positions are one higher than image indices.
		intent.putExtra("position", index + 1);
		intent.putStringArrayListExtra("result", result);
		intent.putExtra("maxNum", maxNum);
		intent.putExtra("mode", mode);
		intent.putExtra("singAction", singAction);
		startActivityForResult(intent, REQUEST_PREVIEW);
	}

	private void openCamera() {
		File dir = new File(Const.getRecodeParh());
		dir.mkdirs();
		// The time-stamped name gives each photo its own file.
		cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		// The camera opens only when some app can handle the capture intent; otherwise a toast is
		// shown.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, REQUEST_CAMERA);
		} else {
			ToastUtil.showTextToast(mContext, getResources().getString(R.string.multi_image_no_camera));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA) {
			// The camera writes to cameraFile, so a result without that file is ignored.
			if (resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
				if (mode == MODE_SINGLE) {
					ArrayList<String> one = new ArrayList<String>();
					one.add(cameraFile.getPath());
					Intent broadcast = new Intent(singAction);
					broadcast.putStringArrayListExtra("Relaase_resultList", one);
					sendBroadcast(broadcast);
					finish();
				} else if (resultList.size() < maxNum) {
					resultList.add(cameraFile.getPath());
					setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", resultList));
					finish();
				}
			}
		} else if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK && data != null && mode != MODE_SINGLE) {
			// The preview returns the whole chosen list, which replaces resultList.
			ArrayList<String> list = data.getStringArrayListExtra("resultList");
			if (list != null) {
				resultList = list;
				adapter.notifyDataSetChanged();
				refreshSubmit();
			}
		}
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra cell for the camera when it is shown.
			return images.size() + (showCamera ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			return showCamera ? (position == 0 ? null : images.get(position - 1)) : images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_multi_image, null);
			}
			// Makes each cell a square as wide as a grid column.
			int side = ((GridView) parent).getColumnWidth();
			if (side > 0) {
				convertView.setLayoutParams(new AbsListView.LayoutParams(side, side));
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.item_multi_image_img);
			ImageView check = (ImageView) convertView.findViewById(R.id.item_multi_image_check);
			final Image image = (Image) getItem(position);
			// Camera cell: a pending load into the recycled view is cancelled so a late picture
			// cannot replace the camera image.
			if (image == null) {
				imageLoader.cancelDisplayTask(img);
				img.setOnLongClickListener(null);
				img.setLongClickable(false);
				img.setImageResource(R.drawable.chat_photo_bg_selector);
				check.setVisibility(View.GONE);
				return convertView;
			}
			// The thumbnail is loaded from its file through a file URI.
			imageLoader.displayImage("file://" + image.thumbnailPath, img, options);
			if (mode == MODE_SINGLE) {
				check.setVisibility(View.GONE);
			} else {
				check.setVisibility(View.VISIBLE);
				check.setImageResource(resultList.contains(image.path) ? R.drawable.icon_select : R.drawable.icon_no_select);
				// In several-picture mode, a long press opens the preview at this image and passes
				// resultList.
				img.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						openPreview(images.indexOf(image), resultList);
						return true;
					}
				});
			}
			return convertView;
		}
	}
}
