package com.zenbeza.social.sport.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenbeza.bracelet.bean.HeartRateBean;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.social.R;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.bean.SleepData;
import com.zenbeza.social.sport.bean.SleepDataStatistics;
import com.zenbeza.social.util.Lug;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 运动模块的工具方法.
 */
public class Util {

	private static final String TAG = "Util";

	/** 截屏: the view as drawn now, saved as a PNG; returns the file path (null on failure). */
	public static String screenShoot(View view) {
		return saveBitmap(bitmapScreenShoot(view));
	}

	/** 截屏: the view as drawn now. */
	public static Bitmap bitmapScreenShoot(View view) {
		sContext = view.getContext().getApplicationContext();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A view that is not on screen (e.g. just inflated), measured and laid out at its own size. */
	public static Bitmap getScreenViewBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return bitmapScreenShoot(view);
	}

	/** The second bitmap under the first (at the first one's width), saved as a PNG; returns the path. */
	public static String mergeBitmap(Bitmap first, Bitmap second) {
		int width = first.getWidth();
		int secondHeight = second.getWidth() == 0 ? 0 : second.getHeight() * width / second.getWidth();
		Bitmap merged = Bitmap.createBitmap(width, first.getHeight() + secondHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(merged);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(first, 0, 0, null);
		if (secondHeight > 0) {
			canvas.drawBitmap(Bitmap.createScaledBitmap(second, width, secondHeight, true), 0, first.getHeight(), null);
		}
		return saveBitmap(merged);
	}

	/** The app, taken from the last view drawn; screenshots are saved in its cache folder. */
	private static Context sContext;

	private static String saveBitmap(Bitmap bitmap) {
		File dir = sContext.getExternalCacheDir() != null ? sContext.getExternalCacheDir() : sContext.getCacheDir();
		File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return file.getPath();
		} catch (Exception e) {
			Lug.e(TAG, "screenshot not saved: " + e);
			return null;
		}
	}

	/** 生成二维码 (black on white), about 60% of the screen wide. */
	public static Bitmap Create2DCode(Context context, String text) throws WriterException {
		int size = context.getResources().getDisplayMetrics().widthPixels * 3 / 5;
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/** 同步时间的显示, e.g. "3月5日 14:20" (Chinese) or "Mar 5 14:20". */
	public static String formatChineseDate(Context context, long ms) {
		String pattern = "zh".equals(getStringLanguage(context)) ? "M月d日 HH:mm" : "MMM d HH:mm";
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
	}

	/** "2017-05-06". */
	public static String formatDate(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(ms));
	}

	/** 今天零点 (ms). */
	public static long getToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** The app's language for web pages, e.g. "zh", "en". */
	public static String getStringLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/** A heart rate a person can have (30–220 bpm). */
	public static boolean isValidityHeartReat(HeartRateBean bean) {
		return bean != null && bean.getHeartRate() >= 30 && bean.getHeartRate() <= 220;
	}

	/** Minute of the day on the night's axis: up to 9:00 counts as the next day (+24 h). */
	private static int nightMinute(int minute) {
		return minute <= 540 ? minute + 24 * 60 : minute;
	}

	/**
	 * 睡眠统计: the blocks starting inside the device's sleep window (all blocks without a device or
	 * window), their deep (status 0) and light totals, and the first start and last end on the
	 * night's axis (see nightMinute).
	 */
	public static SleepDataStatistics analysisSleepData(List<SleepData.SleepDataBean> list, DeviceBean device) {
		SleepDataStatistics statistics = new SleepDataStatistics();
		int from = 0;
		int to = Integer.MAX_VALUE;
		if (device != null && device.getSleepStartTime() != device.getSleepEndTime()) {
			from = nightMinute(device.getSleepStartTime());
			to = nightMinute(device.getSleepEndTime());
			if (to < from) {
				to += 24 * 60;
			}
		}
		statistics.startSleepTime = Integer.MAX_VALUE;
		for (SleepData.SleepDataBean bean : list) {
			int start = nightMinute(bean.getStartTime());
			if (start < from || start > to) {
				continue;
			}
			statistics.hourData.add(bean);
			if (bean.getStatus() == 0) {
				statistics.totalDeepSleep += bean.getDuration();
			} else {
				statistics.totalLightSleep += bean.getDuration();
			}
			statistics.startSleepTime = Math.min(statistics.startSleepTime, start);
			statistics.endSleepTime = Math.max(statistics.endSleepTime, start + bean.getDuration());
		}
		if (statistics.hourData.isEmpty()) {
			statistics.startSleepTime = 0;
		}
		return statistics;
	}

	/** 卡路里换算成食物, e.g. "1.5碗米饭" (one bowl of rice = 230 kcal). */
	public static String cal2food(Context context, float kcal) {
		return context.getString(R.string.cal_to_food, kcal / 230f);
	}

	public static float sp2px(Context context, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Keeper (the SDK's record of the bound band) takes this device; the SDK connects to it. The
	 * card number read from a band is dropped when another band takes its place.
	 */
	public static void saveDeviceToSp(Context context, DeviceBean device) {
		if (!device.getAddress().equals(Keeper.getBindDeviceMacAddress(context))) {
			Keeper.setBindCardNo(context, "");
		}
		Keeper.setBindDeviceMacAddress(context, device.getAddress());
		Keeper.setBindDeviceName(context, device.getName());
		Keeper.setDeviceType(context, device.getDeviceType());
		Keeper.setDeviceRomVersion(context, "" + device.getRomVersion());
		Keeper.setProtocolVersion(context, "" + device.getProtocolVersion());
		Keeper.setChangeToOldProtocol(context, device.isOldProtocol());
		Keeper.setBandLightColor(context, device.getBindLightColor());
	}

	/** 摄氏度转华氏度: tenths of a degree Celsius (as the band reports them), e.g. 370 → 98.6. */
	public static float tempetureToFahrenheit(int tenthsCelsius) {
		return tempetureToFahrenheit(tenthsCelsius / 10f);
	}

	/** 摄氏度转华氏度: degrees Celsius, e.g. 37.0 → 98.6. */
	public static float tempetureToFahrenheit(float celsius) {
		return celsius * 9 / 5 + 32;
	}
}
