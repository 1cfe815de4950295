/*
 * Builds the main tabbed screen: a FragmentTabHost with one tab per entry of the tab_item string
 * array, each backed by the fragment class at the same index of mFragments, and bottom indicators
 * that switch between normal and highlighted icons and can show an unread badge or a plaza red
 * dot. onCreate sets things up in a fixed order: runtime permissions, chat language, user and
 * token, device lookup, tabs, notification intent handling, a silent version check and a timer
 * that polls plaza messages while the UI is in the foreground. Each network call goes through a
 * Volley GsonRequest with a fresh random token header. When a response arrives it updates badges,
 * the cached plaza list or the stored User. Notification intents, scan results and the popup menu
 * route the user on to chat, profile, group-join or exit.
 */
package com.zenbeza.social.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zenbeza.social.AppManager;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragment;
import com.zenbeza.social.base.BaseFragmentActivity;
import com.zenbeza.social.main.chat.ChatFragment;
import com.zenbeza.social.main.chat.activity.AddGroupActivity;
import com.zenbeza.social.main.chat.activity.FriendInformationActivity;
import com.zenbeza.social.main.chat.entity.VersionCheckResponse;
import com.zenbeza.social.main.chat.util.ChatUtils;
import com.zenbeza.social.main.chat.util.SystemUtils;
import com.zenbeza.social.main.device.DeviceContainerFragment;
import com.zenbeza.social.main.explore.MineInfoFragment;
import com.zenbeza.social.main.plaza.Model.SquareCheckMsgResponse;
import com.zenbeza.social.main.plaza.PlazaContainerFragment;
import com.zenbeza.social.main.rankList.RankListFragment;
import com.zenbeza.social.mvp.GetTokenPresenter;
import com.zenbeza.social.mvp.impl.GetTokenPresenterImpl;
import com.zenbeza.social.mvp.view.TokenView;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.SquareListReSponse;
import com.zenbeza.social.net.pojo.SquareResponse;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.net.pojo.personalInfoResponse;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.snsapi.VEChatService;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.Constant;
import com.zenbeza.social.sport.util.HttpUtil;
import com.zenbeza.social.sport.util.ShareUtil;
import com.zenbeza.social.util.AMapLoacationUtil;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.util.UpdateManager;
import com.zenbeza.social.views.MainMenuPopupWindow;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends BaseFragmentActivity implements
		BaseFragment.OnFragmentInteractionListener, OnClickListener, TokenView {
	private static final String TAG = MainTabActivity.class.getSimpleName();

	/**
	 * Intent extra and broadcast action keys: processNoti reads the notification extras,
	 * GetPersonal broadcasts IMAGE_ICON and the chat tab click broadcasts
	 * TOP_UNREAD_MESSAGE_ACTION.
	 */
	public static final String EXTRA_PAGE_NUMBER = "page_number";
	public static final String IS_NOTI = "is.noti";
	public static final String NOTI_UID = "noti.uid";
	public static final String IMAGE_ICON = "image.icon";
	public static final String NOTI_GID = "noti.gid";
	public static final String NOTIFITION_ACTION = "notifition.action";
	public static final String NOTI_IS_SIGLE = "noti.is.sigle";
	public static final String TOP_UNREAD_MESSAGE_ACTION="top.unread.message.actoion";
	public static int SHOW_READ_PAIN = -101;
	/**
	 * Tab order is fixed by index: 0 chat, 1 rank list, 2 device, 3 plaza, 4 mine info; tab 3 is
	 * hard-coded elsewhere for the plaza badge and red dot.
	 */
	private Class[] mFragments = { ChatFragment.class,
			RankListFragment.class, DeviceContainerFragment.class,
			PlazaContainerFragment.class, MineInfoFragment.class };

	/**
	 * Index and indicator view of the tab highlighted last, kept so updateTabState can restore
	 * that tab's normal look before highlighting the new one.
	 */
	private int mLastTabIndexSelected;
	private View mLastTabSelected;

	private String[] mTabItemStr;

	/**
	 * Normal-state icons, one per tab index; mTabHDrawableId below holds the highlighted icons in
	 * the same order, so both arrays must match the tab count.
	 */
	private int[] mTabDrawableId = { R.drawable.btn_labelbar_chat, // 0:微话
			R.drawable.btn_labelbar_tribe, // 1:
			R.drawable.centre_image, // 2:
			R.drawable.btn_labelbar_dynamic, // 3:
			R.drawable.btn_labelbar_activity };// 4:我

	private int[] mTabHDrawableId = { R.drawable.btn_labelbar_chat_pre, // 0:微话
			R.drawable.btn_labelbar_tribe_pre, // 1
			R.drawable.centre_image_pre, // 2
			R.drawable.btn_labelbar_dynamic_pre, // 3
			R.drawable.btn_labelbar_activity_pre };// 4

	private int mTextHighLightedColorRes = R.color.tab_textcolor_h;
	private int mTextNormalColorRes = R.color.tab_textcolor_n;

	private LayoutInflater mLayoutInflater;

	private FragmentTabHost mTabHost;
	private TabHost.OnTabChangeListener mOnTabChangeListener;
	private ImageView img_code;
	private RelativeLayout rela_collect, rela_device, rela_setting;
	private MainMenuPopupWindow popupWindow;
	private TextView Username, Email_or_phone;
	private SimpleDraweeView img_head;
	private LinearLayout messageLayout;
	private ImageView img_centre;
	private boolean needCloseMenu;
	private NotificationManager mNotificationManager;
	private User user;
	/**
	 * Timer and task behind the periodic plaza poll; created in startTask and cancelled in
	 * onDestroy so the background thread stops with the activity.
	 */
	private Timer mTimerPlaza;
	private TimerTask mTaskPlaza;
	private UMSocialService mController;// 分享sdkcontroller
	private Dialog dialog;
	private GetTokenPresenter getTokenPresenter;
	/**
	 * Created during construction on the main thread, so runnables posted to it (the delayed chat
	 * launch in processNoti) run on the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Latest successful plaza check response stored by httpGetPlazaData and read back by
	 * mainTabSetPlazaView.
	 */
	public SquareCheckMsgResponse message;

	/**
	 * Runs on the Timer's background thread; the task only queues a Volley request, and the
	 * response listener runs on the main thread, where it touches the tab views.
	 */
	private void startTask() {
		mTimerPlaza = new Timer();
		mTaskPlaza = new TimerTask() {
			@Override
			public void run() {
				Lug.i(TAG, "------------ui-是不是在后台----->"+ SystemUtils.isUIProcessBackground(mContext));

				// 广场查询最新的与我相关的信息
				if (!SystemUtils.isUIProcessBackground(mContext)) {
					// Skipped while the UI process is in the background, so polling stops without
					// cancelling the timer and resumes on the next tick after the app returns.
					httpGetPlazaData();
				}
			}
		};
		// 每两分钟查一次
		mTimerPlaza.schedule(mTaskPlaza, 0, 20 * 6000);
	}

	/**
	 * Shows the plaza unread count (tab 3) from the total field of the last stored response; it
	 * does nothing until httpGetPlazaData has stored one.
	 */
	public void mainTabSetPlazaView() {
		if (message != null)
			if (message.getTotal() != null)
				setChatUnReadNumView(3, Integer.valueOf(message.getTotal()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window format is set before super.onCreate and setContentView so it applies before the
		// content is attached.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		super.onCreate(savedInstanceState);
		Log.i("MainTabActivity", "onCreateActivity");
		setContentView(R.layout.activity_main_tab);
		Constant.TEST_UPDATE_MODE = false;
		requestRuntimePermissions();
		VEChatManager.getInstance().switchLang(
				DeviceUtils.getLanguageInt(mContext));
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The user must be loaded before initToken and getSquare, both of which read it.
		user = ZenbezaSocialApplication.getInstance().getUser_2();
		connectDevice();
		initToken();
		HttpUtil.getInstance(getApplication()).getNameAndDevice(
				getApplicationContext());
		initview();
		Lug.v("JniTest", VEChatManager.getInstance().stringFromJNI());
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		mTabItemStr = getResources().getStringArray(R.array.tab_item);

		mLayoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab; tab content fragments are placed in the my_tab_content
		// container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.my_tab_content);

		mOnTabChangeListener = new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				updateTabState();
			}

		};

		// Every tab switch, whether by touch or by setCurrentTab, goes through updateTabState to
		// move the highlight.
		mTabHost.setOnTabChangedListener(mOnTabChangeListener);

		int count = mTabItemStr.length;

		// Loop bound comes from the string array while mFragments, the drawable arrays and the
		// indicator builders are indexed by the same i, so all must have the same length; tab 2
		// uses the device indicator layout.
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabItemStr[i]).setIndicator(
					i == 2 ? getItemDeviceView(i) : getItemView(i));
			mTabHost.addTab(tabSpec, mFragments[i], null);
		}

		// Cached plaza list from an earlier session; a preload request is sent only when a cache
		// exists and the query_screen preference is false.
		List<SquareListReSponse> data = (List<SquareListReSponse>) SerializeUtils
				.deserialization(SquareListReSponse.FILENAME);
		if (data != null&&!PreferenceUtils.getPrefBoolean(mContext, "query_screen", false) ) {
			getSquare(data);
		}

		// A launch intent may come from a notification, so it is handled here and, for an already
		// running activity, in onNewIntent.
		if (this.getIntent() != null) {
			processNoti(this.getIntent());
		}

		// Must run after the tabs are added because it looks up the indicator view of tab 0.
		brodCastListener();
		// false means a silent check: no loading dialog and no toast when already up to date, only
		// the update prompt or a network error toast.
		httpVersionCheck(false);

		// 获取ShareSdk控制器
		mController = ShareUtil.getInstance(this).getUmSocialService();
        //开始访问广场最新数据返回查看与我相关的信息
        startTask();
	}

	/**
	 * The back key is handled in onKeyDown, which moves the task to the background instead of
	 * finishing.
	 */
	@Override
	public void onBackPressed() {

		finish();
	}

	/**
	 * The token is requested only when both user id and password are present; the result arrives
	 * through getToken.
	 */
	private void initToken() {
		getTokenPresenter = new GetTokenPresenterImpl(mContext, this);

		if (user.getUser_id() != null && user.getPsw() != null)
			getTokenPresenter.getToken(user.getUser_id(), user.getPsw());
	}

	/**
	 * On API 23 and up, checks each permission in turn and collects the ungranted ones for a
	 * single request with code 5. Checking stops at the first permission the system wants a
	 * rationale for: a dialog with only its OK button visible opens the app's settings screen, and
	 * only permissions collected before that one are requested.
	 */
	private void requestRuntimePermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			permissionsNeeded.add(Manifest.permission.READ_CONTACTS);
			permissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
			permissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
			permissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
			permissionsNeeded.add(Manifest.permission.CALL_PHONE);
			permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
			permissionsNeeded
					.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			permissionsNeeded
					.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			permissionsNeeded.add(Manifest.permission.CAMERA);
			permissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
			permissionsNeeded.add(Manifest.permission.READ_SMS);

			List<String> permissionsNeededActual = new ArrayList<String>();

			for (int i = 0; i < permissionsNeeded.size(); i++) {
				int checkSelfPermission = ContextCompat
						.checkSelfPermission(mContext,
								permissionsNeeded.get(i));
				if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(
							MainTabActivity.this, permissionsNeeded.get(i))) {
						final CommentRemindDialog dialog = new CommentRemindDialog(
								mContext);
						dialog.setTitle_text(getResources().getString(
								R.string.permison_dialog_title));
						dialog.setRemind_text(getResources().getString(
								R.string.permison_dialog_content));
						dialog.setYesColor(Color.RED);
						dialog.setOkListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent intent = new Intent(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent.setData(Uri.parse("package:"
										+ getPackageName()));
								startActivity(intent);
							}
						});

						dialog.show();
						// The no button is hidden after show(), leaving OK as the only button.
						dialog.getBtn_no().setVisibility(View.GONE);
						break;
					} else {
						permissionsNeededActual.add(permissionsNeeded.get(i));
					}

				}

			}
			// Nothing is requested when every permission is already granted or the first ungranted
			// one hit the rationale branch.
			if (permissionsNeededActual.size() > 0)
				requestPermissions(
						permissionsNeededActual.toArray(new String[permissionsNeededActual
								.size()]), PERMISSIONS_REQUEST_CODE);
		}
	}

	/**
	 * Request code passed to requestPermissions for the runtime permission request.
	 */
	private static final int PERMISSIONS_REQUEST_CODE = 5;// 请求用摄像头
	/**
	 * Field initializers run at construction, so this list exists before onCreate calls
	 * requestRuntimePermissions.
	 */
	private List<String> permissionsNeeded = new ArrayList<String>();

	/**
	 * Replaces the click handling on the chat tab indicator, which is why it switches to tab 0
	 * itself; a tap while the chat badge is above zero also broadcasts TOP_UNREAD_MESSAGE_ACTION.
	 */
	private void brodCastListener() {

		View view = mTabHost.getTabWidget().getChildTabViewAt(0);

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLastTabIndexSelected != 0)
					mTabHost.setCurrentTab(0);
				if (MainTabActivity.this.getChatUnReadNumView(0) > 0) {
					Intent broadcast=new Intent();
					broadcast.setAction(TOP_UNREAD_MESSAGE_ACTION);
					MainTabActivity.this.sendBroadcast(broadcast);
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		processNoti(intent);
	}

	/**
	 * EXTRA_PAGE_NUMBER defaults to -1, meaning no tab switch; any other value selects that tab
	 * and clears all notifications. NOTI_IS_SIGLE defaults to true, so a notification without it
	 * is treated as a single chat.
	 */
	private void processNoti(Intent intent) {
		boolean is_noti = intent.getBooleanExtra(IS_NOTI, false);
		int page_number = intent.getIntExtra(EXTRA_PAGE_NUMBER, -1);
		if (page_number != -1) {
			mTabHost.setCurrentTab(page_number);
			mNotificationManager.cancelAll();
		}

		if (is_noti) {
			final String uid = intent.getStringExtra(NOTI_UID);
			final String gid = intent.getStringExtra(NOTI_GID);
			boolean is_sigle = intent.getBooleanExtra(NOTI_IS_SIGLE, true);

			if (is_sigle) {
				if (uid != null && !uid.trim().equals("")) {

					// Delayed by 500 ms before opening the chat with that uid and marking its
					// unread messages as read for the current user.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							ChatUtils.startSingeChat(uid, "", "", mContext);
							VEChatManager.getInstance().setUnreadMsgRead(
									user.getUser_id(), uid);
						}
					}, 500);

				}

			} else {
				if (uid != null && !uid.trim().equals("") && gid != null
						&& !gid.trim().equals("")) {

				}
			}
		}
	}

	/**
	 * create the menu popup window
	 */
	private void initview() {
		popupWindow = new MainMenuPopupWindow(this, itemsOnClick);
	}

	@Override
	public void onPause() {
		super.onPause();
		/**
		 * 友盟统计
		 */
		MobclickAgent.onPause(this);

	}

	protected void onStop() {
		super.onStop();

	}

	public static boolean isHttpInformation = true;

	/**
	 * isHttpInformation starts true, so the first resume fetches personal info once; setting the
	 * static flag back to true anywhere makes the next resume fetch again.
	 */
	protected void onResume() {
		super.onResume();
		if (isHttpInformation) {
			isHttpInformation = false;
			Lug.i(TAG, "sssss------------进行了个人信息更新->");
			GetPersonal();
		}
		MobclickAgent.onResume(this);
		// Notifications are cleared every time the screen comes to the foreground.
		mNotificationManager.cancelAll();
	}

	protected void onDestroy() {
		super.onDestroy();
		Lug.i(TAG, TAG + "----------onDestroy---------");
		AMapLoacationUtil.getInstance().destoryAmapLoacation();
		// Cancelling stops the polling thread; without it the timer would keep firing after the
		// activity is gone.
		if (mTimerPlaza != null)
			mTimerPlaza.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the tab 1 screen the back key first walks back through the yacker_webview history;
		// with no history, no web view, or on any other tab, the task moves to the background.
		// Returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mLastTabIndexSelected == 1) {
				WebView mWebView = (WebView) findViewById(R.id.yacker_webview);
				if (mWebView == null) {
					moveTaskToBack(false);
				} else {
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						moveTaskToBack(false);
					}
				}
			} else {
				moveTaskToBack(false);
			}
		}
		return false;
	}

	/**
	 * Restores the previous tab to normal text colour and icon, then highlights the current one
	 * and stores it. Selecting the plaza tab (3) also hides its red dot.
	 */
	private void updateTabState() {
		if (mLastTabSelected != null) {
			TextView t = (TextView) mLastTabSelected
					.findViewById(R.id.main_item_tv);
			ImageView img = (ImageView) mLastTabSelected
					.findViewById(R.id.main_item_img);
			t.setTextColor(getResources().getColor(mTextNormalColorRes));
			img.setImageResource(mTabDrawableId[mLastTabIndexSelected]);
			mLastTabSelected = null;
		}
		int currentId = mTabHost.getCurrentTab();
		if (currentId == 3) {
				setPlazaRed(false);
		}

		View curTab = mTabHost.getCurrentTabView();
		TextView t = (TextView) curTab.findViewById(R.id.main_item_tv);
		ImageView img = (ImageView) curTab.findViewById(R.id.main_item_img);

		t.setTextColor(getResources().getColor(mTextHighLightedColorRes));
		img.setImageResource(mTabHDrawableId[currentId]);

		mLastTabIndexSelected = currentId;
		mLastTabSelected = curTab;
	}

	/**
	 * type is the tab index. Example: 5 shows "5", 150 shows "99", and 0 or -3 hides the badge
	 * while keeping the number as its text. Any exception, such as a missing badge view, is caught
	 * and printed.
	 */
	public void setChatUnReadNumView(int type, int num) {
		try {
			TextView tv_Numread = (TextView) mTabHost.getTabWidget()
					.getChildTabViewAt(type)
					.findViewById(R.id.main_item_tv_unread);

			if (num > 0 && num < 100) {
				tv_Numread.setVisibility(View.VISIBLE);
				tv_Numread.setText("" + num);
			} else if (num > 99) {
				tv_Numread.setVisibility(View.VISIBLE);
				tv_Numread.setText("99");
			} else if (num <= 0) {
				tv_Numread.setVisibility(View.GONE);
				tv_Numread.setText("" + num);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
 * Shows or hides the plaza tab's red dot; getSquare sets it when newer plaza content is found and
 * updateTabState clears it when tab 3 is selected.
 */
public void setPlazaRed(boolean isRed){
	TextView tv_red = (TextView) mTabHost.getTabWidget().getChildTabViewAt(3).findViewById(R.id.main_item_tv_Red);
	if(isRed){
		tv_red.setVisibility(View.VISIBLE);
	}
	else{
		tv_red.setVisibility(View.GONE);
	}
}
	/**
	 * Parses the badge text as an integer, so the badge text must be numeric; since
	 * setChatUnReadNumView keeps the number when hiding the badge, a hidden badge reads back as
	 * its last count.
	 */
	public int getChatUnReadNumView(int type) {
		TextView tv_unread = (TextView) mTabHost.getTabWidget()
				.getChildTabViewAt(type)
				.findViewById(R.id.main_item_tv_unread);
		return Integer.valueOf(tv_unread.getText().toString());

	}

	/**
	 * Builds a standard tab indicator; only the chat tab (index 0) starts with its unread badge
	 * visible.
	 */
	private View getItemView(int index) {
		View v = mLayoutInflater.inflate(R.layout.tab_item, null);
		TextView tv = (TextView) v.findViewById(R.id.main_item_tv);
		tv.setText(mTabItemStr[index]);
		tv.setTextSize(12);
		ImageView img = (ImageView) v.findViewById(R.id.main_item_img);
		img.setImageResource(mTabDrawableId[index]);
		TextView tv_unread = (TextView) v
				.findViewById(R.id.main_item_tv_unread);
		if (index == 0) {
			tv_unread.setVisibility(View.VISIBLE);
		} else {
			tv_unread.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * Same as getItemView but inflates the device tab layout; it is used only for index 2, so its
	 * badge starts hidden.
	 */
	private View getItemDeviceView(int index) {
		View v = mLayoutInflater.inflate(R.layout.tab_item_device, null);
		TextView tv = (TextView) v.findViewById(R.id.main_item_tv);
		tv.setText(mTabItemStr[index]);
		tv.setTextSize(12);
		ImageView img = (ImageView) v.findViewById(R.id.main_item_img);
		img.setImageResource(mTabDrawableId[index]);
		TextView tv_unread = (TextView) v
				.findViewById(R.id.main_item_tv_unread);
		if (index == 0) {
			tv_unread.setVisibility(View.VISIBLE);
		} else {
			tv_unread.setVisibility(View.GONE);
		}
		return v;
	}

	@Override
	public void onFragmentInteraction(int position) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The popup is shown in place of the options menu, and returning false keeps the system
		// menu from appearing.
		popupWindow.showAtLocation(mTabHost, Gravity.BOTTOM, 0, 0);
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pop_menu_tv_cance: // 取消
				popupWindow.dismiss();
				break;
			// Exit stops the chat service before calling AppExit.
			case R.id.pop_menu_tv_exit: // 退出
				popupWindow.dismiss();
				Intent serviceIntent = new Intent(MainTabActivity.this,
						VEChatService.class);
				stopService(serviceIntent);
				AppManager.getAppManager().AppExit(MainTabActivity.this);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		// Any result carrying data is also passed on as a possible scan result; openScan ignores a
		// null "result" extra.
		if (data != null) {
			openScan(this, data.getStringExtra("result"));
		}

	}

	/**
	 * A scan's result (also Explore's scan): JSON with t "0" opens a friend profile and t "1" opens
	 * a group join screen. Text that is not JSON, or JSON missing "t", "u" or "groupNick", falls into
	 * the catch. There, text starting with "http" opens in a viewer and anything else is shown in a dialog.
	 */
	public static void openScan(Activity a, String result) {
			Lug.i(TAG, "扫描结果----------------->" + result + "<--------------");

			// t 0: 个人二维码, u: uid
			// t 1: 群二维码, u: gid, groupNick: 群昵称
			if (result != null)
				try {
					JSONObject object = new JSONObject(result);
					// A "t" value other than "0" or "1" opens nothing.
					if (object.getString("t").equals("0")) {
						String uid = object.getString("u");
						// 加入该好友

						Intent intent = new Intent(a,
								FriendInformationActivity.class);
						intent.putExtra(
								"main.interact.activity.FriendInformationActivity.uid",
								uid);
						intent.putExtra(
								"main.interact.activity.FriendInformationActivity.boolean",
								false);
						a.startActivity(intent);

					} else if (object.getString("t").equals("1")) {
						// 加入该群
						String gid = object.getString("u");
						String nick = object.getString("groupNick");
						Intent intent = new Intent(a,
								AddGroupActivity.class);
						intent.putExtra("group_nick_key", nick);
						intent.putExtra("group_id_key", gid);
						a.startActivity(intent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (result.startsWith("http")) {
						Intent intent = new Intent("android.intent.action.VIEW",
								Uri.parse(result));
						a.startActivity(intent);
					} else {
						CommentRemindDialog dialog = new CommentRemindDialog(
								a, 1);
						dialog.setTitle_text(a.getResources().getString(
								R.string.scan_result));
						dialog.setRemind_text(result);
						dialog.show();
					}
				}
	}

	/**
	 * Fetches the current user's info from sns/info_get. On error_code 0 it copies email and m0
	 * (stored as phone) into the User and its UserResponse, creating an empty UserResponse if none
	 * came back. It then saves the User to User.FILENAME and broadcasts IMAGE_ICON with the icon;
	 * other codes go to NetErrorCode.
	 */
	public void GetPersonal() {
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		paramsMap.put("user_id", ZenbezaSocialApplication.getInstance()
				.getUser_2().getUser_id());

		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);

		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()
				+ "sns/info_get?" + parmasString;
		Lug.i(TAG, "消息界面查询个人信息url---->" + url);
		GsonRequest<personalInfoResponse> request = new GsonRequest<personalInfoResponse>(
				url, personalInfoResponse.class,
				HttpContent.creatHttpHeadMap(token),
				new Response.Listener<personalInfoResponse>() {

					@Override
					public void onResponse(personalInfoResponse response) {
						if (response.error_code == 0) {
							NetErrorCode.showErrorRemind(MainTabActivity.this,
									0);

							// 修改User的本地信息
							User user = ZenbezaSocialApplication.getInstance()
									.getUser_2();
							UserResponse userResponse = response.user;
							if (userResponse == null)
								userResponse = new UserResponse();
							userResponse.setEmail(response.getEmail());
							userResponse.setM0(response.getM0());
							user.setPhone(response.getM0());
							user.setEmail(response.getEmail());
							user.setUserResponse(userResponse);
							// Saving here lets the updated email and phone survive a restart.
							SerializeUtils.serialization(User.FILENAME, user);

							Intent intent = new Intent();
							intent.putExtra("imageIcon",
									userResponse.getIcon());
							intent.setAction(IMAGE_ICON);
							MainTabActivity.this.sendBroadcast(intent);

						} else {
							NetErrorCode.showErrorRemind(MainTabActivity.this,
									response.error_code);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showTextToast(
								MainTabActivity.this,
								MainTabActivity.this.getResources().getString(
										R.string.network_error));

					}
				});
		SingleRequestManager.getInstance(MainTabActivity.this)
				.addToRequestQueue(request);
	}

	private float originX = 0, originY = 0;

	/**
	 * Records the raw touch-down position; every event still goes to super, so child views receive
	 * touches as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float x = event.getRawX();
		float y = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			originX = x;
			originY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = y - originY;
			float deltaX = x - originX;
			break;
		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * falg true shows a loading dialog that is dismissed on response or error and also enables the
	 * already-latest toast. An update prompt is shown only when IS_NEWEST is 0 and UPGRADE_TYPE is
	 * "1"; the network error toast appears in both modes.
	 */
	private void httpVersionCheck(final boolean falg) {

		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("softwareName", "microchat");// 软件名字
		paramsMap.put("version", VEChatManager.getInstance().getVersion());
		paramsMap.put("vtype", getVtype());
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);

		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()
				+ "sns/update_msg?" + parmasString;

		Lug.i(TAG, "版本检测url--->" + url);
		if (falg) {
			dialog = LoadingDialogUtil.createLoadingDialog(MainTabActivity.this,
					getResources().getString(R.string.search_loding), false);
		}
		GsonRequest<VersionCheckResponse> request = new GsonRequest<VersionCheckResponse>(
				url, VersionCheckResponse.class,
				HttpContent.creatHttpHeadMap(token),
				new Response.Listener<VersionCheckResponse>() {

					@Override
					public void onResponse(VersionCheckResponse response) {
						if (falg) {
							dialog.dismiss();
						}

						if (response.getError_no() == 0) {
							Lug.i("wwww",
									"url---->" + response.getURL()
											+ "      content--->"
											+ response.getCHG_MSG()
											+ "       md5------>"
											+ response.getMD5());
							if (response.getIS_NEWEST() == 0
									&& response.getUPGRADE_TYPE().equals("1")) {
								UpdateManager updateManager = new UpdateManager(
										MainTabActivity.this, response);
								updateManager.checkUpdateInfo();
							} else if (response.getIS_NEWEST() == 1 && falg) {
								ToastUtil.showTextToast(MainTabActivity.this,
										getResources().getString(
												R.string.is_the_latest_version));
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showTextToast(MainTabActivity.this,
								getResources().getString(R.string.network_error));
						if (falg) {
							dialog.dismiss();
						}
					}
				});
		SingleRequestManager.getInstance(MainTabActivity.this)
				.addToRequestQueue(request);
	}

	/**
	 * Derives the build type from the device version string: "D1.0" gives "debug", any other
	 * non-null value gives "release", and null gives an empty string.
	 */
	private String getVtype() {
		String vo = DeviceUtils.getVersion();
		Lug.i(TAG, "vo------------------>" + vo);
		if (vo != null) {

			return vo.startsWith("D") ? "debug" : "release";

		}

		return "";
	}

	/**
	 * 预加载广场
	 * 
	 * @param data
	 */
	public void getSquare(final List<SquareListReSponse> data) {
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		paramsMap.put("hw_type", "0");
		paramsMap.put("page", "" + 0);
		paramsMap.put("pagesize", "" + 10);
		paramsMap.put("h5", "1");

		int lang = DeviceUtils.getLanguageInt(mContext);
		// Defaults depend on the language code: 3 or above filters by that language with query_all
		// 0, and below 3 uses query_all 1 with query_lang 0; saved preferences override either
		// default.
		if (lang >= 3) {

			paramsMap.put("query_all",
					"" + PreferenceUtils.getPrefInt(mContext, "query_all", 0));
			paramsMap.put("query_lang", ""
					+ PreferenceUtils.getPrefInt(mContext, "query_lang", lang));

		} else {
			paramsMap.put("query_all",
					"" + PreferenceUtils.getPrefInt(mContext, "query_all", 1));
			paramsMap.put(
					"query_lang",
					""
							+ PreferenceUtils.getPrefInt(mContext,
									"query_lang", 0));
		}
		paramsMap.put("query_friend",
				"" + PreferenceUtils.getPrefInt(mContext, "query_friend", 0));
		paramsMap.put("query_sex",
				"" + PreferenceUtils.getPrefInt(mContext, "query_sex", 0));
		paramsMap.put("myUID", user.getUser_id());
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()
				+ "sns/wb_query_filter?" + parmasString;

		Lug.i(TAG, "预加载广场---url---->" + url);

		GsonRequest<SquareResponse> request = new GsonRequest<SquareResponse>(
				url, SquareResponse.class, HttpContent.creatHttpHeadMap(token),
				new Response.Listener<SquareResponse>() {

					@Override
					public void onResponse(SquareResponse response) {
						if (response.error_code == 0) {
							if (response.getList() != null &&response.getList().size() > 0) {
								if (data != null && data.size() > 0) {
									if (!data.get(0).getId()
											.equals(response.getList().get(0).getId())) {
										// A failure while saving is swallowed, and the red dot is
										// then not shown.
										try {
											SerializeUtils.serialization(
													SquareListReSponse.FILENAME,
													response.list);
											
											setPlazaRed(true);
										} catch (Exception e) {

										}
									} else {
										Lug.i(TAG, "没有更新的广场---------------------------------");
									}
								}
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}

	/**
	 * 广场查看与我相关的信息
	 */
	public void httpGetPlazaData() {

		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		paramsMap.put("action", "total");
		String uid = ZenbezaSocialApplication.getInstance().getUser_2()
				.getUser_id();

		if (uid == null || uid.equals(""))
			return;

		paramsMap.put("uid", uid);

		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);

		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()
				+ "sns/wb_check_msg?" + parmasString;

		Lug.i(TAG, "广场查看与我相关信息---url---->" + url);

		GsonRequest<SquareCheckMsgResponse> request = new GsonRequest<SquareCheckMsgResponse>(
				url, SquareCheckMsgResponse.class,
				HttpContent.creatHttpHeadMap(token),
				new Response.Listener<SquareCheckMsgResponse>() {

					@Override
					public void onResponse(SquareCheckMsgResponse response) {

						if (response != null && response.error_code == 0) {
							message = response;
							if (message != null)
								setChatUnReadNumView(3,
										Integer.valueOf(message.getGc_total()));
							if (mTabHost.getCurrentTab() == 3) {
								List<Fragment> list = getSupportFragmentManager()
										.getFragments();
								for (Fragment list_fragment : list) {
									if (list_fragment instanceof PlazaContainerFragment) {
										PlazaContainerFragment fragment = (PlazaContainerFragment) list_fragment;
										fragment.setPlazaRedNum();
										// Returns after the first matching fragment, so at most
										// one fragment is updated.
										return;
									}
								}
							}
						} else if (response != null && response.error_code == 1010) {
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);

	}

	/**
	 * 获取所有的设备
	 */
	private void connectDevice() {
		BlueToothUtil blueToothUtil = BlueToothUtil
				.getInstance(getApplication());
		blueToothUtil.getAllDevice();// 获取设备
	}

	/**
	 * TokenView callback from the presenter started in initToken; stores the token on the
	 * application singleton.
	 */
	@Override
	public void getToken(String token) {
		ZenbezaSocialApplication.getInstance().token = token;
	}
}
