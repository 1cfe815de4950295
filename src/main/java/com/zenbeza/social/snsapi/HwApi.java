/*
 * Declares the Java side of the native sns_api library as static native methods for device
 * binding, sport, sleep, heart rate, weather, health and pet data. The library is loaded once when
 * the class initializes. Most methods take a path and a callbackFunction, which HwApiManager fills
 * with a slash-separated class name and a method name. A few, such as fwValid, getHealthJson and
 * getMsgJson, take neither and return their result directly. Two plain Java overloads supply a
 * fixed -1 for an omitted argument.
 */
package com.zenbeza.social.snsapi;

import android.content.Context;

public class HwApi {
	private static Context mycontext;
	static {
		// A static initializer runs when the class is initialized, so the library load happens
		// before any native method here executes.
		try {
			System.loadLibrary("sns_api");

		} catch (Exception e) {
			// A caught exception is only printed and class initialization still completes, so the
			// first native call is where a missing library would show.
			e.printStackTrace();
		}
	}

	// Call by VMCU, refer to Login(in)
	public static native int deviceBound(boolean boundFlag, String deviceUUID,
			int user_id, String path, String callbackFunction);

	// Call by VMCU
	public static native int isBound(String deviceUUID, int user_id);

	// Call by VMCU
	// return deviceUUID;
	public static native int synBound(int user_id, String path, String callbackFunction);

	/**
	 * A direct String-in, String-out call with no path or callback arguments.
	 */
	public static native String stringFromJNI(String input);

	// Call by VMCU, after logged in, refer to Login(in)
	public static native int synData(int user_id, String deviceUUID, String path,
			String callbackFunction);

	/*
	 * firmWare: 1.2.3 return : 0 valid,
	 */
	public static native int fwValid(String firmWare);

	// 踏板运动：目标
	public static native int setExecGoal(int user_id, int time, int goalStep,
			int goalCal, String path, String callbackFunction);

	// 踏板运动：目标
	public static native int getExecGoal(int user_id, int time, String path,
			String callbackFunction);

	// 踏板运动：获取指定范围内运动记录
	public static native int getRangeExecInfo(int user_id, String deviceUUID,
			int count, int offset, String path, String callbackFunction);

	// 总睡眠（在线）
	// call by VMCU, after login, refer to Login(out)
	public static native int getSleepData(int uerId, String deviceId, int date,
			String path, String callbackFunction);

	/**
	 * Paged sleep query: count and offset select the range alongside a date.
	 */
	public static native int getSleepInfo(int user_id, String deviceUUID, int date,
			int count, int offset, String path, String callbackFunction);

	/**
	 * Month-scoped counterpart of getSleepInfo, without count and offset paging.
	 */
	public static native int getSleepInfoByMonth(int user_id, String deviceUUID,
			int month, String path, String callbackFunction);

	// 上传睡眠记录
	public static native int uploadSleepData(String sportInfoPacket, String path,
			String callbackFunction);

	// /当天指定久坐时间数据
	public static native int uploadHandMovementData(String sportInfoPacket,
			String path, String callbackFunction);

	// 获取指定范围内，久坐时间数据
	public static native int getHandMovementData(int user_id, String deviceid,
			int time, String path, String callbackFunction);

	// 获取天气
	public static native int getWeather(String city, String path,
			String callbackFunction);

	/**
	 * Takes year before user_id, while HwApiManager.getYeardata takes userId first. Both are ints,
	 * so a swapped call still compiles.
	 */
	public static native int getYeardata(int year, int user_id, String deviceUUID,
			String path, String callbackFunction);

	/**
	 * Same month-first order as getYeardata; HwApiManager passes userId second.
	 */
	public static native int getMonthData(int month, int user_id, String deviceUUID,
			String path, String callbackFunction);

	/**
	 * 运动的前30分钟 daytime包含状态
	 */
	public static native int getDayData(int day, int user_id, String deviceUUID,
			String path, String callbackFunction);
	
	/**
	 * 获取睡眠年
	 */
	public static native int getSleepYearData(int year, int user_id, String deviceUUID,
			String path, String callbackFunction);
	/**
	 * Month-first like getSleepYearData; the HwApiManager wrapper takes userId first.
	 */
	public static native int getSleepMonthData(int month, int user_id, String deviceUUID,
			String path, String callbackFunction);
	// 获取健康信息
	public static native int getHealthInfo(int uid, String deviceID, String city,
			int time, String path, String callbackFunction);

	/**
	 * 健康身体信息JSON
	 */
	public native static String getHealthJson(int userId, String deviceId,
			int time, int AQI);

