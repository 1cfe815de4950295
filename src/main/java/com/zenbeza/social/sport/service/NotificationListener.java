/*
 * Forwards posted notifications to the default band from a notification listener service. Each
 * post first checks the SDK link. When it is disconnected, a reconnect is queued on the handler
 * and the notification itself is dropped. When it is connected, the package and ticker text are
 * routed to the same type bytes as MessageService. An extra case sends the system SMS app's ticker
 * as an SMS reminder.
 */
package com.zenbeza.social.sport.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.zenbeza.bracelet.bletask.BleSendShortMsgRemindTask;
import com.zenbeza.bracelet.bletask.BleTask;
import com.zenbeza.bracelet.bletask.EmptyBleCallBackImpl;
import com.zenbeza.hw.bleservice.util.Debug;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.PinYinUtil;
import com.zenbeza.social.util.Lug;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationListener extends NotificationListenerService {

	public static final String WHATSAPP_PACKAGENAME = "com.whatsapp";
	public static final String GMAILAPP_PACKAGEBAME_TWO = "com.google.android.gm";// Gmail推送
	public static final String GMAILAPP_PACKAGEBAME = "com.google.android.email";// Gmail推送
	public static final String FACEBOOK_PACKAGENAME = "com.facebook.katana";
	public static final String FACEBOOK_PACKAGENAME2 = "com.facebook.orca";
	public static final String WANGYIEMAIL_PACKAGENAME = "com.netease.mail";
	public static final String TWITTER_PACKAGENAME = "com.twitter.android";
	public static final String SMS_PACKAGENAME = "com.android.mms";
	private static final String PACKAGE_QQ = "com.tencent.mobileqq";// QQ
	private static final String PACKAGE_WX = "com.tencent.mm";// 微信
	private String TAG = "NotificationListener";
	/**
	 * Created along with the service, so posted runnables run on the looper of the thread that
	 * built it.
	 */
	private Handler mHandler = new Handler();
	private String type = "";

	@Override
	public void onCreate() {
		super.onCreate();
		Debug.logV(TAG, "onCreate ");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Debug.logV(TAG, "onStartCommand ");
		return START_STICKY;
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		// Refreshed from Keeper on every post; only the log in the reconnect runnable reads it.
		type = Keeper.getDeviceType(this);
		if (!ZenbezaSDK.getInstance().isConnected()) {

			// The notification that triggered the reconnect is neither queued nor retried; only
			// later posts are forwarded.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Lug.i(TAG, "ble reConnectDevice");
					Lug.i(TAG, "type=" + type + "  getBindConnectCount="
							+ ZenbezaSDK.getInstance().getBindConnectCount());
					ZenbezaSDK.getInstance().reConnectDevice();

				}
			});

		}else{
			String packageName = null;
			String messageContent = null;
			try {
				packageName = sbn.getPackageName();
				CharSequence ticker = sbn.getNotification().tickerText;
				// A notification without ticker text gives an empty string rather than null.
				messageContent = ticker != null ? ticker.toString() : "";
			} catch (Exception e) {
				Debug.logV(TAG, "read notification failed " + e);
			}
			BlueToothUtil blueToothUtil = BlueToothUtil.getInstance(getApplication());
			DeviceBean device = blueToothUtil.getDefaultDevice();
			if (device != null && device.isRemindMessage()) {
				// A null here means reading the notification threw above, so the post is skipped.
				if (packageName == null || messageContent == null) {
					return;
				}
				Debug.logV(TAG, "packageName " + packageName);
				Debug.logV(TAG, "messageContent " + messageContent);
				if (PACKAGE_QQ.equals(packageName)) {
					blueToothUtil.sendMessage((byte) 3, messageContent);
				} else if (PACKAGE_WX.equals(packageName)) {
					blueToothUtil.sendMessage((byte) 4, messageContent);
				} else if (packageName.equals(WHATSAPP_PACKAGENAME)) {
					// Same conversion as in MessageService: drop the prefix, convert with
					// PinYinUtil, remove the literal "faxinxi", and send as type 5.
					byte[] bytes = PinYinUtil.getPingYin(messageContent.replace("Message from", "")).replace("faxinxi", "").getBytes();  
					BleTask sms = new BleSendShortMsgRemindTask(this, new EmptyBleCallBackImpl(), (byte) 5, bytes);
					sms.work();
				} else if (packageName.equals(GMAILAPP_PACKAGEBAME) || packageName.equals(GMAILAPP_PACKAGEBAME_TWO)
						|| packageName.equals(WANGYIEMAIL_PACKAGENAME)) {
					Debug.logV(TAG, " isEmail message content " + messageContent);
					BleTask email = new BleSendShortMsgRemindTask(this, new EmptyBleCallBackImpl(), (byte) 6, new byte[0]);
					email.work();
				} else if (packageName.equals(TWITTER_PACKAGENAME)) {
					// Empty ticker text falls back to a fixed label, as in the Facebook branch
					// below.
					if (messageContent.equals("")) {
						messageContent = "twitter message";
					}
					blueToothUtil.sendMessage((byte) 8, messageContent);
				} else if (packageName.equals(FACEBOOK_PACKAGENAME) || FACEBOOK_PACKAGENAME2.equals(packageName)) {
					if (messageContent.equals("")) {
						messageContent = "facebook message";
					}
					blueToothUtil.sendMessage((byte) 7, messageContent);
				} else if (packageName.equals(SMS_PACKAGENAME)) {
					// The SMS reminder goes out with an empty number, since only the ticker text
					// is read here. It also needs the device's SMS switch on, on top of the
					// message switch checked above.
					String phoneNumber = "";
					DeviceBean device2 = blueToothUtil.getDefaultDevice();
					if (device2.isRemindSMS()) {
						blueToothUtil.sendSmsMsgRemind(phoneNumber, messageContent);
					}
				}
			} else {
				Debug.logV(TAG, "没有绑定设备或者没有打开提醒开关不发送消息");
			}

		}

	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {

	}

}
