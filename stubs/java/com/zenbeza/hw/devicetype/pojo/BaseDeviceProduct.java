// Stand-in for the wristband maker's SDK class com.zenbeza.hw.devicetype.pojo.BaseDeviceProduct: what
// one band model can do. Each flag is VISIBLE (0) when the model has the feature and GONE (8) when
// not, so screens can pass it to View.setVisibility.
package com.zenbeza.hw.devicetype.pojo;

public class BaseDeviceProduct {
	public static final int VISIBLE = 0;
	public static final int GONE = 8;

	public int canShowHeartReateModule = GONE;
	public int canShowSleepModule = GONE;
	public int canShowThermometer = GONE;
	public int canShowBloodOxygen = GONE;
	public int canShowBloodPressure = GONE;
	public int canShowAlarmRemindView = GONE;
	public int canShowDrinkRemindView = GONE;
	public int canShowFindDeviceView = GONE;
	public int canShowPowerView = GONE;
	public int canShowLightView = GONE;
	public int canShowLongSittingRemindView = GONE;
	public int canShowKeptView = GONE;
	public int canShowCallRemindView = GONE;
	public int canShowSmsRemindView = GONE;
	public int canShowQQWeiXinRemind = GONE;
	public int canShowTakePhotoView = GONE;
	public int canSupportWinxinJieRu = GONE;
	public int canCharge = GONE;
	/** -1: the model takes no firmware update. */
	public int updateFirewareWay = -1;
}
