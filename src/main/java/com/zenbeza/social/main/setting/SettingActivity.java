/*
 * Root settings screen: each row opens a sub-settings activity, and the exit row offers either
 * logging out or quitting the app. The public key strings below are the preference keys that
 * sibling screens read and write through PreferenceUtils, for example the voice-playback toggle
 * and the saved language index. Logging out runs a fixed sequence: chat logout for the current
 * user id, clearing the saved user, revoking social sign-in, disconnecting Bluetooth, then closing
 * MainTabActivity and opening LoginActivity. Quitting stops VEChatService before AppManager exits
 * the app.
 */
package com.zenbeza.social.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.zenbeza.social.AppManager;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.login.LoginActivity;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.snsapi.VEChatService;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.ChatLongListMsgDialog;

public class SettingActivity extends BaseActivity implements OnClickListener {
	private TitleView titleView;
	private RelativeLayout rela_account, rela_msg, rela_notiToggle,rela_privacy,rela_chat_record,rela_ge,rela_aboutXiaoc,rela_exit;
	/**
	 * Other settings screens refer to these fields instead of repeating the literals, so a reader
	 * and a writer of one setting always use the same key; changing a string means values saved
	 * under the old string are no longer looked up.
	 */
	public static String SETTING_ADOPT_NEW_MSG_SHARE_KEY = "sys_accept_msg_notify";
	public static String SETTING_SHOW_MSG_NOTIFITION_SHARE_KEY = "sys_display_detail";
	public static String SETTING_VOICE_SHARE_KEY = "sys_voice_enable";
	public static String SETTING_VIBRATION_SHARE_KEY = "sys_shock_enable";
	public static String SETTING_NOTITOGGLE_SHARE_KEY = "setting.notitiggle.share.key";
	public static String SETTING_NOTITOGGLE_START_TIME_SHARE_KEY = "setting.notitiggle.start.time.share.key";
	public static String SETTING_NOTITOGGLE_END_TIME_SHARE_KEY = "setting.notitiggle.end.time.share.key";
	public static String SETTING_ADD_FRIEND_TEST_SHARE_KEY = "sys_add_friend_verify";
	public static String SETTING_ALLOW_TEN_PHOTO_SHARE_KEY = "sys_allow_unkown_see";
	public static String SETTING_PLAY_RECEIVER_VOICE_SHARE_KEY = "setting.play.receiver.voice.share.key";	
	public static String SETTING_LANG_SELECT_SHARE_KEY = "sys_lang_select";
	public static String SETTING_SMALL_VIDEO_SHARE_KEY = "sys_small_video_dl";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}

	/**
	 * Must run after setContentView, because each findViewById resolves against the inflated
	 * activity_setting layout.
	 */
	private void initView() {
		titleView = (TitleView) findViewById(R.id.setting_title);
		rela_account = (RelativeLayout) findViewById(R.id.setting_rela_account_msg);
		rela_msg = (RelativeLayout) findViewById(R.id.setting_rela_msg_notifition);
		rela_notiToggle = (RelativeLayout) findViewById(R.id.setting_rela_notiToggle);
		rela_privacy = (RelativeLayout) findViewById(R.id.setting_rela_privacy);
		rela_chat_record = (RelativeLayout) findViewById(R.id.setting_rela_chat_record);
		rela_ge = (RelativeLayout) findViewById(R.id.setting_rela_ge);
		rela_aboutXiaoc = (RelativeLayout) findViewById(R.id.setting_rela_about_xiaoc);
		rela_exit = (RelativeLayout) findViewById(R.id.setting_rela_exit);

		// All eight rows share this activity as their listener, and onClick tells them apart by
		// view id.
		rela_account.setOnClickListener(this);
		rela_msg.setOnClickListener(this);
		rela_notiToggle.setOnClickListener(this);
		rela_privacy.setOnClickListener(this);
		rela_chat_record.setOnClickListener(this);
		rela_ge.setOnClickListener(this);
		rela_aboutXiaoc.setOnClickListener(this);
		rela_exit.setOnClickListener(this);
		
		titleView.setBackBtnText(getResources().getString(R.string.setting));
		titleView.setLeftBtnListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
	}

	@Override
	public void onClick(View v) {
		// Each case opens the sub-screen for that row; an id matching no case falls to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.setting_rela_account_msg:
			startActivity(new Intent(mContext, SettingAccountMsgActivity.class));
			break;
		case R.id.setting_rela_msg_notifition:
			startActivity(new Intent(mContext, SettingMsgNotifitionActivity.class));
			break;
		case R.id.setting_rela_notiToggle:
			startActivity(new Intent(mContext, SettingNotiToggleActivity.class));
			break;
		case R.id.setting_rela_privacy:
			startActivity(new Intent(mContext, SettingPrivacyActivity.class));
			break;
		case R.id.setting_rela_chat_record:
			startActivity(new Intent(mContext, SettingChatActivity.class));
			break;
		case R.id.setting_rela_ge:
			startActivity(new Intent(mContext, SettingGEActivity.class));
			break;
		case R.id.setting_rela_about_xiaoc:
			startActivity(new Intent(mContext, SettingAboutActivity.class));
			break;
		case R.id.setting_rela_exit:
			// A new dialog is built on each tap of the exit row; its two entries are set at the
			// end of this case, after show().
			final ChatLongListMsgDialog dialog = new ChatLongListMsgDialog(mContext);
			dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is the first text given to setTexts (close current account). The
					// chat logout reads the user id from the application's current user before the
					// saved user file is overwritten with null, and the Bluetooth utility is
					// fetched with the application context.
					if(position==0){
						dialog.dismiss();
						//退出当前账号，回到登陆页面
						VEChatManager.getInstance().logout(ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
						//清除本地user
						SerializeUtils.serialization(User.FILENAME, null);
						//解除第三方授权
						unAuthority();
						//断开ble连接
						BlueToothUtil.getInstance(getApplication()).disConnect();
						//跳转到登陆页面
						MainTabActivity.isHttpInformation = true;
						// MainTabActivity is closed through AppManager before LoginActivity
						// starts, and finish() then closes this screen, so neither is left behind
						// the login page.
						AppManager.getAppManager().finishActivity(MainTabActivity.class);
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
						finish();
						
					}else if(position==1){
						// Position 1 quits the app. The chat service is stopped explicitly because
						// a started service keeps running when activities finish; AppExit is then
						// left to close the rest.
						dialog.dismiss();
						//停止所有服务，关闭应用
						Intent service = new Intent(mContext, VEChatService.class);
						stopService(service);
						AppManager.getAppManager().AppExit(mContext);
					}
				}
			});
			dialog.show();
			// The order of this array fixes the positions seen by the listener above: index 0 logs
			// out, index 1 quits.
			dialog.setTexts(new String[]{getResources().getString(R.string.setting_close_current_account), getResources().getString(R.string.setting_close_xiaoc)});
			break;
		default:
			break;
		}
	}

	/**
	 * 解除授权
	 */
	private void unAuthority(){
		// Fetches the social service registered under "com.umeng.login" and deletes stored OAuth
		// for Sina Weibo, WeChat and QQ in turn; each call passes a null listener, so its outcome
		// is not observed here.
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		/*新浪微博*/
		mController.deleteOauth(mContext, SHARE_MEDIA.SINA, null);
		/*微信*/
		mController.deleteOauth(mContext, SHARE_MEDIA.WEIXIN, null);
		/*QQ*/
		mController.deleteOauth(mContext,SHARE_MEDIA.QQ, null);
	}
	
}
