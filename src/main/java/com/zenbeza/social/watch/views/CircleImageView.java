/*
 * Builds a square marker bitmap. The background fills the square, and the head is center-cropped
 * into a circle inside it. networkImage first gets the head from a URL or a file path, falling
 * back to a default image, then passes it to returnImage, which uses drawableToBitmap to turn any
 * drawable into a bitmap before drawing.
 */
package com.zenbeza.social.watch.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zenbeza.social.R;
import com.zenbeza.social.util.Lug;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * @describe 描述：地图上手表的标记图标，把头像裁成圆形放进定位框(构造时传入的背景图)中
 */
public class CircleImageView {

	private static final String TAG = "CircleImageView";
	/** 标记图标的边长(dp) */
	private static final int MARKER_SIZE_DP = 48;
	/** 头像圆与定位框边缘的间距(dp) */
	private static final int HEAD_MARGIN_DP = 4;
	/** 网络头像最多等待的时间(毫秒)，超时使用默认头像 */
	private static final long NETWORK_TIMEOUT = 3000;

	private Context mContext;
	private Drawable mBackground;

	public CircleImageView(Context context, Drawable background) {
		this.mContext = context;
		this.mBackground = background;
	}

	/**
	 * 把头像合成到定位框中，返回标记图标
	 */
	public Bitmap returnImage(Drawable head) {
		// Sizes are dp converted to pixels: at density 2.0 the marker is 96 px with an 8 px
		// margin, so the head circle is 80 px across.
		float density = mContext.getResources().getDisplayMetrics().density;
		int size = (int) (MARKER_SIZE_DP * density);
		int margin = (int) (HEAD_MARGIN_DP * density);
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// A null background leaves the area outside the circle transparent, because a new
		// ARGB_8888 bitmap starts empty.
		if (mBackground != null) {
			mBackground.setBounds(0, 0, size, size);
			mBackground.draw(canvas);
		}
		Bitmap headBitmap = drawableToBitmap(head);
		if (headBitmap != null) {
			int diameter = size - 2 * margin;
			BitmapShader shader = new BitmapShader(headBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			Matrix matrix = new Matrix();
			// Scales by the shorter side so the head covers the circle, then shifts it to the
			// center. For example, a 100x200 head at diameter 80 gets scale 0.8, becomes 80x160
			// and is moved to (8, -32), so 40 px are cropped above and below.
			float scale = (float) diameter / Math.min(headBitmap.getWidth(), headBitmap.getHeight());
			matrix.setScale(scale, scale);
			matrix.postTranslate(margin - (headBitmap.getWidth() * scale - diameter) / 2f,
					margin - (headBitmap.getHeight() * scale - diameter) / 2f);
			shader.setLocalMatrix(matrix);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(shader);
			canvas.drawCircle(size / 2f, size / 2f, diameter / 2f, paint);
		}
		return result;
	}

	/**
	 * 加载网络(或本地文件)头像后合成标记图标；加载失败时使用默认男孩头像
	 */
	public Bitmap networkImage(final String url) {
		Bitmap head = null;
		// Only values starting with http, which includes https, go to the network; any other
		// non-null value is treated as a file path.
		if (url != null && url.startsWith("http")) {
			// A new single-thread executor for each call runs the download off the calling thread,
			// but the caller still blocks on future.get for up to NETWORK_TIMEOUT.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			Future<Bitmap> future = executor.submit(new Callable<Bitmap>() {
				@Override
				public Bitmap call() throws Exception {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout((int) NETWORK_TIMEOUT);
					conn.setReadTimeout((int) NETWORK_TIMEOUT);
					InputStream in = null;
					try {
						in = conn.getInputStream();
						return BitmapFactory.decodeStream(in);
					} finally {
						if (in != null) {
							in.close();
						}
						conn.disconnect();
					}
				}
			});
			try {
				// On timeout or any failure, the task is cancelled with an interrupt and head
				// stays null, so the default image is used.
				head = future.get(NETWORK_TIMEOUT, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				Lug.d(TAG, "networkImage failed: " + e);
				future.cancel(true);
			}
			executor.shutdown();
		} else if (url != null) {
			head = BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
		}
		if (head == null) {
			return returnImage(mContext.getResources().getDrawable(R.drawable.watch_default_header_male));
		}
		return returnImage(new BitmapDrawable(mContext.getResources(), head));
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1, and a bitmap needs at least 1x1, so both
		// sizes are floored at 1.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
