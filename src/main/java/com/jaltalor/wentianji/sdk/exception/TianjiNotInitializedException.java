/*
 * Unchecked exception for starting an SDK service before TianjiSDK.initSDK; the no-argument form
 * supplies a message naming that method.
 */
package com.jaltalor.wentianji.sdk.exception;

/**
 * 当未初始化TianjiSDK就开启SDK服务时，抛出此异常
 */
public class TianjiNotInitializedException extends RuntimeException{

    public TianjiNotInitializedException() {
        this("Tianji SDK has not been initialized," +
                "please call method \"TianjiSDK.initSDK()\".");
    }

    public TianjiNotInitializedException(String detailMessage) {
        super(detailMessage);
    }

}
