/*
 * Shows the about screen with the version text from VEChatManager and a back button, and hides a
 * mode switch behind quick taps on the main layout. When enough quick taps arrive, a confirm
 * dialog opens. Accepting it flips the stored "httpTypeKey" preference between 0 and 1. It then
 * ends the session: the chat service, the chat login, the saved user, the social logins, the
 * Bluetooth link and every activity through AppManager.
 */
package com.zenbeza.social.main.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.zenbeza.social.AppManager;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.snsapi.VEChatService;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.CommentRemindDialog;

public class AboutActivity extends BaseActivity {
	private TitleView titleView;
	private TextView tv_version;
	private String TAG = AboutActivity.class.getSimpleName();
	/**
	 * Root layout that receives the hidden tap sequence.
	 */
	private LinearLayout lin_main;//整体布局
	
	//切换测试用
	private int clickCount = 0;
	/**
	 * clickCount counts consecutive quick taps; preClickTime holds the last tap time in
	 * milliseconds, with 0 meaning no tap yet.
	 */
	private long preClickTime = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		titleView = (TitleView) findViewById(R.id.title_about);
		titleView.setRightBtnBackgroudDrawable(null);
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		titleView.setBackBtnText(getResources().getString(
				R.string.setting_about));
		tv_version = (TextView) findViewById(R.id.about_tv_version);
		tv_version.setText(getResources().getString(R.string.version)+" "
				+ VEChatManager.getInstance().getVersion());
		
		lin_main = (LinearLayout)findViewById(R.id.about_main);
		lin_main.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// On the very first tap preClickTime is set to now, so the gap below is about 0
				// and that tap already counts as quick; taps one to five raise clickCount from 0
				// to 5.
				if(preClickTime == 0) {
					preClickTime = System.currentTimeMillis();
				}
				
				long curr = System.currentTimeMillis();
				// Each tap less than 1000 ms after the previous tap adds one. The sixth
				// such tap, with clickCount already at 5, opens the switch dialog, and every later
				// quick tap opens another one.
				if(curr - preClickTime < 1000) {
					preClickTime = curr;
					
					if(clickCount < 5) {
						clickCount++;
					} else if(clickCount >= 5) {
						// The current mode is read each time a dialog is built; the question text
						// picks one resource for type 1 and another for every other value.
						final int type = PreferenceUtils.getPrefInt(mContext, "httpTypeKey", 0);
						CommentRemindDialog dialog1 = new CommentRemindDialog(mContext);
						dialog1.setTitle_text(getResources().getString(R.string.zhuyi));
						dialog1.setRemind_text(getResources().getString(R.string.que_qiehuan)+((type==1)?getResources().getString(R.string.re_ban):getResources().getString(R.string.moe_package_beta))+"?");
						// On OK the stored mode flips: 0 becomes 1, and any other value becomes 0,
						// e.g. a stored 1 or 2 both become 0.
						dialog1.setOkListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								// 修改http url type
								PreferenceUtils.setPrefInt(mContext, "httpTypeKey", ((type==0)?1:0));
								
								// 退出登录
								Intent serviceIntent = new Intent(mContext, VEChatService.class);
								// The chat service is stopped before logout with the current user
								// id, then the saved user file is overwritten with null, before
								// social logins, Bluetooth and the activities are torn down.
								stopService(serviceIntent);
								VEChatManager.getInstance().logout(ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
								
								// 伪删除用户信息
								SerializeUtils.serialization(User.FILENAME, null);
								
								unAuthority();
								BlueToothUtil.getInstance(getApplication()).disConnect();
								// 退出所有Activity
								AppManager.getAppManager().AppExit(mContext);
								
							}
							
							
						});
						dialog1.show();
					}
					
				} else {
					// A gap of 1000 ms or more restarts the sequence: this tap becomes the new
					// reference time and the count returns to 0, so the tap itself is not counted.
					preClickTime = curr;
					clickCount = 0;
				}
				
			}
			
		});
		
	}
	/**
	 * Removes the OAuth authorizations kept by the Umeng social service under the
	 * "com.umeng.login" descriptor for Sina, WeChat and QQ, passing no listener, so the results
	 * are not observed here.
	 */
	private void unAuthority() {
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login"); 
		mController.deleteOauth(mContext, SHARE_MEDIA.SINA, null);
		mController.deleteOauth(mContext, SHARE_MEDIA.WEIXIN, null);
		mController.deleteOauth(mContext, SHARE_MEDIA.QQ, null);
		
	}

}
