/*
 * Shows a splash screen, then sends the user to the guide, login or main tab screen. After
 * applying the saved language, onCreate does one of two things: it shows a local logo and waits on
 * a first-run flag, or it runs a one-second skip countdown driven by a Timer posting to mHandler.
 * ordinaryInto then checks the chat service. If the service is running, it posts
 * JumpToMainUIRunnalbe, which reads the cached User and the service interface. Otherwise it
 * registers a receiver and lets the service's broadcasts pick the next screen.
 */
package com.zenbeza.social.main.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.setting.SettingActivity;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.snsapi.VEChatService;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.SerializeUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

	public static final String TAG = SplashActivity.class.getSimpleName();

	/**
	 * This handler is created on the thread that builds the activity, so ticks sent from the Timer
	 * thread run on the UI thread. Each message carries i as it was when sent. Starting from 3,
	 * the ticks show 跳过3, 跳过2 and 跳过1 while i drops to 0. The fourth tick carries 0, shows 跳过0 and
	 * ends the countdown.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			button.setText("跳过" + i);
			if (what < 1) {
				endAdvertisement();
			} else {
				i--;
			}
		}
	};

	private Context mContext;

	private Button button ;
	
	private SimpleDraweeView img ;

	private String imgurl = "";

	
	/**
	 * Seconds left in the skip countdown; endAdvertisement resets it to 3.
	 */
	private int i = 3 ;
	private Timer mTimer;
	private TimerTask mTask;
	
	/**
	 * Holds the latest jump task posted to mHandler; each retry or broadcast replaces it.
	 */
	private Runnable jumpToMainUIRunnalbe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this ;
		
		// The language is applied before setContentView, so the change is in place when the layout
		// is inflated.
		int type = PreferenceUtils.getPrefInt(this, SettingActivity.SETTING_LANG_SELECT_SHARE_KEY, 0);
		DeviceUtils.changeLanguage(type, this);

		setContentView(R.layout.activity_splash);

		img = (SimpleDraweeView) findViewById(R.id.img);
		button = (Button) findViewById(R.id.but);
		
		imgurl = getImageUrl();
		// An empty image path shows the local logo with no skip button. The isfirst flag, which
		// reads as true when never stored, then opens the guide after 1.5 s; otherwise the normal
		// route starts after 0.5 s.
		if(TextUtils.isEmpty(imgurl)){
			button.setVisibility(View.GONE);
			
			String file = Const.getRootPath(mContext)+"/logo.png";
			Lug.i(TAG, "------exists--------》"+new File(file).exists());
			img.setImageURI("file:///"+file);
		
			
			Lug.i(TAG, "-------------------sss----------"+PreferenceUtils.getPrefBoolean(mContext, "isfirst", true));
			
			if(PreferenceUtils.getPrefBoolean(mContext, "isfirst", true)){
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						startActivity(new Intent(mContext, GuidePageActivity.class).putExtra("isNewVersion", false));
						finish();
					}
				},1500);
			}else{
				//启动界面
				ordinaryInto(500);
			}
		
		}else{
			
		
			button.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imgurl), img, BitmapUtil.getReleaseMsgOPtion(R.drawable.welcome));
			
			startTask();

			button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
						// Skipping works only after the first tick has run and before i reaches 0,
						// at which point the handler ends the countdown by itself.
						if(i<3&&i>0){
							endAdvertisement();
						}
				}
			});
		}



	}
	
	private String getImageUrl() {
		return "";
	}

	/**
	 * Cancelling the timer stops further ticks, and the route then starts with no delay.
	 */
	private void endAdvertisement(){
		if (mTimer != null) {
			mTimer.cancel();
			i = 3;
		}
		ordinaryInto(0);
	}

	/**
	 * If the chat service is already running, the method binds and posts the jump, either after
	 * time ms or at once for 0. Otherwise it registers the receiver before binding, and the time
	 * value is not used; the service's broadcasts decide the next screen instead.
	 */
	private void ordinaryInto(int time){
		

			if (VEChatManager.isServiceRunning()) {
				Lug.i(TAG, "--------------------服务在运行-----------------");
				VEChatManager.getInstance().bindChatService();
				jumpToMainUIRunnalbe = new JumpToMainUIRunnalbe();
				if(time>0){
					mHandler.postDelayed(jumpToMainUIRunnalbe, time);
				}else{
					mHandler.post(jumpToMainUIRunnalbe);
				}
				
			} else {
				Lug.i(TAG, "--------------------服务重新启动-----------------");
				createReceiver();
				VEChatManager.getInstance().bindChatService();

			}
	}
	
	private class JumpToMainUIRunnalbe implements Runnable {

		@Override
		public void run() {

			// 缓存获取数据
			User user = (User) SerializeUtils
					.deserialization(User.FILENAME);
			if (user == null) {
				Lug.i(TAG, "user------缓存数据为空----------------------->");
				Intent loginIntent = new Intent(
						SplashActivity.this,
						LoginActivity.class);
				startActivity(loginIntent);

			} else {
				Lug.i(TAG, "user------缓存数据不为空----------------------->");
				// While the service interface is null, the task rebinds and reposts itself every
				// 250 ms. It returns before finish, so the splash stays open meanwhile.
				if (VEChatManager.getInstance().getIZenbezaSns() != null) {
					
					// When the running version is newer than the stored one, the guide opens with
					// isNewVersion true; for example, 2.3 against 2.2.7 is newer. Otherwise the
					// main tabs open.
					String version = PreferenceUtils.getPrefString(mContext, "version", "2.2.7.20160307");
					
					Lug.i(TAG, "-----------version----->"+version);
					Lug.i(TAG, "------------VEChatManager.getInstance().getVersion()------------->"+VEChatManager.getInstance().getVersion());
					
					//第一次安装的情况 或者更新的情况  
					if(compareVersion(VEChatManager.getInstance().getVersion(), version)>0){
						mContext.startActivity(new Intent(SplashActivity.this, GuidePageActivity.class).putExtra("isNewVersion", true));
						
					}else{
						mContext.startActivity(new Intent(SplashActivity.this, MainTabActivity.class));
					}	
					
				
				} else {
					VEChatManager.getInstance().bindChatService();
					jumpToMainUIRunnalbe = new JumpToMainUIRunnalbe();
					mHandler.postDelayed(jumpToMainUIRunnalbe, 250);
					return;
				}
			}

			finish();
		}
	}


	private void startTask(){
		mTimer = new Timer();


		mTask = new TimerTask(){
			public void run() {
				mHandler.sendEmptyMessage(i);
			}
		};

		mTimer.schedule(mTask, 0, 1000); // 每次周期1秒s.

	}

	/**
	 * Compares dot-separated versions part by part, padding the shorter one with 0. Parts are
	 * compared as longs, or as strings when a part is not a number. For example, 2.3 against 2.2.7
	 * is decided at the second part (3 > 2, positive), 2.2 against 2.2.0 returns 0, and 7a against
	 * 7 falls back to string order.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int k = 0; k < Math.max(pa.length, pb.length); k++) {
			String sa = k < pa.length ? pa[k] : "0";
			String sb = k < pb.length ? pb[k] : "0";
			int c;
			try {
				c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Set when the receiver is registered, so onDestroy unregisters only a registered receiver;
	 * unregistering an unknown one throws.
	 */
	private boolean isunReceiver = false ;

	private LoginBroadecastReceiver loginReceiver ;
	/**
	 * 创建广播接收者
	 */
	private void createReceiver() {
		isunReceiver = true ;
		loginReceiver = new LoginBroadecastReceiver();
		IntentFilter mLoginFilter = new IntentFilter();
		mLoginFilter.addAction(VEChatService.FIRST_COME_APP_ACION);
		mLoginFilter.addAction(VEChatService.NO_LOGIN_ACTION);
		mLoginFilter.addAction(VEChatService.LOGIN_SUCCESS);
		mLoginFilter.addAction(VEChatService.LOGIN_FAILE);
		mLoginFilter.addAction(VEChatService.QUICK_LOGIN_SUCCESS_ACTION);
		registerReceiver(loginReceiver, mLoginFilter);
	}

	/**
	 * First-run broadcasts open the guide, and no-login and login-failure broadcasts open login.
	 * Both login-success broadcasts post the jump task, which still checks the cached user and the
	 * service interface.
	 */
	private class LoginBroadecastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 第一次进入应用
			if (action.equals(VEChatService.FIRST_COME_APP_ACION)) {
				Lug.i(TAG, TAG + "----------------接收到了FIRST_COME_APP_ACION-----------");
				// 进入引导页
				startActivity(new Intent(mContext, GuidePageActivity.class));
				finish();
			} else if (action.equals(VEChatService.NO_LOGIN_ACTION)) {
				Lug.i(TAG, TAG + "----------------接收到了NO_LOGIN_ACTION-----------");

				// 没有第一次进入应用，但是登录失效
				startActivity(new Intent(
						mContext, LoginActivity.class));
				finish();
			} else if (action.equals(VEChatService.LOGIN_SUCCESS)) {
				Lug.i(TAG, TAG + "----------------接收到了LOGIN_SUCCESSN-----------");
				// 登录成功
				jumpToMainUIRunnalbe = new JumpToMainUIRunnalbe();
				mHandler.post(jumpToMainUIRunnalbe);
			} else if (action.equals(VEChatService.LOGIN_FAILE)) {
				Lug.i(TAG, TAG + "----------------接收到了LOGIN_SUCCESSN-----------");
				startActivity(new Intent(context, LoginActivity.class));
				finish();
			} else if (action.equals(VEChatService.QUICK_LOGIN_SUCCESS_ACTION)) {
				Lug.i(TAG, TAG + "----------------接收到了QUICK_LOGIN_SUCCESS_ACTION-----------");
				jumpToMainUIRunnalbe = new JumpToMainUIRunnalbe();
				mHandler.post(jumpToMainUIRunnalbe);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(isunReceiver){
			unregisterReceiver(loginReceiver);
		}
		if(mTimer!=null){
			mTimer.cancel();
		}
		// Drops every pending delayed jump, guide start and countdown message, so none of them
		// starts an activity after the splash is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

}
