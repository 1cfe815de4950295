/*
 * Chat settings screen: a switch for playing received voice messages, and three rows that clear
 * the message list, all chat messages, or cached data. Each clearing row asks for confirmation in
 * a CommentRemindDialog, shows a loading dialog shared by all three, and starts a background
 * Thread. Each thread ends by sending the main-thread Handler a message whose what value (0, 1 or
 * 2) names the job. The Handler dismisses the loading dialog, shows a success toast, raises
 * ChatFragment's static isRefreshUI flag, and for the cache job re-reads the displayed cache size.
 */
package com.zenbeza.social.main.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.ChatFragment;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.widget.SlidingCheckBox;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

public class SettingChatActivity extends BaseActivity implements OnClickListener  {
	private SlidingCheckBox slcb_playVoice;	//接收语音播放
	private RelativeLayout rela_cleanMsgList,rela_cleanAllMsg,rela_cleanCacheData;					//清除消息列表,清除所有聊天记录,清除缓存数据
	private TitleView titleView;
	private TextView tv_cacheSize;
	/**
	 * Read once when the activity object is constructed; it feeds only the cache-size label, while
	 * each clearing thread fetches the current user again.
	 */
	private String uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_chat);
		
		initView();
		
	}
	
	private void initView(){
		titleView = (TitleView) findViewById(R.id.setting_chat_title);
		slcb_playVoice = (SlidingCheckBox)findViewById(R.id.setting_chat_slidBox_playVoice);
		rela_cleanMsgList = (RelativeLayout) findViewById(R.id.setting_chat_rela_cleanMsgList);
		rela_cleanAllMsg = (RelativeLayout) findViewById(R.id.setting_chat_rela_cleanAllMsg);
		rela_cleanCacheData = (RelativeLayout) findViewById(R.id.setting_chat_rela_cleanCacheData);
		tv_cacheSize = (TextView) findViewById(R.id.setting_chat_tv_cacheSize);
		// Shows the cache size reported for uid, with "0k" passed to FilterNullString as the
		// fallback text.
		tv_cacheSize.setText(PetUtils.FilterNullString(VEChatManager.getInstance().getUserCacheSize(uid),"0k"));

		titleView.setBackBtnText(getResources().getString(R.string.setting_chat));
		titleView.setLeftBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
		rela_cleanMsgList.setOnClickListener(this);
		rela_cleanAllMsg.setOnClickListener(this);
		rela_cleanCacheData.setOnClickListener(this);

		// Starts from the saved value under the shared key, defaulting to false when nothing has
		// been saved.
		slcb_playVoice.setChecked(PreferenceUtils.getPrefBoolean(mContext, SettingActivity.SETTING_PLAY_RECEIVER_VOICE_SHARE_KEY, false));
		slcb_playVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				slcb_playVoice.setChecked(isChecked);
				// Each change is saved at once; this screen has no separate save step.
				PreferenceUtils.setPrefBoolean(mContext, SettingActivity.SETTING_PLAY_RECEIVER_VOICE_SHARE_KEY, isChecked);
			}
		});
		
	}

	/**
	 * One loading dialog shared by all three clearing actions. The first confirmation creates it
	 * through LoadingDialogUtil, later ones reuse it by calling show(), so it is always assigned
	 * before any clearing thread starts.
	 */
	private Dialog dialog;
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_chat_rela_cleanMsgList:
			final CommentRemindDialog cleanMsgListDialog = new CommentRemindDialog(mContext);
			cleanMsgListDialog.setTitle_text(getResources().getString(R.string.clear_data));
			cleanMsgListDialog.setRemind_text(getResources().getString(R.string.confirm) +
					getResources().getString(R.string.setting_clean_msg_list) +
					"?");
			cleanMsgListDialog.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					cleanMsgListDialog.dismiss();
					if (dialog == null) {
						dialog = LoadingDialogUtil.createLoadingDialog(mContext, getResources().getString(R.string.setting_clean_loading), false);
					}else{
						dialog.show();
					}
					// The clearing runs off the main thread; the result comes back as message 0 to
					// the handler.
					new cleanMsgListThread().start();
				}
			});
			cleanMsgListDialog.show();
			break;
		case R.id.setting_chat_rela_cleanAllMsg:
			final CommentRemindDialog cleanAllMsgDialog = new CommentRemindDialog(mContext);
			cleanAllMsgDialog.setTitle_text(getResources().getString(R.string.clear_data));
			cleanAllMsgDialog.setRemind_text(getResources().getString(R.string.confirm) +
					getResources().getString(R.string.setting_clean_all_chat_data) +
					"?");
			cleanAllMsgDialog.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					cleanAllMsgDialog.dismiss();
					if (dialog == null) {
						dialog = LoadingDialogUtil.createLoadingDialog(mContext, getResources().getString(R.string.setting_clean_loading), false);
					}else{
						dialog.show();
					}
					// Result comes back as message 1.
					new cleanAllMsgThread().start();
				}
			});
			cleanAllMsgDialog.show();
			break;
		case R.id.setting_chat_rela_cleanCacheData:
			final CommentRemindDialog cleanCacheDialog = new CommentRemindDialog(mContext);
			cleanCacheDialog.setTitle_text(getResources().getString(R.string.clear_data));
			cleanCacheDialog.setRemind_text(getResources().getString(R.string.confirm) +
					getResources().getString(R.string.setting_clean_cache_data) +
					"?");
			cleanCacheDialog.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					cleanCacheDialog.dismiss();
					if (dialog == null) {
						dialog = LoadingDialogUtil.createLoadingDialog(mContext, getResources().getString(R.string.setting_clean_loading), false);
					}else{
						dialog.show();
					}
					// Result comes back as message 2.
					new cleanCacheDataThread().start();
				}
			});
			cleanCacheDialog.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created with the no-argument constructor during activity construction on the main thread, so
	 * handleMessage runs there and may touch views. Codes: 0 message list cleared, 1 all messages
	 * cleared, 2 cache cleared.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				dialog.dismiss();
				ToastUtil.showTextToast(mContext, getResources().getString(R.string.setting_clean_msg_list) + getResources().getString(R.string.setting_success));
				ChatFragment.isRefreshUI = true;
				break;
			case 1:
				dialog.dismiss();
				ToastUtil.showTextToast(mContext, getResources().getString(R.string.setting_clean_all_chat_data) + getResources().getString(R.string.setting_success));
				ChatFragment.isRefreshUI = true;
				break;
			case 2:
				ChatFragment.isRefreshUI = true;
				dialog.dismiss();
				ToastUtil.showTextToast(mContext, getResources().getString(R.string.setting_clean_cache_data) + getResources().getString(R.string.setting_success));
				// Re-queries the cache size after clearing so the label shows the new, smaller
				// value.
				tv_cacheSize.setText(PetUtils.FilterNullString(VEChatManager.getInstance().getUserCacheSize(uid),"0k"));
				break;
			}
		}
	};
	/**
	 * Clears the current user's talk history through VEChatManager. Message 0 is sent even when no
	 * user is present, so the loading dialog is still dismissed.
	 */
	class cleanMsgListThread extends Thread{
		@Override
		public void run() {
			super.run();
			User user = ZenbezaSocialApplication.getInstance().getUser_2();
			if (user != null) {
				VEChatManager.getInstance().clearUserTalkHistory(user.getUser_id());
			}
			handler.sendEmptyMessage(0);
		}
	}
	/**
	 * Clears every chat message for the current user; message 1 is sent whether or not a user was
	 * found.
	 */
	class cleanAllMsgThread extends Thread{
		@Override
		public void run() {
			super.run();
			User user = ZenbezaSocialApplication.getInstance().getUser_2();
			if (user != null) {
				VEChatManager.getInstance().clearUserAllMessage(user.getUser_id());
			}
			handler.sendEmptyMessage(1);
		}
	}
	/**
	 * Clears Universal Image Loader's disk and memory caches, then Fresco's memory and disk
	 * caches, then the chat manager's per-user cache; message 2 is sent even with no user.
	 */
	class cleanCacheDataThread extends Thread{
		@Override
		public void run() {
			super.run();
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
			ImagePipeline imagePipeline = Fresco.getImagePipeline();
			imagePipeline.clearCaches();
			
			User user = ZenbezaSocialApplication.getInstance().getUser_2();
			if (user != null) {
				VEChatManager.getInstance().clearUserCache(user.getUser_id());
			}
			handler.sendEmptyMessage(2);
		}
	}
}
