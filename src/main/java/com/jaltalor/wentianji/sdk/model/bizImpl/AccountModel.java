/*
 * Performs a tourist login: touristLogin fills a form map with fixed values and device details,
 * and login posts it through OkHttpUtils. The response bytes are parsed into a LoginResult. On
 * status "true" the token fields are copied into a TianjiToken, which is attached to that result
 * before onSuccess. Any other status, and any transport error, goes to onError, and a null
 * callback is allowed everywhere.
 */
package com.jaltalor.wentianji.sdk.model.bizImpl;

import android.content.Context;

import com.jaltalor.wentianji.sdk.bean.account.LoginResult;
import com.jaltalor.wentianji.sdk.bean.account.TianjiToken;
import com.jaltalor.wentianji.sdk.http.TianjiBytesCallback;
import com.jaltalor.wentianji.sdk.http.TianjiURLCreator;
import com.jaltalor.wentianji.sdk.model.base.BaseModel;
import com.jaltalor.wentianji.sdk.model.biz.IAccountBiz;
import com.jaltalor.wentianji.sdk.utils.AppUtils;
import com.jaltalor.wentianji.sdk.utils.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AccountModel extends BaseModel implements IAccountBiz {
    private static final String TAG = "AccountModel";
    public static final boolean DEBUG = true;

    public static final String VERSION = "version";
    public static final String SOURCE = "source";
    public static final String CLIENT_FROM = "clientfrom";
    public static final String LOGIN_TYPE = "loginType";
    public static final String LOGIN_NAME = "loginname";
    public static final String PASSWORD = "password";
    public static final String IMEI = "imei";
    public static final String IP = "ip";
    public static final String CMODEL = "cmodel";
    public static final String DEVICE_TOKEN = "devicetoken";
    public static final String APP_TYPE = "appType";
    /**
     * Holds the same text as CLIENT_FROM, so both constants address one map entry.
     */
    public static final String KEY_CLIENTFROM = "clientfrom";
    public static final String BIND = "bind";

    public static final String LOGIN_TYPE_TOURIST = "tourist";
    public static final String LOGIN_TYPE_TIANJI = "tianji";

    public static final String VALUE_SOURCE = "2";

    /**
     * Only code inside this class can call this constructor.
     */
    private AccountModel() {
        //私有化构造方法，防止外部创建实例
    }

    @Override
    public RequestCall touristLogin(final Context context, final BaseModel.BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(LOGIN_TYPE, LOGIN_TYPE_TOURIST);
        // The empty login name is later copied into the token's loginname, so a tourist token
        // carries an empty loginname.
        params.put(LOGIN_NAME, "");
        params.put(PASSWORD, "");
        params.put(IMEI, AppUtils.getImei(context));
        params.put(SOURCE, VALUE_SOURCE);
        params.put(VERSION, AppUtils.getVersionName(context));
        params.put(IP, AppUtils.getPhoneIp(context));
        params.put(CMODEL, AppUtils.getPhoneModel());
        params.put(DEVICE_TOKEN, "");
        params.put(KEY_CLIENTFROM, "81");
        params.put(APP_TYPE, "0");
        params.put(BIND, "0");

        final String url = TianjiURLCreator.loginURL();
        return login(context, url, params, callback);
    }

    private RequestCall login(final Context context, final String url, final Map<String, String> params, final BaseCallback callback){
        // This id goes into the built request and comes back in every callback, so callers can
        // tell which action answered.
        final int id = TianjiURLCreator.ACTION_LOGIN;

        printURL(url, params);

        // POST with params sent as form fields, to the URL built by TianjiURLCreator.loginURL.
        RequestCall request = OkHttpUtils.post().url(url).params(params).id(id).build();
        request.execute(new TianjiBytesCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "[url]:" + url + ">>>>>>" + "[errorMsg:]" + e.getMessage());
                if(callback != null){
                    // Transport failures are reported with STATUS_500 and the exception text,
                    // which may be null.
                    callback.onError(e.getMessage(), STATUS_500, id);
                }
            }

            @Override
            public void onResponse(byte[] bytes, int id) {
                // When parseData returns null, this method makes no callback of its own.
                LoginResult result = parseData(context, bytes, LoginResult.class, callback, id);
                if (result != null) {
                    // Status is compared as a string, so a null or any other value takes the error
                    // branch and is passed on unchanged.
                    if ("true".equals(result.getStatus())) {
                        TianjiToken aToken = new TianjiToken();
                        aToken.setLoginname(params.get(LOGIN_NAME));
                        String type = params.get(LOGIN_TYPE);
                        aToken.setNickname(result.getUserName());
                        // loggedIn is true only when isIMEI is "false". For example, "true" gives
                        // loggedIn false and imei true, while null gives both false.
                        aToken.setLoggedIn("false".equals(result.getIsIMEI()) ? true :false);
                        aToken.setImei("true".equals(result.getIsIMEI()));
                        aToken.setTjId(result.getTjId());
                        aToken.setToken(result.getToken());
                        aToken.setUid(result.getUid());
                        aToken.setLogintype(type);
                        // Attaching the token to the result lets the single onSuccess call carry
                        // both.
                        result.setaToken(aToken);
                        if(callback != null){
                            callback.onSuccess(result, "", id);
                        }
                    } else {
                        Logger.e(TAG, result.toString());
                        if(callback != null){
                            callback.onError(result.getMessage(), result.getStatus(), id);
                        }
                    }
                }
            }
        });
        return request;
    }
}
