/*
 * Forwards fitness, sleep, heart-rate, weather and track requests from app code to one of two back
 * ends, and turns the results that HwApi reports through named callbacks into broadcasts inside
 * this app. Each request method checks VEChatManager.isNewVersion on every call and passes the
 * stored uid, unless uid is one of its own parameters. Its return value is only the immediate
 * result of that call. On the HwApi path the outcome comes back through a static
 * ...CallBack(resultCode, data) method, which hands both values to sendBrodecast with a fixed
 * action string. getMsgJson, getHealthJson, setTrailExecRecord and insertData pass no callback
 * name and trigger no broadcast. Static state is set once when the class loads, and calling
 * getUser again refreshes uid and suid from the serialized User.
 */
package com.zenbeza.social.sport.util;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.HwApi;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.SerializeUtils;

/**
 * Static facade over two back ends. When VEChatManager.isNewVersion is set, each call goes to the
 * IZenbezaSns interface from VEChatManager. Otherwise it goes to HwApi, which is given this
 * class's name and the name of a static callback method as strings. The callback names passed to
 * HwApi must match the public static methods below exactly. Renaming one of those methods breaks
 * only the HwApi path, and the compiler will not catch it.
 */
public class HwApiUtil {
    /**
     * These are the action values the callbacks broadcast on, and receivers filter on them. The
     * callbacks write the same values as string literals instead of using these constants, so a
     * changed value must also be changed in the matching callback.
     */
    public static final String ACTION_GET_DAYDATA = "action_get_daydata";
    public static final String ACTION_GET_DISTANCE = "action_get_distance";
    public static final String ACTION_GET_GOAL = "action_get_goal";
    public static final String ACTION_GET_HEALTH = "action_get_health";
    public static final String ACTION_GET_HEARATRATE_DATA = "action_get_heartrate_data";
    public static final String ACTION_GET_MONTHDATA = "action_get_monthdata";
    public static final String ACTION_GET_RANKING = "action_get_ranking";
    public static final String ACTION_GET_SLEEP = "action_get_sleep";
    public static final String ACTION_GET_SLEEP_MONTHDATA = "action_get_sleep_monthdata";
    public static final String ACTION_GET_SLEEP_YEARDATA = "action_get_sleep_yeardata";
    public static final String ACTION_GET_SPORT = "action_get_sport";
    public static final String ACTION_GET_TRAIL_INFO = "action_get_trail_info";
    public static final String ACTION_GET_TRAIL_LIST = "action_get_trail_list";
    public static final String ACTION_GET_WEATHER = "action_get_weather";
    public static final String ACTION_GET_YEARDATA = "action_get_yeardata";
    public static final String ACTION_SET_DISTANCE = "action_set_distance";
    public static final String ACTION_SET_GOAL = "action_set_goal";
    public static final String ACTION_SYNC_DATA = "action_sync_data";
    public static final String ACTION_SYNC_HEARATRATE_DATA = "action_sync_heartrate_data";
    public static final String ACTION_SYNC_TRAIL_DATA = "action_sync_trail_data";
    public static final String ACTION_UPLOAD_HEARATRATE_DATA = "action_upload_heartrate_data";
    public static final String ACTION_UPLOAD_SLEEP = "action_upload_sleep";
    public static final String ACTION_UPLOAD_SPORT = "action_upload_sport";
    public static final String ACTION_UPLOAD_TRACK_DATA = "action_upload_track_data";
    /**
     * These are the extra keys sendBrodecast uses. It writes them as literals too, so both places
     * must stay equal for receivers to find the data and the result code.
     */
    public static final String BROADCAST_EXTRA_DATA = "broadcast_extra_data";
    public static final String BROADCAST_EXTRA_DATA_RESULT = "broadcast_extra_data_result";
    /**
     * Only setExecGoal returns CODE_FAIL, on the new path after a RemoteException. CODE_SUCCESS
     * shares its value 0 with the initial result of every int request method.
     */
    public static final int CODE_FAIL = -1;
    public static final int CODE_SUCCESS = 0;
    /**
     * Both fields are written only by getUser. uid is an int, so it stays 0 until a stored user
     * with a numeric id has been read. Most request methods send this value, so a wrong uid
     * reaches every call that uses it.
     */
    public static String suid;
    public static int uid;
    /**
     * This is the slash-separated package path and name of this class, handed to HwApi with each
     * callback name. Nothing ties the string to the class, so moving or renaming the class means
     * editing it by hand.
     */
    private static String sClassName;
    /**
     * The application object, taken once at class load. sendBrodecast reads the package name from
     * it and sends through it.
     */
    private static Context sContext;

