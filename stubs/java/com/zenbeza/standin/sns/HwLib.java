/*
 * Each method passes its arguments to Net as name/value pairs, in parameter order, under a server
 * path that repeats the method's name. Methods that take path and callbackFunction return 0 at
 * once, before the post is made, so the outcome reaches only the callback, which runs on Net's
 * worker thread. The other methods block on the post: the String ones give the reply or null,
 * insertData turns that into 0 or -1, and setTrailExecRecord reads movement_id from the JSON
 * reply.
 */
package com.zenbeza.standin.sns;

/**
 * Stands in for the work of libsns_api behind com.zenbeza.social.snsapi.HwApi (sport, sleep,
 * heart-rate and trail records): sns_api.c hands each native called by the app to the static method
 * of the same name and signature here. Each posts its arguments to hw/NAME on the stand-in server;
 * the asynchronous ones call back path.callbackFunction(msg, reply) (msg 0 when error_code is 0,
 * else -1), the synchronous ones return the reply. The sport areas add those server paths.
 */
public class HwLib {

	public static int getDayData(int day, int user_id, String deviceUUID, String path, String callbackFunction) {
		return Net.forward("hw/getDayData", path, callbackFunction, "day", day, "user_id", user_id, "deviceUUID", deviceUUID);
	}

	public static int getExecGoal(int user_id, int time, String path, String callbackFunction) {
		return Net.forward("hw/getExecGoal", path, callbackFunction, "user_id", user_id, "time", time);
	}

	public static int getHandMovementData(int user_id, String deviceid, int sittingTime, String path, String callbackFunction) {
		return Net.forward("hw/getHandMovementData", path, callbackFunction, "user_id", user_id, "deviceid", deviceid, "sittingTime", sittingTime);
	}

	public static int getHealthInfo(int uid, String deviceID, String city, int time, String path, String callbackFunction) {
		return Net.forward("hw/getHealthInfo", path, callbackFunction, "uid", uid, "deviceID", deviceID, "city", city, "time", time);
	}

	public static String getHealthJson(int userId, String deviceId, int time, int AQI) {
		return Net.fetch("hw/getHealthJson", "userId", userId, "deviceId", deviceId, "time", time, "AQI", AQI);
	}

	public static int getHeartRate(int uid, int timeStamp, String path, String callbackFunction) {
		return Net.forward("hw/getHeartRate", path, callbackFunction, "uid", uid, "timeStamp", timeStamp);
	}

	public static int getMonthData(int month, int user_id, String deviceUUID, String path, String callbackFunction) {
		return Net.forward("hw/getMonthData", path, callbackFunction, "month", month, "user_id", user_id, "deviceUUID", deviceUUID);
	}

	public static String getMsgJson(int hour, int walkingStep, int sleepTime, int deepSleepTime, int sitTooLongCount, boolean isNeedSitRemider, int language) {
		return Net.fetch("hw/getMsgJson", "hour", hour, "walkingStep", walkingStep, "sleepTime", sleepTime, "deepSleepTime", deepSleepTime, "sitTooLongCount", sitTooLongCount, "isNeedSitRemider", isNeedSitRemider, "language", language);
	}

	public static int getRanking(int execScore, int uid, int date, String path, String callbackFunction) {
		return Net.forward("hw/getRanking", path, callbackFunction, "execScore", execScore, "uid", uid, "date", date);
	}

	public static int getSleepData(int uerId, String deviceId, int date, String path, String callbackFunction) {
		return Net.forward("hw/getSleepData", path, callbackFunction, "uerId", uerId, "deviceId", deviceId, "date", date);
	}

	public static int getSleepMonthData(int month, int user_id, String deviceUUID, String path, String callbackFunction) {
		return Net.forward("hw/getSleepMonthData", path, callbackFunction, "month", month, "user_id", user_id, "deviceUUID", deviceUUID);
	}

	public static int getSleepYearData(int year, int user_id, String deviceUUID, String path, String callbackFunction) {
		return Net.forward("hw/getSleepYearData", path, callbackFunction, "year", year, "user_id", user_id, "deviceUUID", deviceUUID);
	}

