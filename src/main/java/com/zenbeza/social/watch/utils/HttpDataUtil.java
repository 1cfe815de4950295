/*
 * Builds the query-parameter strings that the watch features send to the server, one static
 * builder per request shape. Nearly every builder reads the logged-in user's id from the
 * application singleton, adds a fresh random token from HttpContent, adds its request-specific
 * fields, and lets HttpContent.getHttpGetRequestParams turn the map into a string. Device-scoped
 * builders also attach the watch's software version, read through getDeviceBean from a per-user
 * serialized file, with getBindJsonData as a fallback in one builder. Free-text fields such as
 * names and titles pass through encode first. getHttpToken stands apart: it uses no stored user
 * and sends a hashed password instead of a token.
 */
package com.zenbeza.social.watch.utils;

import android.content.Context;

import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.watch.json.BindJson;
import com.zenbeza.social.watch.json.BootShutdownTimeJson;
import com.zenbeza.social.watch.json.ContactJson;
import com.zenbeza.social.watch.json.DeviceJson;
import com.zenbeza.social.watch.json.DeviceListJson.DeviceBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpDataUtil {
    /**
     * Captured once, when the class is first loaded, from the application instance; every builder
     * and both file readers use it, so the application must already exist before any method here
     * runs.
     */
    private static Context mContext = ZenbezaSocialApplication.getInstance();
    /**
     * 获取通用请求头参数
     */
    public static String getHttpHeader() {
        // The id is read anew on each call, so a change of logged-in user is picked up at once;
        // getUser_2() must return a non-null user here.
        String uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
        String token = HttpContent.createRandomToken();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", token);
        String parmasString = "";
        // With a null or empty user id the token put above is discarded and an empty string is
        // returned, so callers get "" rather than a token-only query when nobody is logged in; the
        // builders down to getHttpHeaderBootShutdown follow the same rule.
        if (uid != null && !uid.equals("")) {
            paramsMap.put("uid", uid);
            // Locale here comes from DeviceUtils with the stored context, while several device
            // builders below use LanguageUtil.getLocale() instead.
            paramsMap.put("locale", DeviceUtils.getLanuageString(mContext));
            parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        }
        return parmasString;
    }

    /**
     * Adds histID as given on top of the user id and token, with no locale and no software
     * version.
     */
    public static String getdeleteHttpHeader(String histID) {
        String uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
        String token = HttpContent.createRandomToken();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", token);
        String parmasString = "";
        if (uid != null && !uid.equals("")) {
            paramsMap.put("uid", uid);
            paramsMap.put("histID", histID);
            parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        }
        return parmasString;
    }

    /**
     * Same as getdeleteHttpHeader plus a value field; histID and value are put as passed, without
     * going through encode.
     */
    public static String getUpdateHttpHeader(String histID, String value) {
        String uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
        String token = HttpContent.createRandomToken();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", token);
        String parmasString = "";
        if (uid != null && !uid.equals("")) {
            paramsMap.put("uid", uid);
            paramsMap.put("histID", histID);
            paramsMap.put("value", value);
            parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        }
        return parmasString;
    }

    /**
     * Both date bounds are put as given; nothing checks their format or that startDate precedes
     * endDate.
     */
    public static String getQueryHttpHeader(String startDate, String endDate) {
        String uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
        String token = HttpContent.createRandomToken();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", token);
        String parmasString = "";
        if (uid != null && !uid.equals("")) {
            paramsMap.put("uid", uid);
            paramsMap.put("startDate", startDate);
            paramsMap.put("endDate", endDate);
            parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        }
        return parmasString;
    }

    public static String getWeightHttpHeader(String date, String value) {
        // Today's date as yyyyMMdd, used only to decide whether the date field is sent.
        String currentDate = StringUtil.formatCurrDate("yyyyMMdd");
        String uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
        String token = HttpContent.createRandomToken();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", token);
        String parmasString = "";
        if (uid != null && !uid.equals("")) {
            paramsMap.put("uid", uid);
            // The date field is left out when date is null or equals today's yyyyMMdd string; for
            // example, passing exactly the string formatCurrDate returns today omits it, while any
            // other string, including today's date written with dashes, is sent.
            if (date != null && !date.equals(currentDate)) {
                paramsMap.put("date", date);
            }
            // value is put unconditionally, unlike date.
            paramsMap.put("value", value);
            parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        }
        return parmasString;
    }

    /**
     * 获取通用请求头参数
     */
    public static String getHttpHeaderEqid(String eqid) {
        String uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
        String token = HttpContent.createRandomToken();
        // The stored device supplies swVer below; when getDeviceBean returns null, swVer is simply
        // left out.
        DeviceBean deviceBean = getDeviceBean();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", token);
        String parmasString = "";
        if (uid != null && !uid.equals("")) {
            paramsMap.put("uid", uid);
            paramsMap.put("eqid", eqid);

            // Uses LanguageUtil.getLocale() rather than the DeviceUtils locale used by
            // getHttpHeader.
            paramsMap.put("locale", LanguageUtil.getLocale());
            if (deviceBean != null) {
                paramsMap.put("swVer", deviceBean.swVer);

            }
            parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        }
        return parmasString;
    }

    /**
     * 获取跌倒提醒的请求头参数
     */
    public static String getHttpHeaderFallOff(String eqid, String on) {
        String uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
        String token = HttpContent.createRandomToken();
        DeviceBean deviceBean = getDeviceBean();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", token);
        String parmasString = "";
        if (uid != null && !uid.equals("")) {
            paramsMap.put("uid", uid);
            paramsMap.put("eqid", eqid);

            paramsMap.put("locale", LanguageUtil.getLocale());
            // on is sent exactly as passed, so the caller chooses the string form of the switch
            // state.
            paramsMap.put("on", on);
            if (deviceBean != null) {
                paramsMap.put("swVer", deviceBean.swVer);

            }
            parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        }
        return parmasString;
    }


    public static String getHttpHeaderEqidAndData(String eqid, String selectTime) {
        String uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
        String token = HttpContent.createRandomToken();
        DeviceBean deviceBean = getDeviceBean();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", token);
        String parmasString = "";
        if (uid != null && !uid.equals("")) {
            paramsMap.put("uid", uid);
            paramsMap.put("eqId", eqid);
            // selectTime is sent under the key date, as passed.
            paramsMap.put("date", selectTime);
            paramsMap.put("locale", DeviceUtils.getLanuageString(mContext));
            if (deviceBean != null) {
                paramsMap.put("swVer", deviceBean.swVer);

            }
            parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        }
        return parmasString;
    }


    public static String getHttpHeaderEqidAndDatas(String eqid, String startTime, String endTime) {
        String uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
        DeviceBean deviceBean = getDeviceBean();
        String token = HttpContent.createRandomToken();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", token);
        String parmasString = "";
        if (uid != null && !uid.equals("")) {
            paramsMap.put("uid", uid);
            paramsMap.put("eqId", eqid);
            paramsMap.put("start", startTime + "%2000:00");   //start/stop 格式为 yyyy-MM-dd%20HH:mm   %20时间与日期的间隔
            // Pairing 00:00 on the start day with 23:59 on the end day makes the range cover both
            // whole days; giving the same date for both queries one full day, so startTime and
            // endTime must be bare dates with no time part.
            paramsMap.put("stop", endTime + "%2023:59");
            paramsMap.put("locale", DeviceUtils.getLanuageString(mContext));
            if (deviceBean != null) {
                paramsMap.put("swVer", deviceBean.swVer);
            }
            parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        }
        return parmasString;
    }

    /**
     * Sends a time window and its repeatDate as passed, under the same empty-string and swVer
     * rules as the other device builders.
     */
    public static String getHttpHeaderReapeatTime(String eqid, String startTime, String endTime, String repeatDate) {
        String uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
        DeviceBean deviceBean = getDeviceBean();
        String token = HttpContent.createRandomToken();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", token);
        String parmasString = "";
        if (uid != null && !uid.equals("")) {
            paramsMap.put("uid", uid);
            paramsMap.put("eqid", eqid);
            paramsMap.put("startTime", startTime);
            paramsMap.put("endTime", endTime);
            paramsMap.put("repeatDate", repeatDate);
            paramsMap.put("locale", DeviceUtils.getLanuageString(mContext));
            if (deviceBean != null) {
                paramsMap.put("swVer", deviceBean.swVer);
            }
            parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        }
        return parmasString;

    }

    /**
     * bootShutdownTimeJson must be non-null whenever a user id is present, since its getters are
     * called inside the uid branch; its three fields are copied as returned.
     */
    public static String getHttpHeaderBootShutdown(String eqid, BootShutdownTimeJson bootShutdownTimeJson) {
        String uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
        DeviceBean deviceBean = getDeviceBean();
        String token = HttpContent.createRandomToken();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", token);
        String parmasString = "";
        if (uid != null && !uid.equals("")) {
            paramsMap.put("uid", uid);
            paramsMap.put("eqid", eqid);
            paramsMap.put("bootTime", bootShutdownTimeJson.getBootTime());
            paramsMap.put("shutdownTime", bootShutdownTimeJson.getShutdownTime());
            paramsMap.put("repeatDate", bootShutdownTimeJson.getRepeatDate());
            paramsMap.put("locale", DeviceUtils.getLanuageString(mContext));
            if (deviceBean != null) {
                paramsMap.put("swVer", deviceBean.swVer);
            }
            parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        }
        return parmasString;
    }
    /**
     * Unlike the builders above, this one and those after it have no uid check, so the uid key is
     * always put, with whatever value the user object returns, even null or empty.
     */
    public static String getHttpHeaderModifyDeviceInfo(DeviceJson deviceJson){
        HashMap<String,String>paramsMap = new HashMap<String,String>();
        DeviceBean deviceBean = getDeviceBean();
        BindJson bindJson =getBindJsonData();
        String token = HttpContent.createRandomToken();
        // Spaces are stripped from each of these six fields, e.g. a height of "12 3" is sent as
        // "123"; each of these getters must return non-null, since replace is called on its
        // result.
        String height = deviceJson.getHeight().replace(" ","");
        String Weight = deviceJson.getWeight().replace(" ","");
        String Title = deviceJson.getTitle().replace(" ","");
        String age = deviceJson.getAge().replace(" ","");
        String sex = deviceJson.getSex().replace(" ","");
        String eqphone = deviceJson.getEqphone().replace(" ","");
        paramsMap.put("token",token);
        paramsMap.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
        paramsMap.put("locale", LanguageUtil.getLocale());
        paramsMap.put("eqid",deviceJson.getEqid());
        paramsMap.put("eqphone",eqphone);
        paramsMap.put("pic", deviceJson.getPic());
        paramsMap.put("height", height);
        paramsMap.put("weight", Weight);
        paramsMap.put("sex", sex);
        paramsMap.put("age", age);
        // Only the title is URL-encoded, after its spaces were removed, so non-ASCII characters in
        // it travel as percent-escaped UTF-8.
        paramsMap.put("title", encode(Title));
        // swVer comes from the selected device when one is stored, otherwise from the stored bind
        // data, and is left out when neither exists.
        if(deviceBean != null){
            paramsMap.put("swVer",deviceBean.swVer);
        }else
        if(bindJson != null) {
            paramsMap.put("swVer", bindJson.getSwVer());
        }
        String  parmasString= HttpContent.getHttpGetRequestParams(paramsMap);
        return parmasString;
    }
    /**
     * contactId is sent under the key id, as passed.
     */
    public static String getHttpHeaderEqidAndId(String eqid, String contactId) {
        HashMap<String,String>paramsMap = new HashMap<String,String>();
        DeviceBean deviceBean = getDeviceBean();
        String token = HttpContent.createRandomToken();
        paramsMap.put("token",token);
        paramsMap.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
        paramsMap.put("locale", LanguageUtil.getLocale());
        paramsMap.put("eqid",eqid);
        paramsMap.put("id", contactId);
        if(deviceBean != null){
            paramsMap.put("swVer",deviceBean.swVer);
        }
        String  parmasString= HttpContent.getHttpGetRequestParams(paramsMap);
        return parmasString;
    }
    public static String getAddConatactHttpHeader(String eqid, ContactJson contactJson,Boolean bind) {
        HashMap<String,String>paramsMap = new HashMap<String,String>();
        DeviceBean deviceBean = getDeviceBean();
        String token = HttpContent.createRandomToken();
        paramsMap.put("token",token);
        paramsMap.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
        paramsMap.put("locale", LanguageUtil.getLocale());
        paramsMap.put("eqid",eqid);
        // Only the name is URL-encoded; number and pic are put as the contact returns them.
        paramsMap.put("name", encode(contactJson.getName()));
        paramsMap.put("number", contactJson.getNumber());
        paramsMap.put("pic", contactJson.getPic());
        // id is added only when the contact already has one, so a contact without an id leaves the
        // key out.
        if(contactJson.getId() != null){
            Lug.d("HttpDataUtil",contactJson.getId());
            paramsMap.put("id", contactJson.getId());
        }
        // swVer is sent only when a device is stored and bind is false; bind is unboxed here, so
        // it must be non-null whenever a device is stored.
        if(deviceBean != null   && !bind){
            paramsMap.put("swVer",deviceBean.swVer);
        }
        String  parmasString= HttpContent.getHttpGetRequestParams(paramsMap);
        return parmasString;
    }
    /**
     * key1, key2 and key3 go to key_up, key_down and key_boot_shutdown in that order, and sos to
     * key_sos, all as passed.
     */
    public static String getShortCutContactHttpHeader(String eqid, String key1,String key2,String key3,String sos) {
        HashMap<String,String>paramsMap = new HashMap<String,String>();
        DeviceBean deviceBean = getDeviceBean();
        String token = HttpContent.createRandomToken();
        paramsMap.put("token",token);
        paramsMap.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
        paramsMap.put("locale", LanguageUtil.getLocale());
        paramsMap.put("eqid",eqid);
        paramsMap.put("key_up", key1);
        paramsMap.put("key_down", key2);
        paramsMap.put("key_boot_shutdown", key3);
        paramsMap.put("key_sos", sos);
        if(deviceBean != null){
            paramsMap.put("swVer",deviceBean.swVer);
        }
        String  parmasString= HttpContent.getHttpGetRequestParams(paramsMap);
        return parmasString;
    }
    /**
     * Encodes as application/x-www-form-urlencoded UTF-8, so a space becomes + and other reserved
     * or non-ASCII characters become %XX escapes; uri must be non-null because toString is called
     * on it.
     */
    public static String encode(String uri)
    {
        try
        {
            uri = URLEncoder.encode(uri.toString(), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 support is required of every Java platform, so this branch, which returns the
            // input unencoded, is not reached in practice.
            e.printStackTrace();
        }
        return uri;
    }
    public static DeviceBean getDeviceBean() {
        Object deviceData = null;
        // One file per user, named by the user id plus a fixed suffix, so each user reads their
        // own stored selection.
        String fileName = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() + "_selectDeviceBean";
        Object object = StorageUtil.readSerialObject(mContext, fileName);
        if (object != null) {
            deviceData = object;
        }
        // Returns null when nothing is stored for this user; a stored object is cast to
        // DeviceBean, so the file must hold that type.
        return deviceData != null ? (DeviceBean) deviceData : null;
    }
    public static BindJson getBindJsonData() {
        Object deviceData = null;
        // Same per-user file scheme as getDeviceBean, with its own suffix;
        // getHttpHeaderModifyDeviceInfo reads it as the swVer fallback.
        String fileName = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() + "_bindJson";
        Object object = StorageUtil.readSerialObject(mContext, fileName);
        if (object != null) {
            deviceData = object;
        }
        return deviceData != null ? (BindJson) deviceData : null;
    }

    /**
     * 获取token
     */
    public static String getHttpToken(String uid, String psw) {
        // Needs no logged-in user: uid and password come from the caller, and no random token is
        // added.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", uid);
        // The password is passed through getMD5Str, wrapped between a fixed prefix and suffix, and
        // passed through getMD5Str again; only that final string is sent, under the key pwd.
        paramsMap.put("pwd", StringUtil.getMD5Str("movnow-" + StringUtil.getMD5Str(psw) + "-time"));
        String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
        return parmasString;
    }
}
