/*
 * Queries ActivityManager to tell whether the app's process is listed, whether it sits in the
 * foreground, and which activity class is on top. Process checks walk getRunningAppProcesses and
 * stop at the first name match. Some of them compare against the fixed name "com.zenbeza.social",
 * while isBackground uses the caller's own package name. Task checks use getRunningTasks. No state
 * is kept between calls.
 */
package com.zenbeza.social.main.chat.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;

import com.zenbeza.social.util.Lug;

import java.util.List;

/**
 * 系统工具类
 * 
 */
public class SystemUtils {
	/**
	 * Log tag for Lug.
	 */
	static String TAG = SystemUtils.class.getSimpleName();

	/**
	 * 功能描述:判断进程是否运行在后台
	 */

	public static boolean isUIProcessBackground(Context context) {
		// Compares against the fixed process name "com.zenbeza.social". When that process is not
		// listed, the result is false, the same as for foreground. Only the first matching entry
		// decides.
		boolean isInBackground = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		for (RunningAppProcessInfo process : processes) {
			if (process.processName.equals("com.zenbeza.social")) {
				if (process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					// 位于后台
					isInBackground = true;
				} else {
					// 位于前台
					isInBackground = false;
				}
				break;
			}
		}
		return isInBackground;
	}

	/**
	 * 功能描述:判断ui进程是否存在
	 */
	public static boolean isActivityExist(Context context) {
		// True as soon as any process with the fixed name "com.zenbeza.social" is listed.
		boolean isProcessExist = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		for (RunningAppProcessInfo process : processes) {
			if (process.processName.equals("com.zenbeza.social")) {
				Lug.i(TAG, "--------ui进程在-----------------");
				isProcessExist = true;
				break;
			}
		}
		if (!isProcessExist) {
			Lug.i(TAG, "--------ui进程不在-----------------");
		}
		return isProcessExist;
	}

	/**
	 * Scans up to 100 running tasks and returns true once any task's base activity belongs to the
	 * package "com.zenbeza.social".
	 */
	public static boolean isCourseRun(Context context) {
		boolean isRun = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> list = manager.getRunningTasks(100);
		for (RunningTaskInfo info : list) {
			if (info.baseActivity.getPackageName().equals("com.zenbeza.social")) {
				Lug.i(TAG, "--------ui进程在-----------------");
				isRun = true;
				break;
			}
		}
		if (!isRun) {
			Lug.i(TAG, "--------ui进程不在-----------------");
		}
		return isRun;
	}

	/**
	 * 功能描述:判断进程是否切换到后台，适用于所有进程的判断
	 */

	public static boolean isBackground(Context context) {
		// Stays false when no process carries the context's package name, the same result as
		// foreground.
		boolean isInBackground = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		for (RunningAppProcessInfo process : processes) {
			if (process.processName.equals(context.getPackageName())) {
				if (process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					// 位于后台
					isInBackground = true;
				} else {
					// 位于前台
					isInBackground = false;
				}
				break;
			}
		}
		return isInBackground;

	}

	/**
	 * 获取前台activity的类名
	 * 
	 * @param context
	 *            context
	 * @return 当前前台activity的类名
	 */
	@SuppressWarnings("deprecation")
	public static String currentActivityClass(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// Asks for one task and reads its top activity; an empty list makes get(0) throw.
		List<RunningTaskInfo> cinfos = am.getRunningTasks(1);
		RunningTaskInfo cinfo = cinfos.get(0);
		ComponentName topActivity = cinfo.topActivity;
		return topActivity.getClassName();
	}

}
