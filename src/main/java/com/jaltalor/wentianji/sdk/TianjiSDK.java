/*
 * Initializes the SDK by getting a guest (tourist) token through the account model proxy and keeps
 * that token in a static field for later reads. initSDK asks for a guest login only while no token
 * is stored. Its callback stores the token from the LoginResult and reports true to the listener,
 * or reports false on error. Once a token is held, later calls report success at once without a
 * new request. getToken returns null until a guest login has succeeded.
 */
package com.jaltalor.wentianji.sdk;

import android.content.Context;

import com.jaltalor.wentianji.sdk.bean.BaseResult;
import com.jaltalor.wentianji.sdk.bean.account.LoginResult;
import com.jaltalor.wentianji.sdk.bean.account.TianjiToken;
import com.jaltalor.wentianji.sdk.listener.TianjiSDKInitListener;
import com.jaltalor.wentianji.sdk.model.base.BaseModel;
import com.jaltalor.wentianji.sdk.model.base.TianjiModelFactory;
import com.jaltalor.wentianji.sdk.model.biz.IAccountBiz;

/**
 * TSDK的初始化类
 */
public class TianjiSDK {

    /**
     * Shared by every caller of this class and written only in the login success callback; null
     * means no guest login has completed yet.
     */
    private static TianjiToken mToken;

    /**
     * 初始化SDK，自动获取游客身份
     *
     * @param context
     */
    public static void initSDK(Context context) {
        initSDK(context, null);
    }

    /**
     * 初始化SDK，自动获取游客身份
     *
     * @param context
     * @param listener 初始化监听器
     */
    public static void initSDK(Context context, final TianjiSDKInitListener listener) {
        if (mToken == null) {
            // The proxy is cached by the factory, so repeated initialization attempts reuse the
            // same account model.
            IAccountBiz touristAccountModel = TianjiModelFactory.getAccountModelProxy(context);
            touristAccountModel.touristLogin(context,
                    new BaseModel.BaseCallback() {

                        @Override
                        public void onError(String msg, String status, int actionId) {
                            if(listener != null) {
                                listener.onInit(false);
                            }
                        }

                        @Override
                        public void onSuccess(BaseResult result, String data, int actionId) {
                            // The cast relies on the account model delivering a LoginResult for
                            // this request; any other result type would throw ClassCastException
                            // here.
                            final LoginResult finalResult = (LoginResult) result;

                            mToken = finalResult.getaToken();
                            if (listener != null) {
                                listener.onInit(true);
                            }
                        }

                    });
        } else {
            if (listener != null) {
                listener.onInit(true);
            }
        }
    }

    /**
     * 获取游客登录的token
     *
     * @return
     */
    public static TianjiToken getToken() {
        return mToken;
    }

}
