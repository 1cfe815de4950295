/*
 * Shows two privacy switches and a row that opens the blacklist screen. Each switch is paired by
 * index with a config key, and its starting state comes from two sources: the VEChatManager config
 * value for the user picks the default, and a locally stored boolean under the same key overrides
 * it when present. Changes made on screen are written only through VEChatManager.setSysConfig.
 */
package com.zenbeza.social.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.widget.SlidingCheckBox;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.views.TitleView;

public class SettingPrivacyActivity extends BaseActivity{

	private TitleView titleView;
	private SlidingCheckBox slcb_addFriend,slcb_allowPhoto;
	private String[] shareKeys = { SettingActivity.SETTING_ADD_FRIEND_TEST_SHARE_KEY
			, SettingActivity.SETTING_ALLOW_TEN_PHOTO_SHARE_KEY};
	private SlidingCheckBox[] sls ;
	/**
	 * Replaced in onCreate by the logged-in user's id before any config is read.
	 */
	private String uid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_privacy);
		uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
		initView();
		initData();
	}
	private void initView() {
		titleView = (TitleView) findViewById(R.id.setting_privacy_title);
		slcb_addFriend = (SlidingCheckBox) findViewById(R.id.setting_privacy_slidBox_addFriend);
		slcb_allowPhoto = (SlidingCheckBox) findViewById(R.id.setting_privacy_slidBox_allowPhoto);
		
		 // Same order as shareKeys; initData needs this array, so initView must run first.
		 sls = new SlidingCheckBox[]{
				 slcb_addFriend,slcb_allowPhoto
		 };
		 setSlidingCheckBoxDraw();
		titleView.setBackBtnText(getResources().getString(R.string.setting_privacy));
		titleView.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);	
		
		findViewById(R.id.setting_privacy_rela_bookList).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, BlackListActivity.class));
			}
		});
	}
	
	private void initData() {
		setSlidingCheckBoxDraw();
		setSlingCheckBoxBoolean();
		setOnClickBox();
	}

	private void setSlidingCheckBoxDraw() {	}
	private void setSlingCheckBoxBoolean() {
		
		for(int i=0;i<shareKeys.length;i++){
			String sysConfig = VEChatManager.getInstance().getSysConfig(uid, shareKeys[i], "1");
			// Example: config "0" with no local value gives unchecked, but config "0" with a
			// stored local true gives checked; a missing config counts as "1".
			if(sysConfig.equals("1")){
				sls[i].setChecked(PreferenceUtils.getPrefBoolean(mContext,shareKeys[i], true));
			}else{
				sls[i].setChecked(PreferenceUtils.getPrefBoolean(mContext,shareKeys[i], false));
			}
		}
	}

	private void setOnClickBox() {
		for(int i=0;i<sls.length;i++){
			final int index = i;
			// Attached after the initial states are loaded, so loading does not trigger a config
			// write.
			sls[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					sls[index].setChecked(isChecked);
					// Writes "1" or "0", the values the loader compares against.
					VEChatManager.getInstance().setSysConfig(uid, shareKeys[index], (isChecked ? "1" : "0"));
				}
			});
		}
	}
}
