/*
 * Supplies the locale parameter for watch requests from the application instance, so callers need
 * no Context of their own.
 */
package com.zenbeza.social.watch.utils;

import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.util.DeviceUtils;

/**
 * @describe 描述：手表接口请求参数locale的取值
 */
public class LanguageUtil {

	/**
	 * 返回当前系统语言，与HttpDataUtil其它接口的locale参数取值一致
	 */
	public static String getLocale() {
		return DeviceUtils.getLanuageString(ZenbezaSocialApplication.getInstance());
	}
}
