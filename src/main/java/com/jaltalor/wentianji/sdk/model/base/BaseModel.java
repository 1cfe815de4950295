/*
 * Shared base for model classes. It holds the status codes passed to error callbacks, the callback
 * interfaces, and helpers for parsing and logging responses. parseData turns a compressed response
 * body into a typed result in three steps: decompress, URL-decode as UTF-8, then deserialize JSON.
 * Any step that fails reports STATUS_505 to the error callback and returns null, so a non-null
 * return always means a fully parsed result. checkToken and isConnected here are fixed answers
 * (null and true). getInstance lazily creates a single shared instance.
 */
package com.jaltalor.wentianji.sdk.model.base;

import android.content.Context;

import com.jaltalor.wentianji.sdk.bean.BaseResult;
import com.jaltalor.wentianji.sdk.utils.CompressUtils;
import com.jaltalor.wentianji.sdk.utils.JsonManager;
import com.jaltalor.wentianji.sdk.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 模型基类，定义一些公共方法
 */
public class BaseModel {

    private static final boolean DEBUG = true;
    private static final String TAG = "BaseModel";

    /**
     * Created on first use by getInstance and then returned to every caller.
     */
    private static BaseModel mModel = null;
    /**
     * 模型返回数据的状态，新消息需要更新的状态
     **/
    public static final String STATUS_1101 = "1101";
    /**
     * 模型返回数据的状态，未登录等登录相关的状态
     **/
    public static final String STATUS_1000 = "1000";
    /**
     * 模型返回数据的状态，网络异常
     **/
    public static final String STATUS_500 = "500";
    /**
     * 模型返回数据的状态，服务器异常
     **/
    public static final String STATUS_501 = "501";
    /**
     * 模型返回数据的状态，数据获取为空
     **/
    public static final String STATUS_504 = "504";
    /**
     * 模型返回数据的状态，登獲取的數據不完整或解密异常
     **/
    public static final String STATUS_505 = "505";

    /**
     * 模型返回成功状态的回调监听
     */
    public interface SuccessCallback {
        /**
         * @param result 返回的数据
         * @param data   原始返回数据
         * @param action 动作，标识请求的标记
         */
        void onSuccess(BaseResult result, String data, int action);
    }

    /**
     * ModelFilter scans call arguments for an ErrorCallback and reports failed token or network
     * checks through it before the real model runs.
     */
    public interface ErrorCallback {
        /**
         * @param msg    附带信息
         * @param status 状态
         * @param action 动作，标识请求的标记
         */
        void onError(String msg, String status, int action);
    }

    /**
     * Combines both callbacks so one object can be passed as a single argument, and ModelFilter
     * still finds it as an ErrorCallback.
     */
    public interface BaseCallback extends ErrorCallback, SuccessCallback {

    }

    /**
     * 每次加载最小数量常量
     **/
    public final static int MIN_COUNT = 10;
    /**
     * 每次加载最大数量常量
     **/
    public final static int MAX_COUNT = 20;


    /**
     * Protected so that model subclasses can extend the class while outside code goes through
     * getInstance.
     */
    protected BaseModel() {

    }


    /**
     * 提供一个单例模式获取BaseModel对象
     *
     * @return mModel 基类对象
     */
    public static BaseModel getInstance() {
        if (mModel == null) {
            mModel = new BaseModel();
        }
        return mModel;
    }

    /**
     * 验证用户登录信息是否存在
     */
    protected Object checkToken(Context context) {
        return null;
    }

    /**
     * 验证网络是否连接，始终视为已连接
     *
     * @param context 上下文
     * @return true
     */
    public boolean isConnected(Context context) {
        return true;
    }


    /**
     * 解析数据，生成目标对象
     *
     * @param context
     * @param bytes    压缩数据
     * @param retType  结果类型
     * @param callback 错误回调
     * @param action   动作
     * @return
     */
    public <T extends BaseResult> T parseData(Context context,
                                              byte[] bytes, Class<T> retType, ErrorCallback callback, int action) {
        String tempStr, resultStr;
        T result = null;
        // A null from decompression is treated as corrupt data and goes to the else branch at the
        // end.
        if ((tempStr = CompressUtils.strByteUnCompress(bytes)) != null) {
            try {
                resultStr = URLDecoder.decode(tempStr, "UTF-8");

                Logger.i(TAG, resultStr);
                result = JsonManager.getInstance().deserialize(resultStr,
                        retType);

                // The deserializer returned nothing, so the decoded text itself is passed as the
                // error message to help diagnose the payload.
                if (result == null) {
                    if (callback != null) {
                        callback.onError(resultStr, STATUS_505, action);
                    }
                    return null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(e.toString(), STATUS_505, action);
                }
                return null;
            }
        } else {
            // The callback is optional; with none, failure shows up only as the null return.
            if (callback != null) {
                callback.onError(
                        ">>>>>>>>>CompressUtils:compress error!<<<<<<<<<<",
                        STATUS_505, action);
            }
            return null;
        }
        return result;
    }

    /**
     * 调试输出,输出请求url和参数
     *
     * @param url
     * @param parmas
     */
    public void printURL(String url, Map<String, String> parmas) {
        // DEBUG is a compile-time true, so the URL and parameters are always logged.
        if (DEBUG) {
            Logger.i(TAG, "url:" + url);
            if (parmas != null) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : parmas.entrySet()) {
                    // Each parameter becomes one line of the form key:value, followed by a comma.
                    sb.append(entry.getKey() + ":" + entry.getValue() + ",\n");
                }
                Logger.i(TAG, "params:{" + sb.toString() + "}");
            }
        }
    }

}
