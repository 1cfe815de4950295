/*
 * Builds the server URLs the SDK opens: the login endpoint and two start pages keyed to a guest
 * token. Every URL starts from SERVER_URL, a mutable static that holds the public address by
 * default. Setting it to the test address redirects all later URLs. The start-page builders return
 * an empty string when no token is available.
 */
package com.jaltalor.wentianji.sdk.http;

import android.content.Context;

import com.jaltalor.wentianji.sdk.bean.account.TianjiToken;
import com.jaltalor.wentianji.sdk.utils.StringUtils;

public class TianjiURLCreator {

    // 外网地址
    public static final String SERVER_URL_IP = "http://api.newsplatform.example:8085";
    // 外网地址IP
    public static final String SERVICE_IP = "api.newsplatform.example:8085";
    // 测试地址
    public static final String SERVER_URL_IP_TEST = "http://203.0.113.116";
    // 测试地址IP
    public static final String SERVICE_IP_TEST = "203.0.113.116";

    /**
     * Not final, so reassigning it changes the base of every URL built afterwards.
     */
    public static String SERVER_URL = SERVER_URL_IP;
    public static String SERVICE_CURRENT_IP = SERVICE_IP;

    public static final int ACTION_LOGIN = 0;

    /**
     * 登录网址
     *
     * @return
     */
    public static String loginURL() {
        StringBuilder url = new StringBuilder(SERVER_URL);

        url.append("/mobile/loginnew");


        return url.toString();

    }



    /**
     * 人机首页的网址
     *
     * @param context
     * @param token
     * @return
     */
    public static String indexURL(Context context, TianjiToken token) {
        // With no token there is nothing to identify the user, so an empty string is returned
        // instead of a partial URL.
        if (token == null) {
            return "";
        } else {
            StringBuilder url = new StringBuilder(SERVER_URL);

            url.append("/wap/topic/index.do");
            url.append("?version=5.2");
            url.append("&uid=" + token.getUid());
            // The raw token is never put in the query; a value derived from uid and token by
            // StringUtils.getMD5Token is sent instead.
            url.append("&token=" + StringUtils.getMD5Token(token.getUid(),token.getToken()));
            url.append("&clientFrom=81");

            return url.toString();
        }
    }

    /**
     * 人机首页的网址(人机语音交互从现版首页的最上方的头部点进去的网址)
     *
     * @param context
     * @param token
     * @return
     */
    public static String indexRobotURL(Context context, TianjiToken token) {
        if (token == null) {
            return "";
        } else {
            StringBuilder url = new StringBuilder(SERVER_URL);

            url.append("/wap/robot/");
            // This page takes only the uid, with no token or version parameter.
            url.append("?uid=" + token.getUid());

            return url.toString();
        }
    }

}
