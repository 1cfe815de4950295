/*
 * Wraps HwApi so callers pass only data arguments. Each wrapper that needs a callback fixes the
 * path to sClassName and picks a method name ending in CallBack. Several wrappers reorder
 * parameters so the user id comes first, unlike the native signatures. getDayData alone hands its
 * native call to the application's fixed thread pool; every other wrapper calls HwApi on the
 * caller's thread. getMsgJson, getHealthJson, setTrailExecRecord and insertData pass through
 * without any callback.
 */
package com.zenbeza.social.snsapi;

import com.zenbeza.social.main.ZenbezaSocialApplication;

public class HwApiManager {

	/**
	 * JNI-style internal class name with slashes instead of dots, handed to native code as the
	 * path. The compiler does not check it, so renaming that class or its CallBack methods leaves
	 * these strings stale.
	 */
	private static String sClassName = "com/zenbeza/social/sport/util/HwApiUtil";

	public static int setExecGoal(int uid, int time, int goalStep, int goalCal) {
		return HwApi.setExecGoal(uid, time, goalStep, goalCal, sClassName,
				"setExecGoalCallBack");
	}

	public static int getExecGoal(int uid, int time) {
		return HwApi.getExecGoal(uid, time, sClassName, "getExecGoalCallBack");
	}

	public static int getSleepData(int uid, String deviceId, int date) {
		return HwApi.getSleepData(uid, deviceId, date, sClassName, "getSleepDataCallBack");
	}

	public static int uploadSleepData(String sportInfoPacket) {
		return HwApi.uploadSleepData(sportInfoPacket, sClassName, "uploadSleepDataCallBack");
	}

	public static int uploadHandMovementData(String sportInfoPacket) {
		return HwApi.uploadHandMovementData(sportInfoPacket, sClassName, "uploadHandMovementDataCallBack");
	}

	public static int getHandMovementData(int uid, String deviceUUID, int time) {
		return HwApi.getHandMovementData(uid, deviceUUID, time,
				sClassName, "getHandMovementDataCallBack");
	}

	public static int synData(int uerId, String deviceId) {
		return HwApi.synData(uerId, deviceId, sClassName, "synDataCallBack");
	}

	public static int getWeather(String city) {
		return HwApi.getWeather(city, sClassName, "getWeatherCallBack");
	}

