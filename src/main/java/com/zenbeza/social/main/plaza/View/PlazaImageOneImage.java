/*
 * Fresco drawee view that sizes itself for a single feed image or video. The size methods rely on
 * the screen size read in the two-argument constructor; the one-argument constructor leaves both
 * values at 0. progressImage scales from the image's reported width and height against limits of a
 * third of the screen width and a quarter of its height. progressVideo sets a fixed box half the
 * screen wide with a height of 0.8 times that width.
 */
package com.zenbeza.social.main.plaza.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenbeza.social.util.DeviceUtils;

public class PlazaImageOneImage extends SimpleDraweeView {

	private int screenWidth,screenHeight;

	public PlazaImageOneImage(Context context) {
		super(context);

	}

	public PlazaImageOneImage(Context context, AttributeSet attrs) {
		super(context, attrs);

		screenWidth = DeviceUtils.getScreenWidth(context);
		screenHeight = DeviceUtils.getScreenHeight(context);

	}

	
	/**
	 * 按图片宽高比例在固定区域内设置控件尺寸，避免尺寸变成0，并保证显示的图片不变形
	 * 
	 * */
	public void progressImage(String width, String higth)
	{
		try {
			int maxW = screenWidth / 3;
			int maxH = screenHeight / 4;
	
			// The view needs layout params before this call, and a null lm is not handled.
			ViewGroup.LayoutParams lm = this.getLayoutParams();
			
			// Null or "0" dimensions use the full limit box. Non-numeric strings throw
			// NumberFormatException, which is caught and leaves the size unchanged.
			if(width!=null&&higth!=null&&!width.equals("0")&&!higth.equals("0"))
			{
				int realityW = Integer.valueOf(width);
				int realityH = Integer.valueOf(higth);
				
				// Landscape ratios use integer division. Example on a 1080x1920 screen: maxW=360 and
				// maxH=480. A 1600x900 image gives 1 < 1, which is false, so the view is 480 wide
				// and 900*480/1600 = 270 high.
				if (realityW >= realityH && realityW != realityH) {
					if (realityW / realityH < maxH / maxW) {

						lm.width = (maxW * realityW) / realityH;
						lm.height = maxW;

					} else {
						lm.width = maxH;
						lm.height = (realityH * maxH) / realityW;
					}
				} else {
					// Portrait and square images land here, and the long products compare the two
					// ratios without rounding. With maxW=360 and maxH=480, a 600x1200 image gives
					// 288000 < 432000, so the view is 240x480. A 900x1000 image gives 432000 <
					// 360000, which is false, so the view is 360x400.
					if ((long) realityW * maxH < (long) maxW * realityH) {

						lm.width = (maxH * realityW) / realityH;
						lm.height = maxH;

					} else {
						lm.width = maxW;
						lm.height = (realityH * maxW) / realityW;
					}
				}
			}else
			{
				lm.width = maxW;
				lm.height = maxH;
			}
		
			
			this.setLayoutParams(lm);
		} catch (NumberFormatException e) {
		
			e.printStackTrace();
		}
		
	

	}
	
	public void progressVideo()
	{
		int maxW=screenWidth/2;
		// Example: a 1080-pixel-wide screen gives a 540x432 box.
		int maxH=(int) (maxW*0.8);
		ViewGroup.LayoutParams lm = this.getLayoutParams();
		lm.width = maxW;
		lm.height = maxH;

	
		this.setLayoutParams(lm);
	}
	
}
