package com.jaltalor.wentianji.sdk.listener;

/**
 * TianjiSDK初始化监听器
 */
public interface TianjiSDKInitListener {

    /**
     * 初始化完成监听
     *
     * @param success true表示初始成功|false表示初始化失败
     */
    void onInit(boolean success);
}
