/*
 * Gathers static image helpers for the app's views: it decodes bitmaps from files (optionally
 * downsampled using the file's own dimensions), clips a bitmap to a rounded rectangle, saves a
 * bitmap as JPEG and asks the media scanner to index it, and pulls file names out of URL paths. It
 * also builds Universal Image Loader display options that differ mainly in placeholder drawable
 * and disk caching, builds Fresco rounding parameters, and maps string keys to drawable resource
 * ids. getMemoryFrescoBitmap checks Fresco's memory cache before delegating to getFrescoBitmap,
 * which blocks the calling thread on a latch until the pipeline delivers a final result or a
 * failure.
 */
package com.zenbeza.social.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zenbeza.social.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

public class BitmapUtil {


	private Bitmap bitmap;
	
	
	/**
	 * 处理原始的小图片，获得圆角图片
	 * 
	 * @param bitmap 原始图片
	 * @param roundPx 圆角半径
	 * @return 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		// 创建一个和原始图片一样大小位图
		Bitmap roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// 创建带有位图roundConcerImage的画布
		Canvas canvas = new Canvas(roundConcerImage);
		// 创建画笔
		Paint paint = new Paint();
		// 创建一个和原始图片一样大小的矩形
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// drawRoundRect needs a float rectangle, so the integer bounds are converted; the integer
		// Rect is still used below as both source and destination for drawBitmap, which keeps the
		// image at its original size.
		RectF rectF = new RectF(rect);
		// 去锯齿
		paint.setAntiAlias(true);
		// 透明背景
		canvas.drawARGB(0, 0, 0, 0);
		// Any opaque color would do here, because the rounded rectangle acts only as a mask: its
		// alpha decides where the bitmap will show, and its color is replaced.
		paint.setColor(0xff424242);
		// 在画布上绘制圆角矩形
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps the next drawing only where the canvas already has alpha, so the bitmap is
		// clipped to the rounded rectangle and the corners stay transparent. The mode has to be
		// set after the mask is drawn; if it were set before, the mask itself would be drawn onto
		// a transparent canvas and vanish.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// 把原始图片画到圆角矩形区域内
		canvas.drawBitmap(bitmap, rect, rect, paint);
		// For example, a 100x100 input with roundPx 10 gives a new 100x100 ARGB_8888 bitmap whose
		// corners outside the 10-pixel arcs are transparent; the input bitmap itself is not
		// changed.
		return roundConcerImage;
	}
	/**
	 * 根 据 文 件 获 取 图 片 bitmap
	 * @param files 图片文件
	 * @return 解码失败时为 null
	 */
	public static Bitmap getBitmapByFile(File files) {
		// Stays null if the file cannot be opened or the data is not a decodable image, which is
		// the documented null return.
		Bitmap bm = null;
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(files));
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so a 1000x1000 image
			// takes about 2 MB instead of 4 MB.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			// On older Android releases these two flags let the system reclaim the pixel memory
			// and decode it again from the shared input when needed; newer releases ignore them.
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			bm = BitmapFactory.decodeStream(in, null, opt);
		} catch (Exception e) {
			// Any failure, such as a missing file, is only logged, and the method returns null
			// instead of throwing.
			e.printStackTrace();
		} finally {
			// The stream is null only when opening the file threw. A failure to close is ignored
			// because the decoded result is already decided.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return bm;
	}
	
	/**
	 * 按目标尺寸采样读取图片，减少内存占用
	 * 
	 * @param filePath 图片路径
	 * @param outWidth 目标宽度
	 * @param outHeight 目标高度
	 * @return 解码失败时为 null
	 */
	public static Bitmap readBitmapAutoSize(String filePath, int outWidth, int outHeight) {
		// outWidth 和 outHeight 是目标图片的宽度和高度，用于计算采样率
		Bitmap bitmap = null;
		FileInputStream fs = null;
		BufferedInputStream bs = null;
		try {
			fs = new FileInputStream(filePath);
			bs = new BufferedInputStream(fs);
			// The file is read twice: setBitmapOption opens it by path for a bounds-only pass, and
			// this stream then decodes the pixels using the sample size computed from those
			// bounds.
			BitmapFactory.Options options = setBitmapOption(filePath,outWidth,outHeight);
			bitmap = BitmapFactory.decodeStream(bs, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				bs.close();
				fs.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * Builds decode options in two steps: a bounds-only decode of the file, then an inSampleSize
	 * chosen from the ratio of the real size to the requested size.
	 */
	private static BitmapFactory.Options setBitmapOption(String file, int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
		// no pixel memory.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opt);

		int outWidth = opt.outWidth;
		int outHeight = opt.outHeight;
		opt.inDither = false;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = 1;

		// The zero checks keep a target width or height of 0 from causing a division by zero; in
		// that case the sample size stays 1 and the image is decoded at full size.
		if (outWidth != 0 && outHeight != 0 && width != 0 && height != 0) {
			// This is the average of the two integer ratios. Example: a 4000x3000 file with target
			// 1000x1000 gives (4 + 3) / 2 = 3, which BitmapFactory rounds down to the power of two
			// 2, so the result is 2000x1500. A target larger than the source gives 0, which the
			// decoder treats as 1.
			int sampleSize = (outWidth / width + outHeight / height) / 2;
			opt.inSampleSize = sampleSize;
		}

		// This must be reset, because otherwise the second decode would again return only the
		// bounds and no bitmap.
		opt.inJustDecodeBounds = false;
		return opt;
	}

	/**
	 * Builder setters overwrite earlier values, so the later calls win: EXIF orientation is
	 * honored and the view is reset before loading, despite the earlier false values. Every option
	 * builder in this class uses IN_SAMPLE_INT scaling and RGB_565.
	 */
	public static DisplayImageOptions getOPtion() {
		@SuppressWarnings("deprecation")
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.chat_ip_img_btn).cacheInMemory(true)
				.showImageOnFail(R.drawable.chat_ip_img_btn).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.chat_ip_img_btn).cacheInMemory(true)
				.resetViewBeforeLoading(false).considerExifParams(false)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
		return imageOptions;
	}

	/**
	 * Same settings as getOPtion except that the final cacheOnDisk(false) stands, so images loaded
	 * this way are kept only in memory.
	 */
	public static DisplayImageOptions getLocationOPtion() {
		@SuppressWarnings("deprecation")
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.chat_ip_img_btn).cacheInMemory(true)
				.showImageOnFail(R.drawable.chat_ip_img_btn).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.chat_ip_img_btn).cacheInMemory(true)
				.resetViewBeforeLoading(false).considerExifParams(true)
				.cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
				.resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
		return imageOptions;
	}

	/**
	 * The default avatar is shown while loading, on failure and for an empty URI. The earlier
	 * resetViewBeforeLoading(false) is never overridden, and no displayer is set, so the library's
	 * default displayer applies.
	 */
	public static DisplayImageOptions getHeadPortraitOPtion() {
		@SuppressWarnings("deprecation")
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.addressbook_head_def).cacheInMemory(true)
				.showImageOnFail(R.drawable.addressbook_head_def).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.addressbook_head_def).cacheInMemory(true)
				.resetViewBeforeLoading(false).considerExifParams(false)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return imageOptions;
	}
	
	public static DisplayImageOptions getGroupHeadPortraitOPtion() {
		@SuppressWarnings("deprecation")
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.group_member_icon).cacheInMemory(true)
				.showImageOnFail(R.drawable.group_member_icon).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.group_member_icon).cacheInMemory(true)
				.resetViewBeforeLoading(false).considerExifParams(false)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return imageOptions;
	}
	
	
	/**
	 * A gray placeholder is shown while loading or for an empty URI, but a different icon is shown
	 * on failure; resetViewBeforeLoading is never set here.
	 */
	public static DisplayImageOptions getPlazaImageOPtion() {
		@SuppressWarnings("deprecation")
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.gray_image).cacheInMemory(true)
				.showImageOnFail(R.drawable.chat_ip_img_btn).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.gray_image).cacheInMemory(true)
				.considerExifParams(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return imageOptions;
	}
	public static DisplayImageOptions getH5OPtion() {
		@SuppressWarnings("deprecation")
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.h5_error).cacheInMemory(true)
				.showImageOnFail(R.drawable.h5_error).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.h5_error).cacheInMemory(true)
				.resetViewBeforeLoading(false).considerExifParams(false)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return imageOptions;
	}
	
	/**
	 * The app's main background color resource fills the view while loading, on failure and for an
	 * empty URI.
	 */
	public static DisplayImageOptions getBackGroudOPtion() {
		@SuppressWarnings("deprecation")
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.app_main_background_color).cacheInMemory(true)
				.showImageOnFail(R.color.app_main_background_color).cacheInMemory(true)
				.showImageForEmptyUri(R.color.app_main_background_color).cacheInMemory(true)
				.resetViewBeforeLoading(false).considerExifParams(false)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return imageOptions;
	}
	public static DisplayImageOptions getFriendInfoBackGroudOPtion() {
		@SuppressWarnings("deprecation")
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.friend_information_head_bg).cacheInMemory(true)
				.showImageOnFail(R.drawable.friend_information_head_bg).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.friend_information_head_bg).cacheInMemory(true)
				.resetViewBeforeLoading(false).considerExifParams(false)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return imageOptions;
	}

	/**
	 * This is the only builder here with both caches off, because the final cacheInMemory(false)
	 * overrides the earlier true calls, so each display loads from the source again. No loading
	 * image is set.
	 */
	public static DisplayImageOptions getPlazaBackGroudOPtion() {
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.near_friend_bg).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.near_friend_bg).cacheInMemory(true)
				.resetViewBeforeLoading(false).considerExifParams(false)
				.cacheInMemory(false).cacheOnDisk(false).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
		return imageOptions;
	}
	public static DisplayImageOptions getMapImageOPtion() {
		@SuppressWarnings("deprecation")
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.map_draw).cacheInMemory(true)
				.showImageOnFail(R.drawable.map_draw).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.map_draw).cacheInMemory(true)
				.resetViewBeforeLoading(false).considerExifParams(false)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return imageOptions;
	}
	/**
	 * Disk caching is off here, so the logo is cached only in memory.
	 */
	public static DisplayImageOptions getLogoImageOPtion() {
		@SuppressWarnings("deprecation")
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.welcome).cacheInMemory(true)
				.showImageOnFail(R.drawable.welcome).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.welcome).cacheInMemory(true)
				.resetViewBeforeLoading(false).considerExifParams(false)
				.cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return imageOptions;
	}
	/**
	 * The caller's resource id is used for all three placeholder states: loading, failure and
	 * empty URI.
	 */
	public static DisplayImageOptions getReleaseMsgOPtion(int res) {
		@SuppressWarnings("deprecation")
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(res).cacheInMemory(true)
				.cacheInMemory(true).showImageOnFail(res).cacheInMemory(true)
				.showImageForEmptyUri(res).cacheInMemory(true)
				.resetViewBeforeLoading(false).considerExifParams(false)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return imageOptions;
	}
	
	
	/**
	 * No placeholders are set, and because the view is reset before loading, it shows nothing
	 * until the image arrives or if loading fails.
	 */
	public static DisplayImageOptions createBigImgOpton(){
		DisplayImageOptions option = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.resetViewBeforeLoading(true)
		.build();
		return option;
	}
	
	
	/*************************************************Fresco 部分*************************************/
	
	public static RoundingParams getRoundImageParam(){

		// Because setRoundAsCircle(true) follows, Fresco ignores this corner radius; the result is
		// a circle with a 1-pixel white border.
		RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
		roundingParams.setBorder(Color.WHITE, 1.0f);
		roundingParams.setRoundAsCircle(true);
		return roundingParams;
		
	}
	public static RoundingParams getRoundImageParam(int color){

		// Overlay-color rounding paints the area outside the circle with this color instead of
		// clipping the image, so the color should match whatever is behind the view.
		RoundingParams roundingParams = RoundingParams.asCircle();
		roundingParams.setOverlayColor(color);
		return roundingParams;
	}
	/**
	 * This returns false for a null bitmap or an existing file, and never overwrites. Otherwise it
	 * returns true once the bitmap has been written, and false if writing failed.
	 */
	public static boolean saveMyBitmap(Bitmap mBitmap, String savePath, Context context) {
		boolean isSaveSuccess = false;
		if (mBitmap == null) {
			Lug.i("PhotoDetailActivity", "--------bitmap--null-----");
		} else {
			File f = new File(savePath);
			try {
				if (f.exists()) {
					Lug.i("PhotoDetailActivity", "--------f.exists-----");
					return false; // 如果文件存在就返回不做处理。
				}
				// If createNewFile throws, the exception is ignored and the write below still
				// tries to open the path.
				f.createNewFile();
			} catch (IOException e) {
			}

			try {
				FileOutputStream fOut = new FileOutputStream(f);
				// JPEG has no alpha channel, so transparent pixels are not kept; quality 100 is
				// the least lossy setting.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();
			} catch (FileNotFoundException e) {
				return false;
			} catch (IOException e) {
				return false;
			}

			// The scan broadcast makes the new file visible to gallery apps. The URI is built
			// directly from savePath, so the path needs to be absolute.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savePath)));
			Lug.i("PhotoDetailActivity", "---------------保存完成---------------------");
			isSaveSuccess = true;
		}
		return isSaveSuccess;
	}
	public static String fileName(String url) {
		String fileNames = null;
		String fileName = null;
		if (url != null) {
			fileNames = url;
			String[] s = fileNames.split("/");
			if(s!=null && s.length>1){
				fileName = s[s.length - 1];
				if (!fileName.contains(".")) {
					return null;
				}
			}
		}
		
		return fileName;
	}
	public static String gifFileName(String url){
		String gifFileName = null;
		if (url != null) {
			String fileName = null;
			String[] strings = url.split("/");
			fileName = strings[strings.length - 1];
			if(fileName.contains(".gif")){
				// The result is the text before the first dot: "x/smile.gif" gives "smile", and
				// "x/a.b.gif" gives "a". The contains test matches anywhere, so "a.gif.png" is
				// also accepted.
				String[] name = fileName.split("\\.");
				gifFileName = name[0];
			}
		}
		return gifFileName;
	}
	public static String filterImageName(String url) {
		String filterName = null;
		if (url != null) {
			String fileName = null;
			String[] strings = url.split("/");
			fileName = strings[strings.length - 1];
			// The test matches anywhere in the last segment, so "p/a.png?x=1" returns "a.png?x=1";
			// any other extension returns null.
			if (fileName.contains(".jpg") || fileName.contains(".png")) {
				return fileName;
			}
		}
		return filterName;
	}
	/**
	 * 获取图片文件名
	 * 
	 * @return 以当前时间命名的 jpg 文件名
	 */
	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quotes make "IMG" literal text, and the default locale and time zone are used. The
		// resolution is one second, so two calls within the same second return the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	public static int getDeviceContactIcon(String res){
		// A null or empty key gives this default header, while an unknown key gives -1, which
		// callers can tell apart from any resource id.
		int drawID = R.drawable.watch_default_header_1;
		if(res==null||res.equals("")){
			return drawID;
		}
		if (res.equals("CW_icon_default_1")) {
			drawID = R.drawable.watch_father;
		} else if (res.equals("CW_icon_default_2")) {
			drawID = R.drawable.watch_mother;
		} else if (res.equals("CW_icon_default_3")) {
			drawID = R.drawable.watch_grandfather;
		} else if (res.equals("CW_icon_default_4")) {
			drawID = R.drawable.watch_grandmother;
		} else if (res.equals("CW_icon_default_5")) {
			drawID = R.drawable.watch_grandpa;
		} else if (res.equals("CW_icon_default_6")) {
			drawID = R.drawable.watch_grandma;
		} else if (res.equals("CW_icon_default_7")) {
			drawID = R.drawable.watch_default_header_1;
		} else if (res.equals("CW_icon_default_8")) {
			drawID = R.drawable.watch_default_header_2;
		} else if (res.equals("CW_icon_girl")) {
			drawID = R.drawable.watch_default_header_female;
		} else if (res.equals("CW_icon_boy")) {
			drawID = R.drawable.watch_default_header_male;
		}else{// 未知的图标名
			drawID = -1;
		}
		return drawID;
	}
	
	public static int getDrawGifIcon(String res) {
		// Null, empty and unknown keys all fall through to this error drawable.
		int drawID = R.drawable.default_error;
		if (res == null || res.equals("")) {
	
		} else if (res.equals("gif_angry")) {
			drawID = R.drawable.gif_angry;
		} else if (res.equals("gif_cry")) {
			drawID = R.drawable.gif_cry;
		} else if (res.equals("gif_doubt")) {
			drawID = R.drawable.gif_doubt;
		} else if (res.equals("gif_dq")) {
			drawID = R.drawable.gif_dq;
		} else if (res.equals("gif_happy")) {
			drawID = R.drawable.gif_happy;
		} else if (res.equals("gif_hc")) {
			drawID = R.drawable.gif_hc;
		} else if (res.equals("gif_jc")) {
			drawID = R.drawable.gif_jc;
		} else if (res.equals("gif_llcq")) {
			drawID = R.drawable.gif_llcq;
		} else if (res.equals("gif_logy")) {
			drawID = R.drawable.gif_logy;
		} else if (res.equals("gif_nn")) {
			drawID = R.drawable.gif_nn;
		} else if (res.equals("gif_peep")) {
			drawID = R.drawable.gif_peep;
		} else if (res.equals("gif_qq")) {
			drawID = R.drawable.gif_qq;
		} else if (res.equals("gif_sad")) {
			drawID = R.drawable.gif_sad;
		} else if (res.equals("gif_shy")) {
			drawID = R.drawable.gif_shy;
		} else if (res.equals("gif_sleep")) {
			drawID = R.drawable.gif_sleep;
		} else if (res.equals("gif_surprise")) {
			drawID = R.drawable.gif_surprise;
		} else if (res.equals("gif_sweat")) {
			drawID = R.drawable.gif_sweat;
		} else if (res.equals("gif_swirl")) {
			drawID = R.drawable.gif_swirl;
		} else if (res.equals("gif_what")) {
			drawID = R.drawable.gif_what;
		}
		return drawID;
	}

	public static int getSportGroupIcon(String res) {

		// Null, empty and unknown keys return 0, which is never a valid resource id.
		int drawID = 0;
		if (TextUtils.isEmpty(res)) {

		} else if (res.equals("sport_group_search")) {
			drawID = R.drawable.sport_group_search;
		} else if (res.equals("sport_group_delete")) {
			drawID = R.drawable.sport_group_delete;
		} else if (res.equals("sport_group_setting")) {
			drawID = R.drawable.sport_group_setting;
		} else if (res.equals("sport_group_list")) {
			drawID = R.drawable.sport_group_list;
		}
		return drawID;
	}
	
	/**
	 * The bitmap that Fresco already holds in memory for uri, else null. Nothing is fetched, so the
	 * UI thread may call it without waiting for the network.
	 */
	public static Bitmap getMemoryFrescoBitmap(String uri, Context context) {
		return Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(uri)) ? getFrescoBitmap(uri, context) : null;
	}

	public static Bitmap getFrescoBitmap(String uri, Context context){ 
		// A one-element array is used because the anonymous subscriber can capture only
		// effectively final locals; the callback stores the result here for the waiting thread.
		final Bitmap[] mBitmap = new Bitmap[1];
		ImageRequest imageRequest = ImageRequestBuilder
			    .newBuilderWithSource(Uri.parse(uri))
			    .setProgressiveRenderingEnabled(true)
			    .build();
		ImagePipeline imagePipeline = Fresco.getImagePipeline();
		final DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);
		// The count is 1, so the latch is released exactly once, either by the final result or by
		// the failure callback.
		final CountDownLatch latch = new CountDownLatch(1);
		dataSource.subscribe(new BaseBitmapDataSubscriber() {
		    @Override
		    public void onNewResultImpl(@Nullable Bitmap bitmap) {
		    	// CallerThreadExecutor runs this callback on the thread that delivers the result.
		    	// The method waits until the final result or a failure has been delivered.
		    	if (bitmap != null) {
		    		// The base subscriber releases the pipeline's bitmap reference after this
		    		// callback returns, so an immutable copy is kept. If the source config is
		    		// unknown, the copy falls back to ARGB_8888.
		    		mBitmap[0] = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
		    	}
		    	// Progressive rendering can deliver intermediate results first; each one
		    	// overwrites the copy, but only the final result releases the latch.
		    	if (dataSource.isFinished()) {
		    		latch.countDown();
		    	}
		    }

		    @Override
		    public void onFailureImpl(DataSource dataSource) {
		        // No cleanup required here
		    	latch.countDown();
		    }
		}, CallerThreadExecutor.getInstance());
		try {
			// This waits without a timeout; for an image that is not in the cache, the wait covers
			// the whole fetch and decode.
			latch.await();
		} catch (InterruptedException e) {
			// The interrupt flag is restored, and whatever has been copied so far is returned,
			// possibly null.
			Thread.currentThread().interrupt();
		}
		// Null after a failure, or when no result delivered a bitmap.
		return mBitmap[0];
	}
	
}
