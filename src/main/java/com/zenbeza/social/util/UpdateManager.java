/*
 * Offers an app update described by a VersionCheckResponse, then downloads and installs it.
 * checkUpdateInfo shows a dialog. Confirming posts notification 10 and starts a dedicated thread
 * that streams the APK into a fixed file under savePath. The thread computes a percentage against
 * the FILE_SIZE value from the response and posts it to mHandler, which refreshes the notification
 * when the percentage rises. At the end of the stream it marks the download complete and launches
 * the package installer.
 */
package com.zenbeza.social.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.entity.VersionCheckResponse;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.views.dialog.CommentRemindDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 版本更新
 */
public class UpdateManager {
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotificationManager;
	private Context mContext;

	/** 下载中 */
	private static final int DOWN_UPDATE = 1;

	/** 下载结束 */
	private static final int DOWN_OVER = 2;

	/** 下载保存路径 */
	private String savePath = Const.getRecodeParh();

	/** 保存的文件名 */
	private String saveFileName = savePath + "/XIAOC.apk";

	/** 下载的进度 */
	private int progress;
	/**
	 * Holds the last percentage shown, so the notification is rebuilt only when the value
	 * increases, not once per 1024-byte chunk.
	 */
	private int getProgress = 0;

	/** 下载的线程 */
	private Thread downLoadThread;

	/** 是否停止下载 */
	private boolean interceptFlag = false;

	private VersionCheckResponse response;

	private String apkUrl;
	/**
	 * The expected byte count used as the progress denominator.
	 */
	private int maxlenth;
	private String apkMd5;
	private String content;

	public UpdateManager(Context context, VersionCheckResponse response) {
		super();
		this.response = response;
		mContext = context;
		apkUrl = this.response.getURL();
		// A FILE_SIZE that is not an integer makes the constructor throw NumberFormatException.
		maxlenth = Integer.valueOf(this.response.getFILE_SIZE());
		apkMd5 = this.response.getMD5();
		content = this.response.getCHG_MSG();
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 检测版本的更新信息
	 */
	public void checkUpdateInfo() {

		showNoticeDialog();
	}

	/**
	 * 显示软件的更新对话框
	 */
	private void showNoticeDialog() {
		final CommentRemindDialog dialog = new CommentRemindDialog(mContext);
		String newVersion = response.getMAJOR_NO() + "."
				+ response.getRELEASE_NO() + "." + response.getFIXED_NO() + "."
				+ response.getDATE_NO();
		dialog.setTitle_text(mContext.getResources().getString(
				R.string.software_version_can_updated));
		dialog.setRemind_text(mContext.getResources().getString(
				R.string.current_version)
				+ "  "
				+ VEChatManager.getInstance().getVersion()
				+ "\n"
				+ mContext.getResources().getString(R.string.can_be_updated)
				+ "  "
				+ newVersion
				+ "\n"
				+ mContext.getResources().getString(R.string.update_ontent)
				+ "\n" + content);
		dialog.setOkListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ToastUtil.showTextToast(mContext, mContext.getResources().getString(R.string.under_background_download));
				// The notification must exist before the download starts, because the handler
				// calls mBuilder on its first message.
				createNotification();
				downloadApk();
			}
		});

		dialog.setCancelListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The download starts only from the OK button, so cancelling here sets the flag
				// before any thread is running.
				dialog.dismiss();
				// 用户点击取消的时候停止下载
				interceptFlag = true;
			}
		});

		dialog.show();
	}

	private void createNotification() {
		Bitmap btm = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.notification_icon);
		mBuilder = new NotificationCompat.Builder(mContext)
				.setSmallIcon(R.drawable.about_logo)
				.setContentTitle(mContext.getResources().getString(R.string.download_new_version))
				.setContentText("0%");

		mBuilder.setTicker(mContext.getResources().getText(R.string.down_loading));
		mBuilder.setLargeIcon(btm);

		mBuilder.setAutoCancel(true);
		// Every notify call uses id 10, so each update replaces this same notification.
		mNotificationManager.notify(10, mBuilder.build());
	}

	/**
	 * 下载apk
	 */
	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		File apkfile = new File(saveFileName);
		// If the APK file is missing, no installer is launched and nothing is reported.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type makes ACTION_VIEW open the package installer for the file.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * 下载文件的handler
	 */
	private Handler mHandler = new Handler() {
		// Runs on the looper of the thread that built this object, not on the download thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				Lug.i("wwww", "下载进行中----------->"+progress);
				// Example: with maxlenth 8192, a count of 2048 gives 25 and notifies; the next
				// count, 3072, gives 37 (37.5 truncated) and notifies again.
				if (progress>getProgress) {
					// The bar is capped at 100 because the count can exceed the declared size.
					mBuilder.setContentText(progress + "%").setProgress(100,progress>100?100:progress, false);
					mNotificationManager.notify(10, mBuilder.build());
					getProgress = progress;
				}
				
				break;
			case DOWN_OVER:
				Lug.i("wwww", "下载完成----------->"+progress);
				mBuilder.setContentText(mContext.getResources().getString(R.string.download_complete)).setProgress(0, 0,
						false);
				mNotificationManager.notify(10, mBuilder.build());
				installApk();
				break;
			}
		}
	};

	/**
	 * 下载文件的线程
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(apkUrl);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				conn.getContentLength();
				is = conn.getInputStream();
				String apkFile = saveFileName;
				File myTempFile = new File(apkFile);
				// Any earlier APK is deleted, so each download starts from an empty file at the
				// same path.
				if (myTempFile.exists()) {
					myTempFile.delete();
				}
				fos = new FileOutputStream(myTempFile);
				byte buf[] = new byte[1024];
				int count = 0;
				do {
					int numread = is.read(buf);
					count += numread;
					Lug.i("wwww", "count------------------->"+count);
					progress = (int) (((float) count / maxlenth) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					if (numread <= 0) {
						// DOWN_OVER is sent only on end of stream; a cancel or an exception ends
						// the thread without it, and the notification stays at its last
						// percentage.
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);// 点击取消就停止下载
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Releases whatever was opened, including when an exception skipped the closes
				// above.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};
}