    static {
        // Both fields are assigned before getUser runs. This way uid already holds the stored
        // user's id before any request method can read it.
        sClassName = "com/zenbeza/social/sport/util/HwApiUtil";
        sContext = ZenbezaSocialApplication.getInstance();
        // The returned User is dropped here. Only the side effect on suid and uid matters. With no
        // stored user, both keep their defaults: null and 0.
        getUser();
    }

    public HwApiUtil() {
        super();
    }

    public static int setExecGoal(int time, int goalStep, int goalHot) {
        int result = 0;
        // A similar pattern repeats in every method below. Here, in the new path, a RemoteException
        // is printed and the method returns CODE_FAIL. The methods below return 0 instead, the same
        // value as CODE_SUCCESS, so their return value alone does not show a failed remote call.
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().setExecGoal(HwApiUtil.uid, time, goalStep, goalHot);
            }
            catch(RemoteException e) {
                e.printStackTrace();
                result = CODE_FAIL;
            }

            return result;
        }

        // The HwApi result is returned as is. The outcome of the goal change is reported through
        // the static method whose name is given here, which broadcasts it as ACTION_SET_GOAL.
        result = HwApi.setExecGoal(HwApiUtil.uid, time, goalStep, goalHot, HwApiUtil.sClassName, "setExecGoalCallBack");
        return result;
    }

    /**
     * This callback and every other ...CallBack method do the same thing: pass resultCode and the
     * data string unchanged to sendBrodecast, under the action belonging to the request.
     */
    public static void setExecGoalCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_set_goal", data, resultCode);
    }

    public static int getExecGoal(int time) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().getExecGoal(HwApiUtil.uid, time);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.getExecGoal(HwApiUtil.uid, time, HwApiUtil.sClassName, "getExecGoalCallBack");
        return result;
    }

    public static void getExecGoalCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_get_goal", data, resultCode);
    }

    public static int getSleepData(String devID, int time) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().getSleepData(HwApiUtil.uid, devID, time);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.getSleepData(HwApiUtil.uid, devID, time, HwApiUtil.sClassName, "getSleepDataCallBack");
        return result;
    }

    public static void getSleepDataCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_get_sleep", data, resultCode);
    }

    /**
     * Only the JSON is sent, with no uid and no device id, so the caller must put everything the
     * upload needs into that string.
     */
    public static int uploadSleepData(String json) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().uploadSleepData(json);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.uploadSleepData(json, HwApiUtil.sClassName, "uploadSleepDataCallBack");
        return result;
    }

    public static void uploadSleepDataCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_upload_sleep", data, resultCode);
    }

    public static int uploadHandMovementData(String json) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().uploadHandMovementData(json);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.uploadHandMovementData(json, HwApiUtil.sClassName, "uploadHandMovementDataCallBack");
        return result;
    }

    public static void uploadHandMovementDataCallBack(int resultCode, String data) {
        // Hand-movement results use the sport actions. Listeners for ACTION_UPLOAD_SPORT receive
        // this upload, and listeners for ACTION_GET_SPORT receive getHandMovementData.
        HwApiUtil.sendBrodecast("action_upload_sport", data, resultCode);
    }

    public static int getHandMovementData(String devID, int time) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().getHandMovementData(HwApiUtil.uid, devID, time);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.getHandMovementData(HwApiUtil.uid, devID, time, HwApiUtil.sClassName, "getHandMovementDataCallBack");
        return result;
    }

    public static void getHandMovementDataCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_get_sport", data, resultCode);
    }

    /**
     * The method and callback names are spelled "syn". The broadcast goes out as ACTION_SYNC_DATA.
     */
    public static int synData(String devID) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().synData(HwApiUtil.uid, devID);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.synData(HwApiUtil.uid, devID, HwApiUtil.sClassName, "synDataCallBack");
        return result;
    }

    public static void synDataCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_sync_data", data, resultCode);
    }

    /**
     * The city string is passed through unchanged. No uid is sent for weather.
     */
    public static int getWeather(String city) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().getWeather(city);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.getWeather(city, HwApiUtil.sClassName, "getWeatherCallBack");
        return result;
    }

    public static void getWeatherCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_get_weather", data, resultCode);
    }

    public static int getYeardata(int year, String devID) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().getYeardata(HwApiUtil.uid, year, devID);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        // HwApi takes year before uid, while IZenbezaSns takes uid first. Keep each order as it is
        // when editing either call. The same difference holds for getMonthData, getDayData,
        // getSleepYearData and getSleepMonthData.
        result = HwApi.getYeardata(year, HwApiUtil.uid, devID, HwApiUtil.sClassName, "getYeardataCallBack");
        return result;
    }

    public static void getYeardataCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_get_yeardata", data, resultCode);
    }

    public static int getMonthData(int month, String devID) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().getMonthData(HwApiUtil.uid, month, devID);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.getMonthData(month, HwApiUtil.uid, devID, HwApiUtil.sClassName, "getMonthDataCallBack");
        return result;
    }

    public static void getMonthDataCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_get_monthdata", data, resultCode);
    }

    public static int getDayData(int day, String devID) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().getDayData(HwApiUtil.uid, day, devID);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.getDayData(day, HwApiUtil.uid, devID, HwApiUtil.sClassName, "getDayDataCallBack");
        return result;
    }

    public static void getDayDataCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_get_daydata", data, resultCode);
    }

    public static int getSleepYearData(int year, String devID) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().getSleepYearData(HwApiUtil.uid, year, devID);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.getSleepYearData(year, HwApiUtil.uid, devID, HwApiUtil.sClassName, "getSleepYearDataCallBack");
        return result;
    }

    public static void getSleepYearDataCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_get_sleep_yeardata", data, resultCode);
    }

    public static int getSleepMonthData(int month, String devID) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().getSleepMonthData(HwApiUtil.uid, month, devID);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.getSleepMonthData(month, HwApiUtil.uid, devID, HwApiUtil.sClassName, "getSleepMonthDataCallBack");
        return result;
    }

    public static void getSleepMonthDataCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_get_sleep_monthdata", data, resultCode);
    }

    public static int getHealthInfo(String devID, String city, int date) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().getHealthInfo(HwApiUtil.uid, devID, city, date);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.getHealthInfo(HwApiUtil.uid, devID, city, date, HwApiUtil.sClassName, "getHealthInfoCallBack");
        return result;
    }

    public static void getHealthInfoCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_get_health", data, resultCode);
    }

    /**
     * Returns a string right away on both paths, with no callback and no broadcast. If the remote
     * call throws, "" is returned. No uid is involved.
     */
    public static String getMsgJson(int hour, int steps, int sleepTime, int deepSleepTime, int sit, boolean sun, int language) {
        String result = "";
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().getMsgJson(hour, steps, sleepTime, deepSleepTime, sit, sun, language);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.getMsgJson(hour, steps, sleepTime, deepSleepTime, sit, sun, language);
        return result;
    }

    /**
     * Returns a string right away, like getMsgJson, but sends the stored uid. A RemoteException on
     * the new path yields "".
     */
    public static String getHealthJson(String devID, int date, int aqi) {
        String result = "";
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().getHealthJson(HwApiUtil.uid, devID, date, aqi);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.getHealthJson(HwApiUtil.uid, devID, date, aqi);
        return result;
    }

    public static int getRanking(int score, int date) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().getRanking(HwApiUtil.uid, score, date);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        // For HwApi the order is score, uid, date. IZenbezaSns gets uid, score, date.
        result = HwApi.getRanking(score, HwApiUtil.uid, date, HwApiUtil.sClassName, "getRankingCallBack");
        return result;
    }

    public static void getRankingCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_get_ranking", data, resultCode);
    }

    /**
     * Reads the serialized User from User.FILENAME. If nothing can be read, it returns null and
     * leaves suid and uid untouched. Otherwise it updates the static ids and returns the user.
     */
    public static User getUser() {
        Object object = SerializeUtils.deserialization(User.FILENAME);
        if(object == null) {
            return null;
        }

        User user = (User)object;
        if(user != null) {
            // suid is assigned before parsing, so it can be null or non-numeric while uid keeps
            // its earlier value. For example, a user id of "abc" on first load gives suid "abc"
            // and uid 0.
            HwApiUtil.suid = user.getUser_id();
            if(HwApiUtil.suid != null) {
                try {
                    HwApiUtil.uid = Integer.parseInt(HwApiUtil.suid);
                }
                catch(Exception e) {
                    // a non-numeric id leaves uid unchanged
                }
            }
        }

        return user;
    }

    /**
     * Sends the payload as a String extra and the code as an int extra. setPackage limits delivery
     * to receivers in this app's own package, so other apps do not get these broadcasts.
     */
    private static void sendBrodecast(String action, String json, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("broadcast_extra_data", json);
        intent.putExtra("broadcast_extra_data_result", resultCode);
        intent.setAction(action);
        intent.setPackage(HwApiUtil.sContext.getPackageName());
        HwApiUtil.sContext.sendBroadcast(intent);
    }

    /**
     * The goal distance is a float. The outcome is broadcast as ACTION_SET_DISTANCE, and
     * getTrailExecGoal's outcome as ACTION_GET_DISTANCE.
     */
    public static int setTrailExecGoal(int time, float goalDistance) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().setTrailExecGoal(HwApiUtil.uid, time, goalDistance);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.setTrailExecGoal(HwApiUtil.uid, time, goalDistance, HwApiUtil.sClassName, "setTrailExecGoalCallBack");
        return result;
    }

    public static void setTrailExecGoalCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_set_distance", data, resultCode);
    }

    public static int getTrailExecGoal(int time) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().getTrailExecGoal(HwApiUtil.uid, time);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.getTrailExecGoal(HwApiUtil.uid, time, HwApiUtil.sClassName, "getTrailExecGoalCallBack");
        return result;
    }

    public static void getTrailExecGoalCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_get_distance", data, resultCode);
    }

    /**
     * The uid parameter hides the static field. The caller's value is sent on both paths, not the
     * one loaded by getUser. The outcome reaches uploadTrailExecDataCallBack and is broadcast as
     * ACTION_UPLOAD_TRACK_DATA.
     */
    public static int uploadTrailExecData(int movementID, int uid, int date, int startTime, int duration, float distance, float averageSpeed, float calorie) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().uploadTrailExecData(movementID, uid, date, startTime, duration, distance, averageSpeed, calorie);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.uploadTrailExecData(movementID, uid, date, startTime, duration, distance, averageSpeed, calorie, HwApiUtil.sClassName, "uploadTrailExecDataCallBack");
        return result;
    }

    /**
     * Also takes uid from the caller. HwApi gets no callback name here, so its return value is the
     * only result and no broadcast follows.
     */
    public static int setTrailExecRecord(int uid, int date, int startTime, float goalDistance) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().setTrailExecRecord(uid, date, startTime, goalDistance);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.setTrailExecRecord(uid, date, startTime, goalDistance);
        return result;
    }

    /**
     * Returns nothing on either path. A RemoteException is printed, and the caller cannot tell it
     * happened. The caller's uid is used, not the static one.
     */
    public static void insertData(int movementID, int uid, String json) {
        if(VEChatManager.isNewVersion) {
            try {
                VEChatManager.getInstance().getIZenbezaSns().insertData(movementID, uid, json);
                return;
            }
            catch(RemoteException e) {
                e.printStackTrace();
                return;
            }
        }

        HwApi.insertData(movementID, uid, json);
    }

    /**
     * This is the callback named in uploadTrailExecData. The name passed to HwApi there must match
     * this method exactly.
     */
    public static void uploadTrailExecDataCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_upload_track_data", data, resultCode);
    }

    /**
     * page and limit go to the back end unchanged, and the list arrives as ACTION_GET_TRAIL_LIST.
     */
    public static int getTrailExecList(int page, int limit) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().getTrailExecList(HwApiUtil.uid, page, limit);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.getTrailExecList(HwApiUtil.uid, page, limit, HwApiUtil.sClassName, "getTrailExecListCallBack");
        return result;
    }

    public static void getTrailExecListCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_get_trail_list", data, resultCode);
    }

    /**
     * The details for a single movementID arrive as ACTION_GET_TRAIL_INFO.
     */
    public static int getTrailExecInfo(int movementID) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().getTrailExecInfo(HwApiUtil.uid, movementID);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.getTrailExecInfo(HwApiUtil.uid, movementID, HwApiUtil.sClassName, "getTrailExecInfoCallBack");
        return result;
    }

    public static void getTrailExecInfoCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_get_trail_info", data, resultCode);
    }

    /**
     * Takes no arguments of its own. Only the stored uid is sent, and the outcome is broadcast as
     * ACTION_SYNC_TRAIL_DATA.
     */
    public static int synTrailData() {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().synTrailData(HwApiUtil.uid);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.synTrailData(HwApiUtil.uid, HwApiUtil.sClassName, "synTrailDataCallBack");
        return result;
    }

    public static void synTrailDataCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_sync_trail_data", data, resultCode);
    }

    /**
     * On HwApi this maps to putHeartRate. The single upload and uploadHeartRateDataList share one
     * callback, so ACTION_UPLOAD_HEARATRATE_DATA receivers cannot tell from the action which
     * upload produced the result.
     */
    public static int uploadHeartRateData(int date, int minute, int heartbeat) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().uploadHeartRateData(HwApiUtil.uid, date, minute, heartbeat);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.putHeartRate(HwApiUtil.uid, date, minute, heartbeat, HwApiUtil.sClassName, "uploadHeartRateDataCallBack");
        return result;
    }

    /**
     * On HwApi this maps to putMultiHeartRate. Like uploadSleepData, only the JSON is sent.
     */
    public static int uploadHeartRateDataList(String json) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().uploadHeartRateDataList(json);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.putMultiHeartRate(json, HwApiUtil.sClassName, "uploadHeartRateDataCallBack");
        return result;
    }

    public static void uploadHeartRateDataCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_upload_heartrate_data", data, resultCode);
    }

    /**
     * On HwApi this maps to synHeartRate, while the callback name keeps the "sync" spelling used
     * by this method.
     */
    public static int syncHeartRateData() {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().syncHeartRateData(HwApiUtil.uid);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.synHeartRate(HwApiUtil.uid, HwApiUtil.sClassName, "syncHeartRateDataCallBack");
        return result;
    }

    public static void syncHeartRateDataCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_sync_heartrate_data", data, resultCode);
    }

    /**
     * On HwApi this maps to getHeartRate. The day's data arrives as ACTION_GET_HEARATRATE_DATA.
     */
    public static int getHeartRateData(int date) {
        int result = 0;
        if(VEChatManager.isNewVersion) {
            try {
                result = VEChatManager.getInstance().getIZenbezaSns().getHeartRateData(HwApiUtil.uid, date);
            }
            catch(RemoteException e) {
                e.printStackTrace();
            }

            return result;
        }

        result = HwApi.getHeartRate(HwApiUtil.uid, date, HwApiUtil.sClassName, "getHeartRateDataCallBack");
        return result;
    }

    public static void getHeartRateDataCallBack(int resultCode, String data) {
        HwApiUtil.sendBrodecast("action_get_heartrate_data", data, resultCode);
    }
}
