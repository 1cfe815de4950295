/*
 * Holds app-wide constants (intent action names built from the package name, a service class name,
 * a one-minute interval, a retry count and permission request codes) and two helpers that request
 * camera or storage-read permission at runtime. Each helper checks the permission against the
 * context and asks the activity to request it only on Android 6.0 or later and only when it is not
 * yet granted. The answer arrives in that activity's permission-result callback under the matching
 * request code.
 */
package com.zenbeza.social.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Constants {

    public static final String PACKAGE_NAME = "com.zenbeza.social";
    /**
     * 1000 ms times 60, which is 60,000 ms or one minute.
     */
    public static final int ELAPSED_TIME = 1000 * 60;
    /**
     * This is built from PACKAGE_NAME, so it always shares that prefix with the other derived
     * actions.
     */
    public static final String TIMER_START_SERVICE_ACTION = PACKAGE_NAME + ".snsapi.start.service.action";
    public static final String VLB_SERVICE = "com.zenbeza.hw.bleservice.VLBleService";
    public static final String CHAT_SERVICE_ACTION = PACKAGE_NAME + ".snsapi.VEChatService";
    public static final String MAINTABACTIVITY_ACTION = PACKAGE_NAME + ".main.MainTabActivity";
    public static final int RETRIVE_SERVICE_COUNT = 100;



    /**
     * Request codes must be non-negative and distinct, so that the result callback can tell the
     * two requests apart.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 502;//拍照权限
    public static final int MY_PERMISSIONS_REQUEST_READE_STORAGE = 13;//读存储权限
    public static final String APLASH_PACKAGE_NAME = "com.zenbeza.social.login";
    public static final String APLASH_ACTIVITY_ACTION = PACKAGE_NAME + ".main.login.NotiSplashActivity";

    public static final String ISGPSFRAGMENT = "IsGpsFragment";


    /**
     * 判断相机权限
     * @param mContext 用于检查权限
     * @param activity 用于请求权限
     */
    public static void getCameraPermession(Context mContext, Activity activity){
        // Below API 23, permissions are granted at install time, so there is nothing to request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有权限
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous: this returns at once, and the user's choice is
                // reported only through the activity's result callback.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);//MY_PERMISSIONS_REQUEST_CAMERA是自定义常量
            }
        }
    }

    public static void getReadStoragePermission(Context mContext, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有权限
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // As with the camera request, the user's answer arrives later in the activity,
                // tagged with request code 13.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READE_STORAGE);//MY_PERMISSIONS_REQUEST_READE_STORAGE是自定义常量
            }
        }
    }

}
