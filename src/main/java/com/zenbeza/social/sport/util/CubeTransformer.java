package com.zenbeza.social.sport.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 立方体翻页效果: each page turns about its edge as if on the side of a cube.
 */
public class CubeTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			page.setRotationY(0);
			return;
		}
		page.setPivotX(position < 0 ? page.getWidth() : 0);
		page.setPivotY(page.getHeight() * 0.5f);
		page.setRotationY(90f * position);
	}
}
