/*
 * Checks whether a service whose class name contains a given string is running, and starts or
 * stops a repeating broadcast alarm. invokeTimerChatService and cancleAlarmManager build the same
 * PendingIntent, with the same action, request code 0 and flags, so the cancel matches the alarm
 * that was scheduled.
 */
package com.zenbeza.social.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ServiceUtil
{

	public static boolean isServiceRunning(Context context, String className)
	{
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// 获取最多100个正在运行的服务列表
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Constants.RETRIVE_SERVICE_COUNT);

		// A null or empty list means nothing matched, so the result is false.
		if (serviceList == null || serviceList.size()<1)
		{
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++)// 遍历判断
		{
			// This is a substring match: "ChatService" also matches a class named
			// "ChatServiceHelper".
			if (serviceList.get(i).service.getClassName().contains(className) == true)
			{
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	
	// 定时调用服务
			public static void invokeTimerChatService(Context context){
				Lug.v("ServiceUtil" , "invokeTimerChatService");
				 PendingIntent sender = null;
				 Intent startIntent = new Intent();
		        startIntent.setAction("com.zenbeza.social.snsapi.start.service.action");
		        // Lets the broadcast reach receivers of a package that is in the stopped state.
		        startIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		        try {
		            // FLAG_UPDATE_CURRENT reuses any matching PendingIntent, so calling this again
		            // replaces the existing alarm instead of adding a second one.
		            sender = PendingIntent.getBroadcast(context, 0, startIntent, 
		                    PendingIntent.FLAG_UPDATE_CURRENT);
		        } catch (Exception e) {
		        }
		        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// RTC_WAKEUP starting at the current time fires at once and then about every 60000
				// ms; the inexact variant lets the system batch the deliveries.
				am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000,  sender);
			}
			
			// 取消定时器
			public static void cancleAlarmManager(Context context){
				Intent startIntent = new Intent();
				startIntent.setAction("com.zenbeza.social.snsapi.start.service.action");
				startIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				PendingIntent pi = null;
				try {
					// This must equal the scheduled intent (same action, request code 0) for
					// cancel to find the alarm.
					pi = PendingIntent.getBroadcast(context, 0, startIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
				} catch (Exception e) {
				}
				AlarmManager alarm = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				// 取消alarmManager的PendingIntent，服务就不会再被启动
				alarm.cancel(pi);
			}
	
	
}
