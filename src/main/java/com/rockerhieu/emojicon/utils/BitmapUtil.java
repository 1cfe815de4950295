/*
 * Stateless helpers for the emoji views: display options for loading local images, dp and pixel
 * conversion by screen density, and mapping a gif drawable id back to its resource name.
 */
package com.rockerhieu.emojicon.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.rockerhieu.emojicon.R;

public class BitmapUtil {

	
	/**
	 * Builds a new options object on every call. It shows chat_ip_img_btn while loading, on
	 * failure and for an empty URI, caches in memory but not on disk, subsamples by an integer
	 * factor and decodes as RGB_565.
	 */
	public static DisplayImageOptions getLocationOPtion() {
		// Some setters are called more than once, and each later call replaces the earlier value.
		// The built options therefore use considerExifParams true and resetViewBeforeLoading true.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.chat_ip_img_btn)
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.chat_ip_img_btn)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.chat_ip_img_btn)
				.cacheInMemory(true)
				.resetViewBeforeLoading(false)
				.considerExifParams(false)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		return options;
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before the int cast truncates: 15dp at density 1.5
	 * gives 22.5 + 0.5 = 23.
	 */
	public static  int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The inverse of dip2px, with the same rounding: 45px at density 1.5 gives 30 + 0.5, truncated
	 * to 30.
	 */
	public static  int px2dip(Context context, float pxValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * Compares the id against nineteen gif drawables in turn and returns the matching name. Any
	 * other id falls through to the empty string.
	 */
	public static String getDrawString(int res) {
		String returnString = "";
		if (res == R.drawable.gif_angry) {
			returnString = "gif_angry";
		}
		else if (res == R.drawable.gif_cry) {
			returnString = "gif_cry";
		}
		else if (res == R.drawable.gif_doubt) {
			returnString = "gif_doubt";
		}
		else if (res == R.drawable.gif_dq) {
			returnString = "gif_dq";
		}
		else if (res == R.drawable.gif_happy) {
			returnString = "gif_happy";
		}
		else if (res == R.drawable.gif_hc) {
			returnString = "gif_hc";
		}
		else if (res == R.drawable.gif_jc) {
			returnString = "gif_jc";
		}
		else if (res == R.drawable.gif_llcq) {
			returnString = "gif_llcq";
		}
		else if (res == R.drawable.gif_logy) {
			returnString = "gif_logy";
		}
		else if (res == R.drawable.gif_nn) {
			returnString = "gif_nn";
		}
		else if (res == R.drawable.gif_peep) {
			returnString = "gif_peep";
		}
		else if (res == R.drawable.gif_qq) {
			returnString = "gif_qq";
		}
		else if (res == R.drawable.gif_sad) {
			returnString = "gif_sad";
		}
		else if (res == R.drawable.gif_shy) {
			returnString = "gif_shy";
		}
		else if (res == R.drawable.gif_sleep) {
			returnString = "gif_sleep";
		}
		else if (res == R.drawable.gif_surprise) {
			returnString = "gif_surprise";
		}
		else if (res == R.drawable.gif_sweat) {
			returnString = "gif_sweat";
		}
		else if (res == R.drawable.gif_swirl) {
			returnString = "gif_swirl";
		}
		else if (res == R.drawable.gif_what) {
			returnString = "gif_what";
		}
		return returnString;
		
		
	}

}