	/**
	 * Fills the AQI argument with -1, so callers without that value still get the JSON back
	 * directly.
	 */
	public static String getHealthJson(int userId, String deviceId, int time) {
		return getHealthJson(userId, deviceId, time, -1);
	}

	/**
	 * 健康消息JSON
	 */
	public native static String getMsgJson(int hour, int walkingStep,
			int sleepTime, int deepSleepTime, int sitTooLongCount,
			boolean isNeedSitRemider, int language);

	// 获取排名
	public native static int getRanking(int execScore, int uid, int date,
			String path, String callbackFunction);

	/**
	 * Fills date with -1 but keeps the caller's path and callback. HwApiManager.getRanking instead
	 * calls the five-argument native form with a fixed target.
	 */
	public static int getRanking(int execScore, int uid, String path,
			String callbackFunction) {
		return getRanking(execScore, uid, -1, path, callbackFunction);
	}

	/*****************************************************************/
	// 热身运动：目标
	public static native int setTrailExecGoal(int user_id, int time, float goalDis,
			String path, String callbackFunction);

	// 热身运动：目标
	public static native int getTrailExecGoal(int user_id, int time, String path,
			String callbackFunction);
	// 热身运动：上传定义运动记录
	public static  native int  setTrailExecRecord(int user_id, int date,int startTime,float goalDistance);
	// 热身运动 上传运动数据
	public static native int uploadTrailExecData(int movement_id, int user_id,
			int time, int startTime, int duration, float distance, float avg_speed,
			float cal, String path, String callbackFunction);

	// 热身运动：获取指定范围内运动记录
	public static native int getTrailExecList(int user_id, int page, int limit,
			String path, String callbackFunction);

	// 热身运动：查看特定的运动详细信息
	public static native int getTrailExecInfo(int user_id, int move_id, String path,
			String callbackFunction);

	// 热身运动 ：同步热身运动数据
	public static native int synTrailData(int user_id, String path,
			String callbackFunction);

	//插入丢失的数据
	public native static int insertData(int move_id, int user_id, String sportInfoPacket);

	// 手表宠物机
	// 1.设置防丢开启和关闭，并上传回调服务器
	public static native int setPetFind(int bandID, int petID, double lat, double lng,
			int distance, String path, String callbackFunction);

	// 3.上传位置到服务器，返回结果，把历史距离和热度，返回MCU
	public static native int uploadLocationData(int bandID, String devID,
			double longitude, double latitude, int time, String path,
			String callbackFunction);

	/**
	 * Creates a pet record; deviceID is an int here, while most device ids in this class are
	 * Strings.
	 */
	public static native int addPet(String petName, String type, int age, int sex,
			String birthday, String weight, String color, String icon,
			int deviceID, String path, String callbackFunction);

	/**
	 * Takes the same fields as addPet, plus the petID of the record to change.
	 */
	public static native int editPet(int petID, String petName, String type, int age,
			int sex, String birthday, String weight, String color, String icon,
			int deviceID, String path, String callbackFunction);

	/**
	 * Removes one pet of the given user by petID.
	 */
	public static native int delPet(int userID, int petID, String path,
			String callbackFunction);

	public static native int petList(int userID, String path, String callbackFunction);

	/**
	 * Takes a message, two doubles named la and lo, a type code and a remark, plus the usual path
	 * and callback.
	 */
	public static native int petFind(int userID, int petID, String msg, double la,
			double lo, int type, String remark, String path, String callbackFunction);

	public static native int petFindMsg(int userID, String path, String callbackFunction);

	public static native int petHistory(int userID, int petID, String path,
			String callbackFunction);

	/**
	 * Keyed by petID only, with no user id, as is getDogSleepTime.
	 */
	public static native int getDogExecTime(int petID, String path,
			String callbackFunction);

	public static native int getDogSleepTime(int petID, String path,
			String callbackFunction);

	public static native int getDogMovementData(int userID, int petID, int date,
			String path, String callbackFunction);

	public static native int synDogMovementData(int userID, String path,
			String callbackFunction);

	/**
	 * Takes a whole packet as one String, like uploadSleepData and uploadHandMovementData.
	 */
	public static native int uploadDogMovementData(String sportInfoPacket,
			String path, String callbackFunction);

	public native static int getHeartRate(int uid, int timeStamp, String path,
			String callbackFunction);

	public native static int synHeartRate(int uid, String path,
			String callbackFunction);

	/**
	 * Uploads a single reading as date, minute and value; putMultiHeartRate takes several readings
	 * at once as one JSON string.
	 */
	public native static int putHeartRate(int uid, int date, int minute,
			int value, String path, String callbackFunction);

	public native static int putMultiHeartRate(String datasJson, String path,
			String callbackFunction);
}
