/*
 * The app's Application subclass and process-wide singleton: it holds shared session state (user,
 * server info, token, device lists and status) and helpers for notifications, vibration and alert
 * sounds. onCreate stores the instance and binds the chat service in every process. It then runs
 * initApplication only when the process name is "com.zenbeza.social"; that sets up the SDK, image
 * loaders, thread pool, notification manager and vibrator. The notification and vibration helpers
 * use those services, so they work only in that main process after onCreate. Playback shares one
 * MediaPlayer field, and stopPlay releases it and cancels vibration before each new sound.
 */
package com.zenbeza.social.main;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.NotificationCompat;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zenbeza.hw.devicetype.DeviceProductFactory;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.R;
import com.zenbeza.social.net.pojo.ServerInfo;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.sport.service.RegisNotificationServiceUtil;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.util.AMapLoacationUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.watch.json.DeviceListJson;
import com.zenbeza.social.watch.json.DeviceStatusJson;
import com.zenbeza.social.watch.message.WatchManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZenbezaSocialApplication extends MultiDexApplication {
	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static ZenbezaSocialApplication zenbezaSocialApplication;
	public ArrayList<DeviceListJson.DeviceBean> listDeviceBean;
	public DeviceListJson.DeviceBean selectDeviceBean;
	private boolean fallOffIsCheck = false;
	public final static String FALLOFFPREF = "fall_off";
	/**
	 * Assigned in initApplication, or created lazily by getFixedThreadPool when still null.
	 */
	private ExecutorService fixedThreadPool;
	public int count = 0;
	public User user;
	public ServerInfo mServerInfo;
	public String token;

	public HashMap<String, DeviceStatusJson> mapDeviceStatus = new HashMap<String, DeviceStatusJson>();
	NotificationManager objNotificationManager;
	Vibrator vibrator;
	MediaPlayer mediaPlayer;
	private Map<String, String> locationMap;

	/**
	 * Returns the shared pool, creating a three-thread pool on first use when initApplication has
	 * not made one, such as in a process other than the main one.
	 */
	public ExecutorService getFixedThreadPool() {
		if (fixedThreadPool == null) {
			fixedThreadPool = Executors.newFixedThreadPool(3);
		}
		return fixedThreadPool;
	}

	/**
	 * 应用程序上下文
	 */
	private Context mContext;

	/**
	 * Just returns the static field, which is null until onCreate has run.
	 */
	public static synchronized ZenbezaSocialApplication getInstance() {
		return zenbezaSocialApplication;
	}

	public void setmContext(Context _mContext) {
		mContext = _mContext;
	}

	public Map<String, String> getLocationMap() {
		return locationMap;
	}

	public void setLocationMap(Map<String, String> locationMap) {
		this.locationMap = locationMap;
	}

	/**
	 * 60 × 30 × 1000 = 1,800,000 ms, which is thirty minutes.
	 */
	private long minute = 60 * 30 * 1000;
	private long lowBatteryTime = -1;
	private HashMap<String, Long> mapLowoBattery = new HashMap<String, Long>();

	private boolean isloginFaile = false;

	public boolean isloginFaile() {
		return isloginFaile;
	}

	public void setIsloginFaile(boolean isloginFaile) {
		this.isloginFaile = isloginFaile;
	}

	private String TAG = ZenbezaSocialApplication.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getmContext and helpers that read mContext work even in processes that skip
		// initApplication.
		mContext = this;
		zenbezaSocialApplication = this;
		// Runs before the process check, so the chat service is bound in every process of the app.
		VEChatManager.getInstance().bindChatService();
		// Can be null when the process list is unavailable or has no entry for this pid; then
		// initApplication is skipped.
		String processName = getProcessName(this, android.os.Process.myPid());

		if (null != processName) {
			// 只在主进程中初始化
			if (processName.equals("com.zenbeza.social")) {
				initApplication();
			}
		}

	}

	private void initApplication() {
		/**
		 * 选择设备适配器
		 */
		DeviceProductFactory.init(this);

		ZenbezaSDK _ZenbezaSDK = ZenbezaSDK.getInstance();
		_ZenbezaSDK.init(this);
		_ZenbezaSDK.setDebugMode(true);
		// Starts the Bluetooth device lookup through BlueToothUtil's getAllDevice.
		connectDevice();
		Lug.i(TAG, "------------application---------oncreate");
		// Replaces any pool made earlier by getFixedThreadPool; later calls get this new pool.
		fixedThreadPool = Executors.newFixedThreadPool(3);
		/**
		 * 初始化第三方图片加载框架
		 */
		initImageLoader(this);
		// 50 MB gives a Fresco disk cache of 50 × 1024 × 1024 = 52,428,800 bytes.
		initFresco(this, 50);
		// Loads the stored user into the user field.
		getUser_2();

		WatchManager.getInstance().initData();

		// These two services are fetched only here, in the main process.
		objNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		AMapLoacationUtil.getInstance().initMap();
		RegisNotificationServiceUtil.toggleNotificationListenerService(this);
	}

	private void connectDevice() {
		BlueToothUtil.getInstance(this).getAllDevice();
	}

	public Context getmContext() {
		return mContext;
	}

	/**
	 * Loads ServerInfo from its serialized file once and caches it in mServerInfo; if loading
	 * gives null, it tries again on the next call. With no ServerInfo it returns the default URL;
	 * otherwise it adds File.separator, which is "/" on Android, to webapi_url.
	 */
	public String getWebApiBaseUrl() {
		if (mServerInfo == null)
			mServerInfo = (ServerInfo) SerializeUtils.deserialization(ServerInfo.FILENAME);
		return mServerInfo == null ? "http://webapi.service.example:80/" : mServerInfo.webapi_url + File.separator;
	}

	public static void initImageLoader(Context context) {

		// Caches decoded images up to 480×800 in an 8 MiB (8,388,608 bytes) LRU memory cache, with
		// a 100 MiB disk cache. It uses 3 FIFO worker threads at priority NORM_PRIORITY − 2 = 3,
		// and the downloader times out after 5 s to connect and 30 s to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800).diskCacheExtraOptions(480, 800, null).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2).tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(8 * 1024 * 1024))
				.memoryCacheSize(8 * 1024 * 1024)
				.discCacheSize(100 * 1024 * 1024).imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();
		ImageLoader.getInstance().init(config);

	}

	// 初始化fresco
	private void initFresco(final Context context, int cacheSizeInM) {
		// The disk cache lives in the "fresco" folder under the app's cache directory and is
		// capped at cacheSizeInM MiB.
		DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context).setMaxCacheSize(cacheSizeInM * 1024 * 1024).setBaseDirectoryName("fresco").setBaseDirectoryPathSupplier(new Supplier<File>() {
			@Override
			public File get() {
				return context.getCacheDir();
			}
		}).build();
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap memory
		// but drops alpha. Downsampling decodes large images at a smaller size.
		ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context).setMainDiskCacheConfig(diskCacheConfig).setDownsampleEnabled(true).setBitmapsConfig(Bitmap.Config.RGB_565).build();
		Fresco.initialize(context, config);
	}

	/**
	 * Overwrites the user field with whatever deserialization returns, which may be null. In that
	 * case the caller gets a new empty User that is not saved to the field.
	 */
	public User getUser_2() {
		user = (User) SerializeUtils.deserialization(User.FILENAME);
		return user != null ? user : new User();
	}

	/**
	 * Looks only at the single top task. It returns true only when that task's top activity
	 * belongs to another package; an empty task list gives false.
	 */
	public boolean isBackground() {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;

			if (!topActivity.getPackageName().equals(mContext.getPackageName())) {

				return true;
			}
		}

		return false;
	}

	/**
	 * Removes every notification this app has posted, whatever its id.
	 */
	public void cancelNotification() {
		objNotificationManager.cancelAll();
	}

	/**
	 * Tapping opens the app's launcher activity. The vibration pattern waits 300 ms, vibrates 1500
	 * ms, waits 400 ms and vibrates 1500 ms. Posting again with the same notificationId replaces
	 * the earlier notification. A sound plays only when strRingUri is not null.
	 */
	public void sendAlarmNotification(String title, String text, int notificationId, String strRingUri) {
		Intent resultIntent = new Intent(Intent.ACTION_MAIN);
		resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resultIntent.setPackage(mContext.getPackageName());
		PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, 0);

		Notification notification = new NotificationCompat.Builder(mContext).setLargeIcon(null).setSmallIcon(R.drawable.logo).setContentTitle(title).setContentText(text).setContentIntent(resultPendingIntent).setVibrate(new long[] { 300, 1500, 400, 1500 }).build();

		objNotificationManager.notify(notificationId, notification);
		if (strRingUri != null)
			startPlayNoticeMedia(strRingUri);
	}

	public void sendFindPhoneNotification(String title, String text, int notificationId, String strRingUri) {
		// Tapping sends this action to SmsAndPhoneReceiver, which stops the ring.
		Intent resultIntent = new Intent("ACTION_CLOSE_FINDDEVICE_RING_ACTION");
		// A broadcast PendingIntent, so tapping sends the close action rather than opening an
		// activity.
		PendingIntent resultPendingIntent = PendingIntent.getBroadcast(mContext, 0, resultIntent, 0);

		Notification notification = new NotificationCompat.Builder(mContext).setLargeIcon(null).setSmallIcon(R.drawable.logo).setContentTitle(title).setContentText(text).setContentIntent(resultPendingIntent).setVibrate(new long[] { 300, 1500, 400, 1500 }).build();

		objNotificationManager.notify(notificationId, notification);
		if (strRingUri != null)
			startPlayNoticeMedia(strRingUri);
	}

	public void cancelVibrator() {
		vibrator.cancel();
	}

	/**
	 * A repeat index of 0 replays the 300/1500/400/1500 ms pattern until cancelVibrator is called;
	 * −1 plays it once.
	 */
	public void sendVibrator(boolean bLoop) {
		long[] pattern2 = { 300, 1500, 400, 1500 };
		if (bLoop) {
			vibrator.vibrate(pattern2, 0);

		} else {
			vibrator.vibrate(pattern2, -1);
		}

	}

	/**
	 * Calls stopPlay first, which releases the previous player and also cancels any vibration in
	 * progress. "music1" and "music2" pick bundled raw sounds; any other string is parsed as a Uri
	 * and prepared before it starts. Any exception, including a null from MediaPlayer.create, is
	 * caught and only printed, so playback may silently not happen.
	 */
	public void startPlayNoticeMedia(String strUri) {
		stopPlay();
		try {

			if (strUri.equals("music1")) {
				Lug.d("player", "-----play-- R.raw.sound_1");
				mediaPlayer = MediaPlayer.create(mContext, R.raw.sound_1);
				mediaPlayer.setLooping(false);
				mediaPlayer.start();
			} else if (strUri.equals("music2")) {
				mediaPlayer = MediaPlayer.create(mContext, R.raw.sound_2);
				mediaPlayer.setLooping(false);
				mediaPlayer.start();
			} else {

				mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();
				mediaPlayer.setDataSource(mContext, Uri.parse(strUri));
				mediaPlayer.setLooping(false);
				mediaPlayer.prepare();
				mediaPlayer.start();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops a player that is playing, then resets and releases it in both cases and clears the
	 * field so a new one can be made. Vibration is cancelled even when there is no player, which
	 * requires the vibrator from the main-process setup.
	 */
	public void stopPlay() {

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			} else {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}

		cancelVibrator();

	}

	/**
	 * Scans listDeviceBean in order and returns the title of the first bean whose eqid equals
	 * multi_id. It returns "" when the list is null, empty or has no match. Each bean's eqid must
	 * be non-null, since equals is called on it.
	 */
	public String getDeviceNameByEqId(String multi_id) {

		if (listDeviceBean != null && listDeviceBean.size() > 0) {
			for (DeviceListJson.DeviceBean deviceBean : listDeviceBean) {
				if (deviceBean.eqid.equals(multi_id)) {
					return deviceBean.title;
				}
			}
		}

		return "";
	}

	/**
	 * Finds the running app process with the given pid and returns its name. It returns null when
	 * the system gives no process list or no entry matches.
	 */
	static public String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

}
