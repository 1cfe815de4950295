/*
 * Shows the images in the static imgData list as swipeable full-screen pages and lets the user
 * mark images. The launcher must fill imgData and pass the start page, the limit, the mode and a
 * broadcast action in the intent. In multi mode the check icon adds or removes the current path in
 * resultImages, up to maxNum. In single mode it flips the isMasterMap flag on
 * MultiImageSelectorActivity instead. Going back returns the list through setResult, while
 * confirming sends it in a broadcast and also closes the selector screen.
 */
package com.zenbeza.social.main.plaza.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.AppManager;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.chat.util.CompressImages;
import com.zenbeza.social.main.chat.util.FileSizeUtil;
import com.zenbeza.social.main.explore.activity.MultiImageSelectorActivity;
import com.zenbeza.social.main.explore.entity.Image;
import com.zenbeza.social.main.plaza.View.PlazaImageOneImage;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.photodraweeview.MultiTouchViewPager;
import com.zenbeza.social.views.photodraweeview.PhotoDraweeView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 预览照片activity
 */
public class PreviewPhotoActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private String TAG = PreviewPhotoActivity.class.getSimpleName();
	/**
	 * One-based index of the page on screen, while the pager counts from zero, so click handlers
	 * read imgData at position - 1; the default of 1 opens the first image.
	 */
	public int position = 1;
	private MultiTouchViewPager mViewPager;
	private RelativeLayout rela;
	private TextView textView;
	private TitleView titleView;
	private TextView mSubmitButton;
	/**
	 * Paths taken from the "result" extra; the multi-mode toggle and onPageSelected call contains
	 * on it, so the launching intent must supply this list.
	 */
	private ArrayList<String> resultImages;
	private int maxNum;
	private ImageView img_check;// 是否选择照片
	private int mode;
	/**
	 * Static, so it must be set before this activity starts; if it is null or empty, onCreate
	 * installs no adapter and the pager stays blank.
	 */
	public static List<Image> imgData;// 全部照片列表
	public static final int MODE_SINGLE = 0;// 单选
	public static final int MODE_MULTI = 1;// 多选

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = BitmapUtil.createBigImgOpton();

	/**
	 * Action of the broadcast sent on confirm; a receiver must register for this same string to
	 * get the list.
	 */
	private String singAction="";// 广播action
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_detail);
		if (this.getIntent() != null) {
			position = this.getIntent().getIntExtra("position", 1);
			resultImages = this.getIntent().getStringArrayListExtra("result");
			maxNum = this.getIntent().getIntExtra("maxNum", 9);// 照片最大张数
			mode = getIntent().getIntExtra("mode",MODE_MULTI);
			singAction= getIntent().getStringExtra("singAction");
			Lug.i("PreviewPhotoActivity", "PreviewPhotoActivity收到的的action-------->" + singAction);
		}
		// Views must be bound here before initTextImage and the adapter touch them.
		initPageView();
		if (imgData != null && imgData.size() > 0) {
			initTextImage();
			mViewPager.setAdapter(new MyAdapter());
			// Converts the one-based start page to a pager index, so a position of 3 opens index
			// 2.
			mViewPager.setCurrentItem(position-1);
			mViewPager.setOnPageChangeListener(this);
		} else {
			Lug.i(TAG, "imgData-------为空");
		}
	}

	/**
	 * Shows the count against the limit, so 2 paths with maxNum 9 gives the confirm text plus
	 * "(2/9)"; a null or empty list shows plain confirm.
	 */
	private void rightButtonTxt() {
		if (resultImages != null && resultImages.size() > 0) {
			mSubmitButton.setText(getResources().getString(R.string.confirm) + "(" + resultImages.size() + "/" + maxNum
					+ ")");
		} else {
			mSubmitButton.setText(getResources().getString(R.string.confirm));
		}
	}

	protected void initPageView() {
		titleView = (TitleView) findViewById(R.id.photo_detail_titleview);
		titleView.setLeftBtnListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent data = new Intent();
				data.putStringArrayListExtra("resultList", resultImages);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		titleView.setRightTextSize(11);
		titleView.setRightBtnListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Confirm also finishes the selector activity, and the result travels by broadcast
				// rather than setResult, so both screens close together.
				AppManager.getAppManager().finishActivity(MultiImageSelectorActivity.class);
				Intent data = new Intent();
				if (mode == MODE_SINGLE) {
					// In single mode the image on screen is appended as the choice at confirm
					// time.
					resultImages.add(imgData.get(position - 1).path);
				}
				data.putStringArrayListExtra("Relaase_resultList", resultImages);
				data.setAction(singAction);
				sendBroadcast(data);
				Lug.i(TAG, "发送action-------------------->" + singAction);
				finish();
			}
		});
		textView = (TextView) findViewById(R.id.photo_detail_tv1);
		mViewPager = (MultiTouchViewPager) findViewById(R.id.photo_detail_view_pager);
		rela = (RelativeLayout) findViewById(R.id.photo_detail_rela);
		img_check = (ImageView) findViewById(R.id.photo_detail_img_check);// 照点击事件
		rela.setVisibility(View.VISIBLE);
		img_check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Multi mode edits resultImages and refreshes the counter, while single mode only
				// flips the shared isMasterMap flag, which initTextImage and onPageSelected read
				// again to build the label.
				if (mode == MODE_MULTI) {
					if (resultImages.contains(imgData.get(position - 1).path)) {
						img_check.setImageResource(R.drawable.icon_no_select);
						resultImages.remove(imgData.get(position - 1).path);
					} else {
						// Adding stops once maxNum paths are held.
						if (resultImages.size() >= maxNum) {
							ToastUtil.showTextToast(mContext, getResources().getString(R.string.msg_amount_limit));
							return;
						}
						img_check.setImageResource(R.drawable.icon_select);
						resultImages.add(imgData.get(position - 1).path);
					}
					rightButtonTxt();
				} else {
					if (MultiImageSelectorActivity.isMasterMap) {
						MultiImageSelectorActivity.isMasterMap = false;
						img_check.setImageResource(R.drawable.icon_no_select);
						textView.setText(getResources().getString(R.string.master_map));
					} else {
						MultiImageSelectorActivity.isMasterMap = true;
						// The label shows the value FileSizeUtil returns for the path with the
						// argument 2, followed by "kb".
						String size = FileSizeUtil.getFileOrFilesSize(imgData.get(position - 1).path,
								2);
						img_check.setImageResource(R.drawable.icon_select);
						textView.setText(getResources().getString(R.string.master_map) + "(" + size + "kb)");// 原图
					}
				}
			}
		});
	}

	// 原图布局
	private void initTextImage() {
		if (mode == MODE_MULTI) {
			textView.setText(getResources().getString(R.string.choose));
		} else {
			if (MultiImageSelectorActivity.isMasterMap) {
				String size = FileSizeUtil.getFileOrFilesSize(imgData.get(position - 1).path, 2);
				textView.setText(getResources().getString(R.string.master_map) + "(" + size + "kb)");// 原图
			} else {
				textView.setText(getResources().getString(R.string.master_map));// 原图
			}
		}
		mSubmitButton = titleView.getRightTextView();
		// Guards against position - 1 going negative when the intent passes 0 or less.
		if (position > 0) {
			if (mode == MODE_MULTI) {
				img_check.setImageResource(resultImages.contains(imgData.get(position - 1).path) ? R.drawable.icon_select
						: R.drawable.icon_no_select);
			} else {
				img_check.setImageResource(MultiImageSelectorActivity.isMasterMap ? R.drawable.icon_select : R.drawable.icon_no_select);
			}
		}
		rightButtonTxt();
		 String s=mode==MODE_MULTI?getResources().getString(R.string.more_choose):getResources().getString(R.string.one_choose);
		 // Title shows the mode word and page of total, for example "3/12" on the third of twelve
		 // images.
		 titleView.setBackBtnText(s+position+"/" + imgData.size());
	}

	class MyAdapter extends PagerAdapter {
		// 查看多少页 图片
		@Override
		public int getCount() {
			return imgData.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Each page inflates a fresh layout; destroyItem removes that root view, and
			// isViewFromObject matches because the root view itself is returned as the key.
			View root = getLayoutInflater().inflate(R.layout.item_photo_detail, null);
			PhotoDraweeView img = (PhotoDraweeView) root.findViewById(R.id.item_photo_detail_img);
			ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.item_photo_detail_progressBar);
			// Only the PhotoDraweeView stays visible; the progress bar and the PlazaImageOneImage
			// view are hidden on every page.
			progressBar.setVisibility(View.GONE);
			final PlazaImageOneImage imageView = (PlazaImageOneImage) root
					.findViewById(R.id.item_photo_detail_img_smoll);
			imageView.setVisibility(View.GONE);
			img.setVisibility(View.VISIBLE);
			Lug.i(TAG, "instantiateItem----arg1----->" + position + "     file--->" + imgData.get(position).path);
			img.setImageURI("file:///" + imgData.get(position).path);
			((ViewPager) container).addView(root, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
			return root;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Stored one-based so the check and confirm handlers, which read index position - 1, act
		// on this same page.
		position = arg0 + 1;
		Lug.i(TAG, "onPageSelected----arg0----->" + arg0 + "     file--->" + imgData.get(arg0).path + "       是否存在--------->"
				+ resultImages.contains(imgData.get(arg0).path));
		if (mode == MODE_MULTI) {
			titleView.setBackBtnText(getResources().getString(R.string.more_choose)+(arg0 + 1) + "/" + imgData.size());
			img_check.setImageResource(resultImages.contains(imgData.get(arg0).path) ? R.drawable.icon_select
					: R.drawable.icon_no_select);// 更换图片
		} else {
			 titleView.setBackBtnText(getResources().getString(R.string.one_choose)+(arg0 + 1) + "/" + imgData.size());
			 if (MultiImageSelectorActivity.isMasterMap) {
					// position - 1 equals arg0 here because position was just set from it.
					String size = FileSizeUtil.getFileOrFilesSize(imgData.get(position-1).path, 2);
					textView.setText(getResources().getString(R.string.master_map) + "(" + size + "kb)");// 原图
				} else {
					textView.setText(getResources().getString(R.string.master_map));// 原图
				}
		}
	}

	/**
	 * The back key returns the list through setResult under "resultList", the same as the title's
	 * left button, and sends no broadcast.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			data.putStringArrayListExtra("resultList", resultImages);
			setResult(RESULT_OK, data);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Decodes the file at path at a reduced size, reading it twice: first for its bounds only,
	 * then for the pixels with a power-of-two sample size.
	 */
	public Bitmap revitionImageSize(String path) {
		Bitmap bitmap = null;
		try {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int i = 0;
			while (true) {
				// Finds the smallest shift that brings both sides to at most 1000, so a 4000x3000
				// image stops at i = 2 (1000x750) and gets an inSampleSize of 4.
				if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
					break;
				}
				i++;
			}
			in = new BufferedInputStream(new FileInputStream(new File(path)));
			options.inSampleSize = (int) Math.pow(2.0D, i);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (Exception e) {
			// Any read or decode failure is only printed, so the method then returns null.
			e.printStackTrace();
		}
		// A decoded landscape bitmap wider than 480 is passed to
		// CompressImages.adjustPhotoRotation with 90; a null or portrait bitmap is returned as it
		// is.
		if (bitmap != null && bitmap.getWidth() > bitmap.getHeight()) {
			if (bitmap.getWidth() > 480) {
				bitmap = CompressImages.adjustPhotoRotation(bitmap, 90);
			}
		}
		return bitmap;
	}
}
