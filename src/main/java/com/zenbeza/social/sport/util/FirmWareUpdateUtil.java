/*
 * Offers an app update described by a VersionCheckResponse, downloads the package in the
 * background, checks its MD5 and opens the system installer. checkUpdateInfo shows a dialog;
 * confirming posts a progress notification, then starts a worker thread that streams the URL into
 * one fixed file and reports through mHandler. The handler refreshes the same notification (id 10)
 * and installs once the checksum matches. The worker and handler share progress, interceptFlag and
 * the file path, and createNotification must run before the download so mBuilder exists when the
 * handler uses it.
 */
package com.zenbeza.social.sport.util;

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
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.dialog.CommentRemindDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FirmWareUpdateUtil {
	private Context mContext;
	private String apkUrl;
	private String apkMd5;
	private String content;
	private Thread downLoadThread;

	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;

	private String savePath ;
	private String saveFileName ;

	
	/**
	 * Expected size in bytes taken from the response, used only as the denominator for the
	 * percentage.
	 */
	private int maxlenth;
	private int progress;
	/**
	 * Last percentage pushed to the notification, so repeated messages at the same percent cause
	 * no redraw.
	 */
	private int getProgress = 0;
	
	/**
	 * Set only by the dialog's cancel button and checked by the download loop after each chunk.
	 */
	private boolean interceptFlag = false;
	
	private VersionCheckResponse response;
	
	
	public FirmWareUpdateUtil(Context context, VersionCheckResponse response) {
		savePath = Const.getRecodeParh();
		// Every download overwrites this one path, and installApk reads it back.
		saveFileName = savePath + "/XIAOC.apk";
		this.response = response;
		mContext = context;
		apkUrl = this.response.getURL();
		// Integer.valueOf throws NumberFormatException if FILE_SIZE is not a decimal number, so
		// construction fails before any dialog appears.
		maxlenth = Integer.valueOf(this.response.getFILE_SIZE());
		apkMd5 = this.response.getMD5();
		content = this.response.getCHG_MSG();
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 显示通知给用户知道有升级，升级的内容描述
	 */
	public void checkUpdateInfo() {
		showNoticeDialog();
	}

	/**
	 * 显示通知有版本更新用户去更新
	 */
	private void showNoticeDialog() {
		final CommentRemindDialog dialog = new CommentRemindDialog(mContext);
		// Joins the four version parts with dots for display next to the running version.
		String newVersion = response.getMAJOR_NO() + "." + response.getRELEASE_NO() + "." + response.getFIXED_NO() + "." + response.getDATE_NO();
		dialog.setTitle_text(mContext.getResources().getString(R.string.software_version_can_updated));
		dialog.setRemind_text(mContext.getResources().getString(R.string.current_version) + "  "+  VEChatManager.getInstance().getVersion() + "\n" + mContext.getResources().getString(R.string.can_be_updated)+"  " + newVersion
				+ "\n" + mContext.getResources().getString(R.string.update_ontent) + "\n" + content);

		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ToastUtil.showTextToast(mContext,mContext.getResources().getString(R.string.under_background_download));
				// The notification is posted before the thread starts so mBuilder is non-null when
				// the first progress message reaches the handler.
				createNotification();
				downloadApk();
			}
		});

		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				interceptFlag =true;
			}
		});
		dialog.show();

	}
	
	
	

	private void createNotification() {
		Bitmap btm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.notification_icon);
		mBuilder = new NotificationCompat.Builder(mContext).setSmallIcon(R.drawable.about_logo).setContentTitle(mContext.getResources().getString(R.string.download_new_version)).setContentText("0%");
		mBuilder.setTicker(mContext.getResources().getText(R.string.down_loading));
		mBuilder.setLargeIcon(btm);
		mBuilder.setAutoCancel(true);
		
		mNotificationManager.notify(10, mBuilder.build());
	}

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * Runs on the worker thread; it never touches the notification itself but posts messages so
	 * the handler's thread does.
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(apkUrl);

				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				conn.getContentLength();
				is = conn.getInputStream();

				String apkFile = saveFileName;
				File ApkFile = new File(apkFile);
				// An existing file from an earlier run is removed so stale bytes never mix with
				// the new download.
				if (ApkFile.exists()) {
					ApkFile.delete();
				}
				fos = new FileOutputStream(ApkFile);

				int count = 0;
				boolean finished = false;
				byte[] buf = new byte[1024];

				do {
					int numread = is.read(buf);
					count += numread;
					
					Lug.i("wwww", "count------------------->"+count);
					// Percentage of the expected size, e.g. 512000 bytes read of 1024000 gives
					// (0.5 × 100) = 50.
					progress = (int) (((float) count / maxlenth) * 100);

					// 更新进度条
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at the end of the stream; only this path sets finished, so a
					// cancelled loop skips the check and the install.
					if (numread <= 0) {
						finished = true;
						break;
					}
					fos.write(buf, 0, numread);

				} while (!interceptFlag);// 点击取消就停止下载.

				fos.close();
				is.close();
				if (finished) {
					// A download that fails the checksum is deleted rather than installed.
					if (isApkIntact(ApkFile)) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
					} else {
						ApkFile.delete();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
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

	private boolean isApkIntact(File file) {
		// Without an expected checksum the file is treated as broken, so it is deleted and never
		// installed.
		if (apkMd5 == null) {
			return false;
		}
		FileInputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				// Each digest byte becomes two lowercase hex digits, e.g. 0x0A gives "0a",
				// yielding 32 characters to compare.
				hex.append(String.format("%02x", b & 0xff));
			}
			// The comparison ignores case and surrounding spaces in the expected value.
			return hex.toString().equalsIgnoreCase(apkMd5.trim());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * construction must happen on a thread with a Looper, normally the main thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DOWN_UPDATE:
				Lug.i("wwww", "下载进行中----------->"+progress);
				// The bar is clamped at 100 in case more bytes arrive than FILE_SIZE promised.
				if (progress > getProgress) {
					mBuilder.setContentText(progress + "%").setProgress(100, progress > 100 ? 100 : progress, false);
					mNotificationManager.notify(10, mBuilder.build());
					getProgress = (progress);
				}
				break;
			case DOWN_OVER:
				Lug.i("wwww", "下载完成----------->"+progress);
				// A zero maximum in setProgress removes the progress bar and leaves only the
				// completion text.
				mBuilder.setContentText(mContext.getResources().getString(R.string.download_complete)).setProgress(0, 0, false);
				mNotificationManager.notify(10, mBuilder.build());
				installApk();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		File apkfile = new File(saveFileName);
		
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			mContext.startActivity(i);
		}

	}

}
