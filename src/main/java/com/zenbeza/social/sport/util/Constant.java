package com.zenbeza.social.sport.util;

/**
 * 手环相关的服务器地址. Each URL is a String.format pattern; the arguments are given in the order
 * shown (uid = HwApiUtil.suid, mac = 12 hex digits without colons).
 */
public class Constant {

	private static final String BASE = "http://webapi.sns.example/";

	/** uid, mac → QueryBindResponse (bound: 0 new, 2 rebind, other already bound). */
	public static final String URL_QUERY = BASE + "hw_comm/bracelet_query?uid=%1$s&mac=%2$s";
	/** uid, mac, device type, serial number, ext JSON {"deviceName":..,"romVersion":..} → BindDeviceResponse. */
	public static final String URL_BIND = BASE + "hw_comm/bracelet_bind?uid=%1$s&mac=%2$s&type=%3$s&serial=%4$s&ext=%5$s";
	/** uid, mac → BaseResponseObject. */
	public static final String URL_UNBIND = BASE + "hw_comm/bracelet_unbind?uid=%1$s&mac=%2$s";
	/** uid → BoundResult. */
	public static final String URL_GET_BOUNDS = BASE + "hw_comm/bracelet_list?uid=%1$s";
	/** uid, mac, serial number. */
	public static final String UPDATE_SERAILNUMBER_URL = BASE + "hw_comm/bracelet_serial?uid=%1$s&mac=%2$s&serial=%3$s";
	/** horde id, uid, device type, serial number: the page of the band's logo. */
	public static final String CLICK_LOGO_URL = BASE + "hw_comm/horde?horde_id=%1$s&uid=%2$s&type=%3$s&serial=%4$s";
	/** uid, language. */
	public static final String INDEX_URL = BASE + "health/index.html?uid=%1$s&lang=%2$s";
	/** uid, language. */
	public static final String SPORT_URL = BASE + "health/sport.html?uid=%1$s&lang=%2$s";
	/** uid. */
	public static final String RANK_URL = BASE + "health/rank.html?uid=%1$s";
	/** uid. */
	public static final String SHARE_URL = BASE + "health/share.html?uid=%1$s";
	/** uid, message → JSON {"shareID":..}. */
	public static final String UPLOAD_IMAGE_URL = BASE + "share/upload_image?uid=%1$s&msg=%2$s";
	/** share id. */
	public static final String SHARE_PAGE_URL = BASE + "share/page?id=%1$s";

	/** 测试升级方式: set by ten taps on the settings title. */
	public static boolean TEST_UPDATE_MODE = false;
}
