/*
 * Makes a Fresco SimpleDraweeView draw its image as a circle by replacing its hierarchy's rounding
 * params with a circle setting.
 */
package com.zenbeza.social.watch.utils;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * @describe 描述：手表页面的显示工具
 */
public class ScreenUtils {

	/**
	 * 把Fresco头像显示为圆形
	 */
	public static void setFrescoImageViewRound(SimpleDraweeView imageView) {
		RoundingParams roundingParams = RoundingParams.asCircle();
		imageView.getHierarchy().setRoundingParams(roundingParams);
	}
}
