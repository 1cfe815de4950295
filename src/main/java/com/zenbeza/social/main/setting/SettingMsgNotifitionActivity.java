/*
 * Shows four message-notification switches for the logged-in user and keeps each one in step with
 * a per-user config value read and written through VEChatManager. The switches and the config keys
 * sit in two parallel arrays, so position i of sls pairs with position i of shareKeys. onCreate
 * fetches the user id, initView builds the switch array, and initData then loads the stored states
 * and only after that attaches the change listeners. The first switch also shows or hides a
 * dependent row.
 */
package com.zenbeza.social.main.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.widget.SlidingCheckBox;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.views.TitleView;

public class SettingMsgNotifitionActivity extends BaseActivity {

	private TitleView titleView;
	private SlidingCheckBox slcb_adopt_newMsg,slcb_showNotiMsg,slcb_voice,slcb_vibration;
	/**
	 * Order matters: index 0 is the switch that controls rela_msg, and this order must match the
	 * sls array built in initView.
	 */
	private String[] shareKeys = { SettingActivity.SETTING_ADOPT_NEW_MSG_SHARE_KEY, SettingActivity.SETTING_SHOW_MSG_NOTIFITION_SHARE_KEY,
			SettingActivity.SETTING_VOICE_SHARE_KEY, SettingActivity.SETTING_VIBRATION_SHARE_KEY };
	private SlidingCheckBox[] sls ;
	private String uid;
	private RelativeLayout rela_msg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_msg_notifition);
		// Read before initData, since every config read and write is keyed by this id.
		uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
		initView();
		initData();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.setting_msg_notifition_title);
		slcb_adopt_newMsg = (SlidingCheckBox) findViewById(R.id.setting_msg_notifition_slidBox_adoptNewMsg);
		slcb_showNotiMsg = (SlidingCheckBox) findViewById(R.id.setting_msg_notifition_slidBox_showMsg);
		slcb_voice = (SlidingCheckBox) findViewById(R.id.setting_msg_notifition_slidBox_voice);
		slcb_vibration = (SlidingCheckBox) findViewById(R.id.setting_msg_notifition_slidBox_vibration);
		
		titleView.setBackBtnText(getResources().getString(R.string.setting_msg_notifition));
		titleView.setLeftBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);	
		rela_msg = (RelativeLayout) findViewById(R.id.setting_msg_notifition_rela_showMsg);
		// Built in the same order as shareKeys; initData relies on this array existing, so
		// initView must run first.
		sls = new SlidingCheckBox[]{slcb_adopt_newMsg,slcb_showNotiMsg,slcb_voice,slcb_vibration};
	}

	private void initData() {
		setSlidingCheckBoxDraw();
		setSlingCheckBoxBoolean();
		// Listeners are attached after the initial states are set, so loading stored values does
		// not go through the write-back handler.
		setOnClickBox();
	}

	private void setSlidingCheckBoxDraw() {	}
	private void setSlingCheckBoxBoolean() {
		for(int i=0;i<shareKeys.length;i++){
			if(i==0 ){//代表接受新消息通知的情况
				// A missing value defaults to "1", so a fresh user sees every switch on and the
				// row shown.
				String msg_notify = VEChatManager.getInstance().getSysConfig(uid, shareKeys[i], "1");
				rela_msg.setVisibility(msg_notify.equals("0") ? View.GONE : View.VISIBLE);
			}
			// The row hides only for exactly "0", but the switch is checked only for exactly "1";
			// a stored "2" would leave the row visible with its switch off.
			sls[i].setChecked(VEChatManager.getInstance().getSysConfig(uid, shareKeys[i], "1").equals("1"));
		}
	}

	private void setOnClickBox() {
		for(int i=0;i<sls.length;i++){
			final int index = i;
			sls[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					sls[index].setChecked(isChecked);
					// Persists "1" or "0" under the matching key, the same values the loader
					// compares against.
					VEChatManager.getInstance().setSysConfig(uid, shareKeys[index], isChecked ? "1" :"0");
					if(index == 0 ){
						rela_msg.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					}
				}
			});
		}
	}
}
