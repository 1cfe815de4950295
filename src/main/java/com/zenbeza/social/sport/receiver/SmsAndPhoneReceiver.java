/*
 * Receives SMS, phone-state and device broadcasts and forwards reminders to the default paired
 * band through BlueToothUtil. Incoming SMS and ringing calls get a sender label from
 * getDisplayName, which swaps a number for its contact name. They are sent only if the default
 * device's matching reminder switch is on. Device broadcasts either raise or clear a find-phone
 * alert in the application, or end the current call through reflection on the hidden telephony
 * interface.
 */
package com.zenbeza.social.sport.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.zenbeza.social.R;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.util.Lug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SmsAndPhoneReceiver extends BroadcastReceiver {

	/**
	 * Action strings compared in onReceive: the first two are the platform's SMS-received and
	 * phone-state actions, and the third is an action defined by the app.
	 */
	public static final String RECEIVED_SMS = "android.provider.Telephony.SMS_RECEIVED";
	public static final String PHONE_STATE = "android.intent.action.PHONE_STATE";
	public static final String ACTION_CLOSE_FINDDEVICE_RING_ACTION = "ACTION_CLOSE_FINDDEVICE_RING_ACTION";
	@Override
	public void onReceive(Context context, Intent intent) {
		// Each branch compares this action by exact string; an action that matches none is only
		// logged.
		String action = intent.getAction();
		Lug.d("SmsAndPhoneReceiver", "action="+action);
		if (action.equals(RECEIVED_SMS)) {
			handleSMS(context, intent);
		} else if (action.equals(PHONE_STATE)) {
			handlePhone(context, intent);
		} else if (action.equals("VBLE_ACTION_DEVICE_FIND_PHONE")) {// 设备查找手机
			// Passes the app name as title, the success string both as text and as its resource
			// id, and the literal "music1" to the application singleton.
			ZenbezaSocialApplication.getInstance().sendFindPhoneNotification(
					context.getString(R.string.app_name),
					context.getString(R.string.str_device_find_phone_success),
					R.string.str_device_find_phone_success, "music1");
		}else if(action.equals(ACTION_CLOSE_FINDDEVICE_RING_ACTION)){//关闭寻找手机的提示
			// Undoes the branch above by cancelling the notification and stopping playback.
			ZenbezaSocialApplication.getInstance().cancelNotification();
			ZenbezaSocialApplication.getInstance().stopPlay();
		}
		
		else if (action.equals("VBLE_ACTION_HANDOFF_COMINGCALL")){//手机未转接接
			// The device asked to drop the incoming call, so closePhone ends it.
			closePhone();
		}
	}

	/**
	 * Rebuilds the sender's number and full text from the intent's PDUs, labels it with
	 * getDisplayName and forwards it only if the default device has SMS reminders on.
	 */
	private void handleSMS(Context context, Intent intent) { // 提取短信内容
		String SMSAddress = "";
		String SMSContent = "";
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Object[] pdusObjects = (Object[]) bundle.get("pdus");
			// One SmsMessage per PDU, kept in the order the PDUs were delivered.
			SmsMessage[] messages = new SmsMessage[pdusObjects.length];
			for (int i = 0; i < pdusObjects.length; i++) {
				messages[i] = SmsMessage
						.createFromPdu((byte[]) pdusObjects[i]);
			}
			// A long message arrives in parts, each with a piece of the text.
			for (SmsMessage message : messages) {
				// The address is overwritten for each part, so the last part's sender is kept. The
				// bodies are appended in order, and a null body adds nothing.
				SMSAddress = message.getDisplayOriginatingAddress();
				SMSContent += message.getDisplayMessageBody() == null ? "" : message.getDisplayMessageBody();
			}
		}
		if (SMSAddress == null) {
			SMSAddress = "";
		}
		if (SMSContent == null) {
			SMSContent = "";
		}

		Log.d("SmsAndPhoneReceiver", "SMSAddress:" + SMSAddress);
		Log.d("SmsAndPhoneReceiver", "SMSContent:" + SMSContent);
		String phoneNumber = SMSAddress.toString();
		String displayName = getDisplayName(context, phoneNumber);
		// Example: body "Hi" from a number with no contact entry gives that number, a colon, then
		// "Hi".
		String transfer = displayName+":" + SMSContent.toString();
		Log.d("SmsAndPhoneReceiver", "transfer:" + transfer);
		
		DeviceBean device = BlueToothUtil.getInstance(
				(Application) context.getApplicationContext())
				.getDefaultDevice();
		if (device != null && device.isRemindSMS()) {
			// These device types receive the labelled text; any other type gets only the sender
			// label, without the message body.
			if(device.getDeviceType().equals("W027H")||device.getDeviceType().equals("W027G")
					||device.getDeviceType().equals("W079K")||device.getDeviceType().equals("W179K")||device.getDeviceType().equals("W080A")){
				BlueToothUtil.getInstance(
						(Application) context.getApplicationContext())
						.sendSmsMsgRemind(phoneNumber, transfer);
			}else{
				BlueToothUtil.getInstance(
						(Application) context.getApplicationContext())
						.sendSmsMsgRemind(phoneNumber, displayName);
			}
		}
	}
 
	private void handlePhone(Context context, Intent intent) { // 提取来电信息
		Log.i("zheng", "收到来电广播" + this);
		// Only a ringing phone needs a listener; one added when a call is answered or ends would
		// wait for the next call and remind of it once more.
		if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
			return;
		}
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		// A new anonymous listener is registered on every ringing broadcast; it captures context
		// and tm for use in its callback.
		tm.listen(new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					Log.i("zheng", "onCallStateChanged CALL_STATE_RINGING" + this);
					// The device and its call switch are read again inside the callback, not at
					// broadcast time.
					DeviceBean device = BlueToothUtil.getInstance(
							(Application) context.getApplicationContext())
							.getDefaultDevice();
					if (device != null && device.isRemindCall()) {
						BlueToothUtil.getInstance(
								(Application) context.getApplicationContext())
								.sendCallMsgRemind(incomingNumber, getDisplayName(context, incomingNumber));
					}
					// Unregistering after the first RINGING callback means each listener forwards
					// at most one call reminder; other states leave it registered.
					tm.listen(this, PhoneStateListener.LISTEN_NONE);
					break;
				}
			}
		}, PhoneStateListener.LISTEN_CALL_STATE); 
	}
	
	
	/**
	 * Looks the number up through the PhoneLookup filter URI and returns the first row's display
	 * name. It returns the number itself when there is no row, the name is empty, or the query
	 * throws.
	 */
	private String getDisplayName(Context context,String incomingNumber){
		Cursor cursor = null;
		String transfer = incomingNumber;
		try {
			Uri personUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(incomingNumber));
			String str = "display_name";
			cursor = context.getContentResolver().query(
					personUri,
					new String[] { str},
					null, null, null);
			String incomingNumbername = null;
			if (cursor.moveToFirst()) {
				incomingNumbername = cursor.getString(0);
				Log.d("SmsAndPhoneReceiver", "incomingNumbername:"
						+ incomingNumbername);
			}
			if (TextUtils.isEmpty(incomingNumbername)) {
				transfer = incomingNumber;
			} else {
				transfer = incomingNumbername;
			}
		} catch (Exception e) {
			// transfer still holds the number here, since it is only replaced after a successful
			// lookup. The finally block still closes the cursor on this path.
			return transfer;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return transfer;
	}
			
	
	
	 /**
	    * 挂断电话
	  */
	  private synchronized void closePhone(){
		   // Any failure, including a missing endCall or a null interface from getTelephony, is
		   // only printed and the call is left as it is.
		   try {
		    // android-all 35's ITelephony has no endCall(): called by name where the system has it
		    ITelephony.class.getMethod("endCall").invoke(getTelephony());
		   
		   } catch (Exception e) {
		    e.printStackTrace();
		   } 
	}
	
	/**
	 * Reaches the hidden getITelephony method of the application's TelephonyManager by reflection
	 * and returns its result. It returns null when the invocation throws one of the caught
	 * exceptions.
	 */
	public  ITelephony getTelephony(){
		ITelephony iTelephony = null;
		TelephonyManager telMgr = (TelephonyManager) ZenbezaSocialApplication
				.getInstance().getSystemService(
				Context.TELEPHONY_SERVICE);

		
		Class<TelephonyManager> c = TelephonyManager.class;
		Method telephony_m = null;
	    
		try {
			telephony_m = c.getDeclaredMethod("getITelephony", (Class[]) null);
			// setAccessible is needed so invoke can call a method that is not public.
			telephony_m.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			iTelephony = (ITelephony) telephony_m.invoke(telMgr, (Object[]) null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
	    }
		return iTelephony;
	}
}
