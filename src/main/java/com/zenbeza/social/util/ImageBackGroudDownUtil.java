/*
 * Downloads one image URL into the app's media directory in the background and reports the result
 * to an adapter. downImage derives the local path from the URL and, only when no file exists there
 * yet, queues mdownFileRunnable on the application's fixed thread pool. The runnable streams the
 * response into a temporary ".part" file beside the target and renames it into place when done. It
 * posts the outcome to mHandler, which calls adapter.downFinish, or deletes the temporary file and
 * calls adapter.downFaile. setInterceptFlag stops the copy loop after the current chunk, and that
 * outcome is reported as a failure.
 */
package com.zenbeza.social.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.CheckHttpBackGroudActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 图片后台下载
 */
public class ImageBackGroudDownUtil {
	/** 下载中 */
	private static final int DOWN_UPDATE = 1;
	/** 下载结束 */
	private static final int DOWN_OVER = 2;
	/** 下载失败 */
	private static final int DOWN_FAILE = 3;

	private String TAG = ImageBackGroudDownUtil.class.getSimpleName();
	private String imageUrl = "";// 下载的图片url
	/**
	 * Set by downImage before the runnable is queued; the runnable and the handler both read it.
	 */
	private String loadPath = "";
	/**
	 * Written on the worker thread once the temporary file exists; stays null when the failure
	 * happens before that, such as a bad URL or a refused connection.
	 */
	private String tempPath;
	private CheckHttpBackGroudActivity.MyAdapter adapter;
	private boolean interceptFlag = false;// 是否停止下载
	private Context context;

	public ImageBackGroudDownUtil(CheckHttpBackGroudActivity.MyAdapter adapter, String url, Context context) {
		this.adapter = adapter;
		imageUrl = url;
		this.context = context;
	}

	/***
	 * 设置是否停止下载
	 */
	public void setInterceptFlag(boolean interceptFlag) {
		this.interceptFlag = interceptFlag;
	}

	public void downImage() {
		// Anything not starting with "http" (https included) is ignored, and the adapter is never
		// called for it.
		if (imageUrl.startsWith("http")) {
			loadPath = Const.getMediaPath(context) + File.separator
					+ BitmapUtil.filterImageName(imageUrl);
			Lug.i(TAG, "对应的本地路劲------------------>" + loadPath);
			File file = new File(loadPath);
			// An existing file counts as already downloaded, so no thread is started and no
			// adapter callback fires.
			if (!file.exists()) {
				Lug.i("qqqqq", "开线程");
				ZenbezaSocialApplication.getInstance().getFixedThreadPool()
						.execute(mdownFileRunnable);
			}
		}
	}

	/**
	 * 下载文件的handler
	 */
	private Handler mHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that built this object, so
		// adapter callbacks run there and not on the pool thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				Lug.i(TAG, "下载中...");
				break;
			case DOWN_OVER:
				Lug.i(TAG, "下载完成..." + loadPath);
				adapter.downFinish(imageUrl, loadPath);
				break;
			case DOWN_FAILE:
				Lug.i(TAG, "下载失败..." + loadPath);
				if (tempPath != null) {
					File file = new File(tempPath);
					if (file.exists()) {
						file.delete();
					}
				}
				adapter.downFaile(imageUrl);
				break;
			}
		}
	};

	/**
	 * 下载文件的线程
	 */
	private Runnable mdownFileRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(imageUrl);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				is = conn.getInputStream();
				String apkFile = loadPath;
				// Creating the temporary file in the target's own directory keeps renameTo on one
				// filesystem; createTempFile also gives each run a distinct name.
				File myTempFile = File.createTempFile("img", ".part", new File(apkFile).getParentFile());
				tempPath = myTempFile.getPath();
				fos = new FileOutputStream(myTempFile);
				byte buf[] = new byte[1024];
				int count = 0;
				do {
					// read returns -1 at end of stream, which breaks out before anything is
					// written.
					int numread = is.read(buf);
					count += numread;
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					if (numread <= 0) {
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);// 点击取消就停止下载
				fos.close();
				is.close();

				// A cancel is reported as a failure even if the whole body had already been read.
				if (interceptFlag) {// 用户中断了下载
					mHandler.sendEmptyMessage(DOWN_FAILE);
				} else if (myTempFile.renameTo(new File(apkFile))) {
					mHandler.sendEmptyMessage(DOWN_OVER);
				} else {
					mHandler.sendEmptyMessage(DOWN_FAILE);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAILE);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAILE);
			} finally {
				// Releases whatever was opened, including when an exception skipped the closes
				// above.
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	/**
	 * 取url最后一段中第一个"."之前的部分作为文件名，没有"."时返回null
	 */
	private static String getFileName(String httpUrl) {
		String imgName = null;
		if (httpUrl != null) {
			String allImgName = "";
			String[] str = httpUrl.split("/");
			allImgName = str[str.length - 1];
			if (allImgName.contains(".")) {
				imgName = allImgName.split("\\.")[0];
			} else {
				imgName = null;
			}

		}

		return imgName;
	}
}