	public static int getYeardata(int userId, int year,String deviceUUID) {
		// The wrapper takes userId then year, but HwApi.getYeardata takes year then userId, so the
		// order is swapped here. getMonthData, getSleepYearData and getSleepMonthData below do the
		// same.
		return HwApi.getYeardata(year, userId, deviceUUID,sClassName, "getYeardataCallBack");
	}
	public static int getMonthData(int userId, int month,String deviceUUID) {
		return HwApi.getMonthData(month, userId, deviceUUID,sClassName, "getMonthDataCallBack");
	}
	/**
	 * The parameters are final so the anonymous Runnable below can capture them.
	 */
	public static int getDayData(final int userId, final int day,final  String deviceUUID) {
		// Submits the native call to the application's fixed thread pool and returns without
		// waiting for it to run.
		ZenbezaSocialApplication.getInstance().getFixedThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				HwApi.getDayData(day, userId, deviceUUID,sClassName, "getDayDataCallBack");
			}
		});
		
		// Always 0, whatever HwApi.getDayData later returns. That result is discarded inside
		// run(), so callers never see a native status here.
		return 0;
	}
	public static int getSleepYearData(int userId, int year,String deviceUUID) {
		return HwApi.getSleepYearData(year, userId, deviceUUID,sClassName, "getSleepYearDataCallBack");
	}
	public static int getSleepMonthData(int userId, int month,String deviceUUID) {
		return HwApi.getSleepMonthData(month, userId, deviceUUID,sClassName, "getSleepMonthDataCallBack");
	}
	
	public static int getHealthInfo(int uid, String deviceID, String city,
			int time) {
		return HwApi.getHealthInfo(uid, deviceID, city, time, sClassName,
				"getHealthInfoCallBack");
	}

	public static String getMsgJson(int hour, int walkingStep, int sleepTime,
			int deepSleepTime, int sitTooLongCount, boolean isNeedSitRemider,
			int language) {
		// Returns the native String directly; no callback class or method is involved.
		return HwApi.getMsgJson(hour, walkingStep, sleepTime, deepSleepTime,
				sitTooLongCount, isNeedSitRemider, language);
	}

	public static String getHealthJson(int userId, String deviceId, int time, int aQI) {
		// Passes the caller's aQI unchanged. HwApi's three-argument overload is the one that
		// supplies -1 instead.
		String str=HwApi.getHealthJson(userId, deviceId, time, aQI);
		return str;
	}

	public static int getRanking(int uid, int execScore, int date) {
		// The wrapper order is uid, execScore, date, while HwApi wants execScore, uid, date. The
		// first two are both ints, so keep this swap when editing.
		return HwApi.getRanking(execScore, uid, date, sClassName,
				"getRankingCallBack");
	}
	
	// 热身运动：目标
	public static int setTrailExecGoal(int user_id, int time, float goalDis) {
		return HwApi.setTrailExecGoal(user_id, time, goalDis, sClassName,
				"setTrailExecGoalCallBack");
	}

	// 热身运动：目标
	public static int getTrailExecGoal(int user_id, int time) {
		return HwApi.getTrailExecGoal(user_id, time, sClassName,
				"getTrailExecGoalCallBack");
	}
	// 热身运动：上传定义运动记录
	public static int setTrailExecRecord(int user_id, int date,int startTime,
			float goalDistance) {
		// Returns the native result directly, without a callback.
		return HwApi.setTrailExecRecord(user_id, date, startTime, goalDistance);
	}
	public static  void  insertData(int movement_id, int user_id, String sportInfoPacket) {
		// The native int is dropped, so callers get no status back.
		HwApi.insertData(movement_id, user_id, sportInfoPacket);
		
	}
	
	

	// 热身运动 上传运动数据
	public static int uploadTrailExecData(int movement_id, int user_id,
			int time, int startTime, int duration, float distance, float avg_speed, float calorie) {
		return HwApi.uploadTrailExecData(movement_id, user_id, time, startTime, duration,
				distance, avg_speed, calorie, sClassName,
				"uploadTrailExecDataCallBack");
	}

	// 热身运动：获取指定范围内运动记录
	public static int getTrailExecList(int user_id, int page, int limit) {
		return HwApi.getTrailExecList(user_id, page, limit, sClassName,
				"getTrailExecListCallBack");
	}

	// 热身运动：查看特定的运动详细信息
	public static int getTrailExecInfo(int user_id, int move_id) {
		return HwApi.getTrailExecInfo(user_id, move_id, sClassName,
				"getTrailExecInfoCallBack");
	}

	// 热身运动 ：同步热身运动数据
	public static int synTrailData(int user_id) {
		return HwApi.synTrailData(user_id, sClassName, "synTrailDataCallBack");
	}
	
	public static int uploadHeartRateData(int uid, int date, int minute,
			int value) {
		// Uses the same callback name as uploadHeartRateDataList, so single and batch uploads
		// cannot be told apart by callback name.
		return HwApi.putHeartRate(uid, date, minute, value, sClassName,
				"uploadHeartRateDataCallBack");
	}

	public static int uploadHeartRateDataList(String datasJson) {
		return HwApi.putMultiHeartRate(datasJson, sClassName,
				"uploadHeartRateDataCallBack");
	}

	public static int syncHeartRateData(int uid) {
		// The wrapper names say sync, upload and get HeartRateData, while the native methods are
		// synHeartRate, putHeartRate, putMultiHeartRate and getHeartRate.
		return HwApi.synHeartRate(uid, sClassName, "syncHeartRateDataCallBack");
	}

	public static int getHeartRateData(int uid, int timeStamp) {
		return HwApi.getHeartRate(uid, timeStamp, sClassName, "getHeartRateDataCallBack");
	}
}
