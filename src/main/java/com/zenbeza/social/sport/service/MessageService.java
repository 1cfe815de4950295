/*
 * Forwards app notifications to the default band from an accessibility service. onServiceConnected
 * subscribes to notification-state events only. Each event's text is joined and, if the default
 * device has message reminders on, routed by the posting package to a type byte. Types 3 and 4 go
 * through sendMessage, 5 and 6 through a BleSendShortMsgRemindTask, and 7 and 8 through
 * sendMessage with a fallback text. Events from any other package are dropped.
 */
package com.zenbeza.social.sport.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.zenbeza.bracelet.bletask.BleSendShortMsgRemindTask;
import com.zenbeza.bracelet.bletask.BleTask;
import com.zenbeza.bracelet.bletask.EmptyBleCallBackImpl;
import com.zenbeza.hw.bleservice.util.Debug;
import com.zenbeza.hw.bleservice.util.Helper;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.PinYinUtil;

import java.util.List;

public class MessageService extends AccessibilityService {
	/**
	 * Package names matched against the event's source package; each selects a fixed message type
	 * byte in onAccessibilityEvent.
	 */
	public static final String WHATSAPP_PACKAGENAME = "com.whatsapp";// whatsapp
	public static final String GMAILAPP_PACKAGEBAME_TWO = "com.google.android.gm";// Gmail推送
	public static final String GMAILAPP_PACKAGEBAME = "com.google.android.email";// Gmail推送
	public static final String FACEBOOK_PACKAGENAME = "com.facebook.katana";
	public static final String FACEBOOK_PACKAGENAME2 = "com.facebook.orca";
	public static final String WANGYIEMAIL_PACKAGENAME = "com.netease.mail";
	public static final String TWITTER_PACKAGENAME = "com.twitter.android";
	private static final String PACKAGE_QQ = "com.tencent.mobileqq";// QQ
	private static final String PACKAGE_WX = "com.tencent.mm";// 微信
	private String TAG = "MessageService";
	@Override
    public void onCreate() {
        super.onCreate();
        Debug.logV(TAG, "onCreate ");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Debug.logV(TAG, "onStartCommand ");
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    	
    	BlueToothUtil blueToothUtil = BlueToothUtil.getInstance(getApplication());
    	DeviceBean device = blueToothUtil.getDefaultDevice();
    	if (device != null && device.isRemindMessage() ) {
    		// The text parts are joined with no separator, so parts "A" and "B" yield "AB".
    		List<CharSequence> text = event.getText();
        	StringBuilder sb = new StringBuilder();
    		for (int i = 0; i < text.size(); i++) {
     			sb.append(text.get(i));
     		}
    		String messageContent = sb.toString();
    		Debug.logV(TAG, "message content "+sb.toString());

    		// getBytes here uses the platform default charset, and the hex dump is only logged.
    		Debug.logV(TAG, "message content byte  "+Helper.bytesToHexString(messageContent.getBytes()));
        	String packageName = event.getPackageName().toString();
        	Debug.logV(TAG, "packageName "+packageName);
        	
        	if (PACKAGE_QQ.equals(packageName)) {
        		blueToothUtil.sendMessage((byte) 3, messageContent);
        	}else if(PACKAGE_WX.equals(packageName)){
        		blueToothUtil.sendMessage((byte) 4, messageContent);
        	}else if(event.getPackageName().equals(WHATSAPP_PACKAGENAME)){
        		// Drops the literal prefix, converts the rest with PinYinUtil, and removes the
        		// literal "faxinxi" from the result. The bytes then go out as type 5 through a
        		// task rather than sendMessage.
        		byte[] bytes = PinYinUtil.getPingYin(messageContent.replace("Message from", "")).replace("faxinxi", "").getBytes();
        		BleTask sms = new BleSendShortMsgRemindTask(this, new EmptyBleCallBackImpl(),(byte) 5, bytes);
        		sms.work();
        	}else if(event.getPackageName().equals(GMAILAPP_PACKAGEBAME)||event.getPackageName().equals(GMAILAPP_PACKAGEBAME_TWO)||event.getPackageName().equals(WANGYIEMAIL_PACKAGENAME)){
        		Debug.logV(TAG," isEmail message content "+sb.toString());
        		// Email reminders carry no text: type 6 with an empty payload.
        		BleTask email = new BleSendShortMsgRemindTask(this, new EmptyBleCallBackImpl(),(byte) 6, new byte[0]);
        		email.work();
        	}else if(event.getPackageName().equals(TWITTER_PACKAGENAME)){
        		// Empty text is replaced by a fixed label before sending as type 8; the type 7
        		// branch below does the same.
        		if(messageContent.equals("")){
        			messageContent = "twitter message";
        		}
        		blueToothUtil.sendMessage((byte)8, messageContent);
        	}else if(event.getPackageName().equals(FACEBOOK_PACKAGENAME)||FACEBOOK_PACKAGENAME2.equals(event.getPackageName())){
        		if(messageContent.equals("")){
        			messageContent = "facebook message";
        		}
        		blueToothUtil.sendMessage((byte)7, messageContent);
        	}
		}
    
    	
    }


    @Override
    public void onInterrupt() {

    }


    @Override
    public void onServiceConnected() {
        // setServiceInfo applies this configuration once the system has connected the service.
        final AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // Set the type of events that this service wants to listen to.  Others
        // won't be passed to this service.
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;

        // Set the type of feedback your service will provide.
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;

        // Events of the same type are delivered at most once per 100 ms.
        info.notificationTimeout = 100;

        this.setServiceInfo(info);
    }
  
}
