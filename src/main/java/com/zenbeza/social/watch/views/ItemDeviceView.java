/*
 * Compound list-item view that inflates a layout holding a head picture, a state icon and a
 * background container into itself. Every constructor stores the context and calls init, so the
 * child views are bound before any setter runs. setIvDeviceHeadPic reads the picture from the
 * image loader's disc cache when a file is there, and otherwise asks the loader to fetch it.
 * setItemViewBg switches the container between a red and a transparent background.
 */
package com.zenbeza.social.watch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.util.BitmapUtil;

import java.io.File;

public class ItemDeviceView extends RelativeLayout{

	private ImageView iv_device_head_pic,iv_state;
	private RelativeLayout layout_ly_bg;
	private Context mContext;

	public ItemDeviceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();

	}

	public ItemDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();

	}

	public ItemDeviceView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public void init() {
		// Passing this with attachToRoot true makes this view the parent of the inflated children,
		// which is why findViewById on this finds them below.
		LayoutInflater.from(mContext).inflate(R.layout.watch_item_device,
				this, true);
		layout_ly_bg = (RelativeLayout) findViewById(R.id.layout_ly_bg);
		iv_device_head_pic = (ImageView) findViewById(R.id.iv_device_head_pic);
		iv_state = (ImageView) findViewById(R.id.iv_state);
	}

	public void setIvDeviceHeadPicOnClickListener(OnClickListener l){
		iv_device_head_pic.setOnClickListener(l);
	}
	
	public void setIvDeviceHeadPic(String imageUrl,ImageLoader mImageLoader,DisplayImageOptions mOptions) {
		// Null, blank and any URL containing icon_default are skipped, and the view keeps whatever
		// image it already had.
		if (imageUrl != null&&imageUrl.trim().length()>0&&imageUrl.indexOf("icon_default")<=-1) {
			File file=mImageLoader.getDiscCache().get(imageUrl);
			if(!file.exists()){

				mImageLoader.displayImage(imageUrl, iv_device_head_pic,
						mOptions);
			}else{

				iv_device_head_pic.setImageBitmap(BitmapUtil.getBitmapByFile(file));
			}
		}

	}
	
	public void setItemViewBg(boolean check) {
		if(check){
			layout_ly_bg.setBackgroundColor(mContext.getResources().getColor(R.color.red));
		}else{
			layout_ly_bg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
		}
	}

}
