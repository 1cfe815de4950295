package com.zenbeza.social.sport.activity;

/**
 * Stand-in for the Camera2 camera screen (API 21 and up, DeviceSettingActivity 拍照). The camera
 * is a device: the same plain shutter screen as PhotographicActivity.
 */
public class Camera2Activity extends PhotographicActivity {
}
