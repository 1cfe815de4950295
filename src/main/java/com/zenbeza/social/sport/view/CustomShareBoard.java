/*
 * Shows a popup with a grid of eight share entries and turns a tap into either a callback or a
 * post through the Umeng social service. initView binds the grid to ShareAdapter, which reads
 * platforms and platforms_icons at the same index, so both arrays must keep the same order and
 * length. A tap goes to onItemClick, which dismisses the popup and reports the position to
 * XiaoCListener. When autoNext is on, it maps positions 1 to 7 to a SHARE_MEDIA and posts;
 * position 0 only calls onClick. With autoNext off, the caller can post later through
 * performShare(int).
 */
package com.zenbeza.social.sport.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.zenbeza.social.R;

public class CustomShareBoard extends PopupWindow implements
		AdapterView.OnItemClickListener {
	 /**
	  * Every post made by this class goes through this service instance, which is looked up by the
	  * "com.umeng.share" descriptor.
	  */
	 private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private Activity mActivity;
	private String[] platforms;
	/**
	 * Icons are kept in the same order as the labels built in the constructor, and getView pairs
	 * them by position, so entries 1 to 7 line up with the SHARE_MEDIA cases in onItemClick.
	 */
	private int[] platforms_icons= new int[]{
			R.drawable.logo,
			R.drawable.umeng_socialize_wechat,
			R.drawable.umeng_socialize_wxcircle,
			R.drawable.umeng_socialize_qq_on,
			R.drawable.umeng_socialize_qzone_on,
			R.drawable.umeng_socialize_sina_on,
			R.drawable.umeng_socialize_facebook,
			R.drawable.umeng_socialize_twitter};
	private XiaoCListener listener;
	/**
	 * When true, tapping positions 1 to 7 posts at once; when false, those taps only reach
	 * listener.onStart. Position 0 ignores this flag.
	 */
	private boolean autoNext=true;
	public CustomShareBoard(Activity activity) {
		super(activity);
		mActivity = activity;
		// All labels but the last two literal names come from resources, and the index order must
		// match platforms_icons and the position switches below.
		platforms=new String[]{
				mActivity.getResources().getString(R.string.xiaoc_plaza),
				mActivity.getResources().getString(R.string.wei_chat),
				mActivity.getResources().getString(R.string.pengyou_circle),
				mActivity.getResources().getString(R.string.qq),
				mActivity.getResources().getString(R.string.qq_space),
				mActivity.getResources().getString(R.string.weibo),
				"facebook",
				"twitter"
				};
		initView(activity);
	}

	private void initView(Context context) {

		View rootView = LayoutInflater.from(context).inflate(
				R.layout.custom_board, null);

		GridView gridView = (GridView) rootView
				.findViewById(R.id.gv_share);

		ShareAdapter adapter = new ShareAdapter();
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(this);
		setContentView(rootView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// An empty BitmapDrawable is set because PopupWindow needs a non-null background for
		// back-key and outside-touch dismissal on older Android versions.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setTouchable(true);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(ResContainer.getResourceId(context,
				ResContainer.ResType.STYLE, "umeng_socialize_shareboard_animation"));
	}

	/**
	 * getCount uses the length of platforms, so platforms_icons must be at least as long or
	 * getView throws ArrayIndexOutOfBoundsException.
	 */
	private class ShareAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return platforms.length;
		}

		@Override
		public Object getItem(int position) {
			return platforms[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View rootView = LayoutInflater.from(mActivity).inflate(
					R.layout.umeng_socialize_shareboard_item2, null);

			ImageView iv_icon = (ImageView) rootView
					.findViewById(R.id.umeng_socialize_shareboard_image);
			TextView tv_title = (TextView) rootView
					.findViewById(R.id.umeng_socialize_shareboard_pltform_name);
			
			iv_icon.setImageResource(platforms_icons[position]);
			tv_title.setText(platforms[position]);
			
			return rootView;
		}
	}

	/**
	 * Lets a caller post after a tap when autoNext is off. Positions 1 to 7 map as in onItemClick,
	 * while 0 or any other value does nothing.
	 */
	public void performShare(int position) {
		switch (position) {
		case 1:
			// wechat
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case 2:
			// circle
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;

		case 3:
			// QQ
			performShare(SHARE_MEDIA.QQ);
			break;
		case 4:
			// Qzone
			performShare(SHARE_MEDIA.QZONE);
			break;
		case 5:
			// sina
			performShare(SHARE_MEDIA.SINA);
			break;
		case 6:
			// facebook
			performShare(SHARE_MEDIA.FACEBOOK);
			break;
		case 7:
			// twitter
			performShare(SHARE_MEDIA.TWITTER);
			break;

		default:
			break;
		}
	}

	/**
	 * onComplete forwards to XiaoCListener.onComplete whatever eCode the service reports, so that
	 * callback alone doesn't mean the post succeeded.
	 */
	private void performShare(SHARE_MEDIA platform) {
		if (mActivity != null) {
			mController.postShare(mActivity, platform,
					new SocializeListeners.SnsPostListener() {

						@Override
						public void onStart() {
							
						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode,
								SocializeEntity entity) {
							if(listener != null){
								listener.onComplete();
							}
						}
					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The popup closes before any callback runs.
		dismiss();
		if(listener != null){
			listener.onStart(position);
		}
		if(position==0 || autoNext){
			switch (position) {
			case 0:
				//进入广场
				if(listener != null){
					listener.onClick();
				}
				break;
			case 1:
				performShare(SHARE_MEDIA.WEIXIN);
				break;
			case 2:
				performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;

			case 3:
				performShare(SHARE_MEDIA.QQ);
				break;
			case 4:
				performShare(SHARE_MEDIA.QZONE);
				break;
			case 5:
				performShare(SHARE_MEDIA.SINA);
				break;
			case 6:
				performShare(SHARE_MEDIA.FACEBOOK);
				break;
			case 7:
				performShare(SHARE_MEDIA.TWITTER);
				break;

			default:
				break;
			}
		}
	}
	  public void setXiaoCListener(XiaoCListener listener){
		  this.listener = listener;
	  }
	  
	  public interface XiaoCListener{
		  void onStart(int position);
		  void onClick();
		  void onComplete();
	  }
	  
	/**
	 * 点击分享平台后是否自动执行分享
	 */
	public boolean isAutoNext() {
		return autoNext;
	}

	/**
	 * 设置点击分享平台后是否自动执行分享
	 */
	public void setAutoNext(boolean autoNext) {
		this.autoNext = autoNext;
	}
	  
}
