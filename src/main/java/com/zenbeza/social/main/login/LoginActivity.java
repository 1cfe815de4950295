/*
 * Validates the typed account and password, or takes a uid from the Umeng OAuth callback, fills
 * the user field with the pending account, and hands the request to VEChatManager.LoginToServer
 * together with the last known coordinates. The result arrives later on loginReceiver, which is
 * registered in onCreate and unregistered in onDestroy, so answers only reach this screen while it
 * exists. Because the receiver reads the user field, each request sets user before login() runs.
 * login() saves that user and opens the loading dialog that the receiver later dismisses.
 */
package com.zenbeza.social.main.login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.sport.activity.BMITestActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.setting.SettingNetworkActivity;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.pojo.LoginResponse;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.RegularUtil;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.ClearEditText;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.util.Map;

/**
 * Log in with a phone number or an email and a password, or through WeChat, Weibo or QQ (User type 1, 2, 3).
 * The account is kept in the User file; the server answers on the "login_action" broadcast, and on success
 * the main screen opens. Register and forgotten password come back with "name" and "psw".
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = LoginActivity.class.getSimpleName();
	private static final int REQUEST_REGISTER = 1;
	private static final int REQUEST_FORGET = 2;
	private ClearEditText login_account;
	private ClearEditText login_password;
	private Dialog dialog;
	/**
	 * Account of the login in progress. It is null until the first request from this screen and is
	 * then kept, so each new attempt overwrites it, and it gets the server's user_id on success.
	 */
	private User user;
	/** Signed up just now: the first sign-in asks for the profile (BMITestActivity in its registration mode), which then opens the main screen. */
	private boolean registered;

	/**
	 * Handles every login broadcast while registered. A missing msg extra reads as -1 and counts
	 * like 0, and success also needs a parsed response with error_code 0. For example, msg 0 with
	 * error_code 0 saves the user and leaves, a non-zero error_code shows its remind, and null or
	 * empty json shows the generic failure toast.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the answer to a login started here (the service's own background login also sends it).
			if (user == null) {
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			int msg = intent.getIntExtra(VEChatManager.BROADCAST_EXTRA_DATA_MSG, -1);
			String json = intent.getStringExtra(VEChatManager.BROADCAST_EXTRA_DATA);
			Lug.i(TAG, "login_action------->" + msg + "  " + json);
			LoginResponse response = json == null || json.equals("") ? null : new Gson().fromJson(json, LoginResponse.class);
			if ((msg == 0 || msg == -1) && response != null && response.error_code == 0) {
				user.setUser_id(response.user_id);
				SerializeUtils.serialization(User.FILENAME, user);
				MainTabActivity.isHttpInformation = true;
				ZenbezaSocialApplication.getInstance().setIsloginFaile(false);
				startActivity(registered ? new Intent(mContext, BMITestActivity.class).putExtra("isRegister", true)
						: new Intent(mContext, MainTabActivity.class));
				finish();
			} else if (response != null) {
				NetErrorCode.showErrorRemind(mContext, response.error_code);
			} else {
				ToastUtil.showTextToast(mContext, getString(R.string.log_in_failure));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		login_account = (ClearEditText) findViewById(R.id.login_account);
		login_password = (ClearEditText) findViewById(R.id.login_password);
		int[] buttons = { R.id.login_btn, R.id.login_register, R.id.login_forget, R.id.login_network, R.id.login_wechat,
				R.id.login_weibo, R.id.login_qq };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		// Pre-fills the field only for a saved password account (type 0): its email when that is
		// non-empty, otherwise its phone. Third-party accounts leave the field blank.
		User stored = (User) SerializeUtils.deserialization(User.FILENAME);
		if (stored != null && stored.getType() == 0) {
			login_account.setText(stored.getEmail() != null && !stored.getEmail().equals("") ? stored.getEmail() : stored.getPhone());
		}
		if (getIntent().getBooleanExtra("usLoginFaile", false)) {
			ToastUtil.showTextToast(mContext, getString(R.string.log_in_failure));
		}
		// Registered here so the receiver exists before any click can send a request.
		registerReceiver(loginReceiver, new IntentFilter(VEChatManager.LOGIN_ACTION));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(loginReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			handleLogin();
			break;
		case R.id.login_register:
			startActivityForResult(new Intent(mContext, RegisterActivity.class), REQUEST_REGISTER);
			break;
		case R.id.login_forget:
			startActivityForResult(new Intent(mContext, ForgetpwdActivity.class), REQUEST_FORGET);
			break;
		case R.id.login_network:
			startActivity(new Intent(mContext, SettingNetworkActivity.class));
			break;
		case R.id.login_wechat:
			thirdLogin(SHARE_MEDIA.WEIXIN, 1);
			break;
		case R.id.login_weibo:
			thirdLogin(SHARE_MEDIA.SINA, 2);
			break;
		case R.id.login_qq:
			thirdLogin(SHARE_MEDIA.QQ, 3);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			login_account.setText(data.getStringExtra("name"));
			login_password.setText(data.getStringExtra("psw"));
			// Only a result from the register screen sets registered; a later forgotten-password
			// result clears it again.
			registered = requestCode == REQUEST_REGISTER;
		}
	}

	private void handleLogin() {
		String account = login_account.getText().toString().trim();
		String psw = login_password.getText().toString();
		if (account.equals("")) {
			login_account.setShakeAnimation();
			ToastUtil.showTextToast(mContext, getString(R.string.phone_no));
			return;
		}
		// An '@' anywhere picks the email rule; otherwise the account must pass the mobile-number
		// rule. Each failed check shakes its field and stops before any request is sent.
		boolean isEmail = account.contains("@");
		if (isEmail ? !RegularUtil.isEmail(account) : !RegularUtil.isMobileNO(account)) {
			login_account.setShakeAnimation();
			ToastUtil.showTextToast(mContext, getString(isEmail ? R.string.pls_input_vaild_email : R.string.pls_input_vaild_phone));
			return;
		}
		if (psw.equals("")) {
			login_password.setShakeAnimation();
			ToastUtil.showTextToast(mContext, getString(R.string.password_empty_remind));
			return;
		}
		if (!RegularUtil.isVaildPassword(psw)) {
			login_password.setShakeAnimation();
			ToastUtil.showTextToast(mContext, getString(R.string.pls_input_vaild_password));
			return;
		}
		// A fresh User per attempt holds only the email or phone, the password and type 0. It is
		// created after all checks pass, so the receiver ignores broadcasts until the first valid
		// attempt.
		user = new User();
		if (isEmail) {
			user.setEmail(account);
		} else {
			user.setPhone(account);
		}
		user.setPsw(psw);
		user.setType(0);
		login(account, psw, 0, "", "");
	}

	/**
	 * Saves the pending user, shows a loading dialog that the receiver dismisses, and sends the
	 * request; name and icon are passed through as given.
	 */
	private void login(String account, String psw, int type, String name, String icon) {
		SerializeUtils.serialization(User.FILENAME, user);
		dialog = LoadingDialogUtil.createLoadingDialog(mContext, getString(R.string.logging), true);
		Map<String, String> locaMap = ZenbezaSocialApplication.getInstance().getLocationMap();
		// A missing location map or key is sent as an empty string rather than failing.
		String lng = locaMap != null && locaMap.get("getLongitude") != null ? locaMap.get("getLongitude") : "";
		String lat = locaMap != null && locaMap.get("getLatitude") != null ? locaMap.get("getLatitude") : "";
		VEChatManager.getInstance().LoginToServer(lng, lat, account, psw, type, name, icon);
	}

	private void thirdLogin(final SHARE_MEDIA media, final int type) {
		UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.login");
		controller.doOauthVerify(mContext, media, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A null bundle or an empty uid ends here with the failure toast and sends
				// nothing.
				String uid = value == null ? null : value.getString("uid");
				if (uid == null || uid.equals("")) {
					ToastUtil.showTextToast(mContext, getString(R.string.log_in_failure));
					return;
				}
				// The platform uid is stored as the phone, with an empty password and the
				// platform's type (1 to 3). The request is sent with the uid as account and type
				// 1.
				user = new User();
				user.setPhone(uid);
				user.setPsw("");
				user.setType(type);
				login(uid, "", 1, "", "");
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				// An OAuth error only shows a toast; start and cancel do nothing, so no loading
				// dialog is left open.
				ToastUtil.showTextToast(mContext, getString(R.string.log_in_failure));
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}
}