	public static int getTrailExecGoal(int user_id, int time, String path, String callbackFunction) {
		return Net.forward("hw/getTrailExecGoal", path, callbackFunction, "user_id", user_id, "time", time);
	}

	public static int getTrailExecInfo(int user_id, int move_id, String path, String callbackFunction) {
		return Net.forward("hw/getTrailExecInfo", path, callbackFunction, "user_id", user_id, "move_id", move_id);
	}

	public static int getTrailExecList(int user_id, int count, int offset, String path, String callbackFunction) {
		return Net.forward("hw/getTrailExecList", path, callbackFunction, "user_id", user_id, "count", count, "offset", offset);
	}

	public static int getWeather(String pathName, String path, String callbackFunction) {
		return Net.forward("hw/getWeather", path, callbackFunction, "pathName", pathName);
	}

	public static int getYeardata(int year, int user_id, String deviceUUID, String path, String callbackFunction) {
		return Net.forward("hw/getYeardata", path, callbackFunction, "year", year, "user_id", user_id, "deviceUUID", deviceUUID);
	}

	public static int insertData(int move_id, int user_id, String sportInfoPacket) {
		return Net.fetch("hw/insertData", "move_id", move_id, "user_id", user_id, "sportInfoPacket", sportInfoPacket) == null ? -1 : 0;
	}

	public static int putHeartRate(int uid, int date, int minute, int value, String path, String callbackFunction) {
		return Net.forward("hw/putHeartRate", path, callbackFunction, "uid", uid, "date", date, "minute", minute, "value", value);
	}

	public static int putMultiHeartRate(String datasJson, String path, String callbackFunction) {
		return Net.forward("hw/putMultiHeartRate", path, callbackFunction, "datasJson", datasJson);
	}

	public static int setExecGoal(int user_id, int time, int goalTime, int goalCal, String path, String callbackFunction) {
		return Net.forward("hw/setExecGoal", path, callbackFunction, "user_id", user_id, "time", time, "goalTime", goalTime, "goalCal", goalCal);
	}

	public static int setTrailExecGoal(int user_id, int time, float goalDis, String path, String callbackFunction) {
		return Net.forward("hw/setTrailExecGoal", path, callbackFunction, "user_id", user_id, "time", time, "goalDis", goalDis);
	}

	/** Returns the new run's id (the app's movementID), 0 when the server refused. */
	public static int setTrailExecRecord(int user_id, int time, int startTime, float goalDistance) {
		String reply = Net.fetch("hw/setTrailExecRecord", "user_id", user_id, "time", time, "startTime", startTime, "goalDistance", goalDistance);
		return reply == null ? 0 : com.google.gson.JsonParser.parseString(reply).getAsJsonObject().get("movement_id").getAsInt();
	}

	public static int synData(int user_id, String deviceUUID, String path, String callbackFunction) {
		return Net.forward("hw/synData", path, callbackFunction, "user_id", user_id, "deviceUUID", deviceUUID);
	}

	public static int synHeartRate(int uid, String path, String callbackFunction) {
		return Net.forward("hw/synHeartRate", path, callbackFunction, "uid", uid);
	}

	public static int synTrailData(int user_id, String path, String callbackFunction) {
		return Net.forward("hw/synTrailData", path, callbackFunction, "user_id", user_id);
	}

	public static int uploadHandMovementData(String sportInfoPacket, String path, String callbackFunction) {
		return Net.forward("hw/uploadHandMovementData", path, callbackFunction, "sportInfoPacket", sportInfoPacket);
	}

	public static int uploadSleepData(String sportInfoPacket, String path, String callbackFunction) {
		return Net.forward("hw/uploadSleepData", path, callbackFunction, "sportInfoPacket", sportInfoPacket);
	}

	public static int uploadTrailExecData(int movement_id, int user_id, int time, int startTime, int duration, float distance, float avg_speed, float cal, String path, String callbackFunction) {
		return Net.forward("hw/uploadTrailExecData", path, callbackFunction, "movement_id", movement_id, "user_id", user_id, "time", time, "startTime", startTime, "duration", duration, "distance", distance, "avg_speed", avg_speed, "cal", cal);
	}

}
