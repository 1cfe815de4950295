/*
 * Drives a password-reset screen that reuses the activity_register layout with the nickname,
 * protocol and network views hidden. The user enters a phone number or email and requests a code
 * through sendVerificationCode, and a 60-second countdown on btn_sendCode then runs from a Timer
 * through timeHandler. Below Android M, SmsObserver watches the SMS provider, and getSmsFromPhone
 * copies the first run of four or more digits from a recent message into the code field.
 * handleRegister validates every field with checkInputRemind, sends the MD5 of the new password
 * with the code to sns/forget_pwd, and on success returns the account and typed password through
 * setResult.
 */
package com.zenbeza.social.main.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.AboutActivity;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.BaseResponseObject;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.RegularUtil;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.ClearEditText;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码页面
 */
@SuppressLint("HandlerLeak")
public class ForgetpwdActivity extends BaseActivity {
	private final String TAG = ForgetpwdActivity.class.getSimpleName();
	private ClearEditText register_phone_edit, register_password_edit,
			register_password_two_edit, register_nickName;
	private TitleView titleView;
	private ClearEditText register_valid_edit;
	private Button btn, btn_sendCode;
	/**
	 * Application context set in onCreate, used for the language lookup, the request queue, the
	 * title text and network-error toasts.
	 */
	private Context mContext;
	private User user;
	/**
	 * Counts down from 60 in startTask; the timer thread decrements it after each message it
	 * sends.
	 */
	private int time; // 获取验证码的时间
	private Timer mTimer;
	private TimerTask mTask;
	private SmsObserver smsObserver;
	/**
	 * Android's SMS content provider URI, which is both observed for changes and queried by
	 * getSmsFromPhone.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	private View register_phone_layout;
	private TextView tv_protocol;
	private ClearEditText register_email_edit;
	/**
	 * Decides whether the account field is validated as an email or as a mobile number, and the
	 * text watcher updates it only while isJudge is true.
	 */
	private boolean isEmailregister = false;
	/**
	 * Set to false in onCreate when DeviceUtils.getLanguageInt returns more than 2, which fixes
	 * the screen in email mode and stops the text watcher from switching.
	 */
	private boolean isJudge = true;
	/**
	 * Has no message handling of its own and only supplies the thread on which SmsObserver's
	 * onChange runs, which is the main thread because the handler is created there.
	 */
	@SuppressLint("HandlerLeak")
	public Handler smsHandler = new Handler() {
	};
	/**
	 * Receives the countdown from the timer thread so the button is only changed on the main
	 * thread. Non-negative what values show the remaining seconds, and the first negative value,
	 * -1, cancels the timer and restores the button.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what >= 0) {
				btn_sendCode.setText(msg.what
						+ getResources().getString(R.string.befor_noti));
			} else {
				mTimer.cancel();
				btn_sendCode.setEnabled(true);
				btn_sendCode.setText(getResources().getString(
						R.string.egin_send));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mContext = ZenbezaSocialApplication.getInstance().getmContext();
		// The observer is registered only below API 23, so on newer versions smsObserver stays
		// null, and onDestroy checks for that before unregistering.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// 注册短信变化监听
			smsObserver = new SmsObserver(this, smsHandler);
			this.getContentResolver().registerContentObserver(SMS_INBOX, true,
					smsObserver);
		}
		
		if(DeviceUtils.getLanguageInt(mContext) > 2) {
			isEmailregister = true;
			isJudge = false;
		}
		// initView must run before addViewListener, because the listeners are attached to the
		// views that initView looks up.
		initView();
		addViewListener();
	}

	/**
	 * 初始化view参数
	 */
	private void initView() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setBackBtnText(mContext.getString(R.string.forget_password));// 忘记密码

		register_phone_layout = (View) findViewById(R.id.register_phone_layout);
		register_phone_edit = (ClearEditText) findViewById(R.id.register_phone);

		register_valid_edit = (ClearEditText) findViewById(R.id.register_valid);

		register_email_edit = (ClearEditText) findViewById(R.id.register_email);

		register_password_edit = (ClearEditText) findViewById(R.id.register_password);
		register_password_two_edit = (ClearEditText) findViewById(R.id.again_register_password);
		register_nickName = (ClearEditText) findViewById(R.id.register_nickname);

		tv_protocol = (TextView) findViewById(R.id.agree_protro);
		btn = (Button) findViewById(R.id.register_btn);

		btn_sendCode = (Button) findViewById(R.id.get_vaild_number);
		// Hides the registration-only views and relabels the submit button, so the shared layout
		// serves as a reset form.
		register_nickName.setVisibility(View.GONE);
		tv_protocol.setVisibility(View.GONE);
		findViewById(R.id.register_network).setVisibility(View.GONE);
		btn.setText(R.string.confirm);

		btn_sendCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendVerificationCode(); // 发送验证码
			}
		});

	}

	/**
	 * 开启计时器在获取验证码时
	 */
	private void startTask() {
		time = 60;
		mTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				// time-- sends the current value and then decrements it, so messages run 60, 59, …
				// 0 and then -1, which makes timeHandler cancel the timer; with a delay of 0 and a
				// 1000 ms period, that takes about 61 seconds.
				timeHandler.sendEmptyMessage(time--);
			}
		};
		mTimer.schedule(mTask, 0, 1000);
	}

	/**
	 * 设置按钮的监听
	 */
	private void addViewListener() {
		// Clears the right button's background and makes the left button close the screen.
		titleView.setRightBtnBackgroudDrawable(null);
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		tv_protocol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ForgetpwdActivity.this,
						AboutActivity.class));

			}
		});

		register_phone_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text leaves the current mode unchanged; otherwise, an "@" anywhere in the
				// account switches validation to email, and its absence switches it back to mobile
				// number.
				if (!s.toString().equals("") && isJudge) {
					if (s.toString().contains("@")) {
						isEmailregister = true;
					} else {
						isEmailregister = false;
					}
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling the timer stops further messages to timeHandler once the activity is gone,
		// and the observer is unregistered only if onCreate registered it.
		if (mTimer != null)
			mTimer.cancel();
		if (smsObserver != null)
			getContentResolver().unregisterContentObserver(smsObserver);
	}

	/***
	 * 获取手机所在验证码的号码
	 */
	public void getSmsFromPhone() {
		ContentResolver cr = getContentResolver();
		// Selects only messages whose date column is newer than ten minutes ago, that is, 10 × 60
		// × 1000 = 600000 ms before now.
		String where = "date >  "
				+ (System.currentTimeMillis() - 10 * 60 * 1000);
		Cursor cur = cr.query(SMS_INBOX, null, where, null, null);
		if (null == cur)
			return;
		try {
			// Only the first row in the provider's default order is read. The regex takes the
			// first run of at least four digits, so a body such as "code 482913 valid 5 min" fills
			// in 482913.
			if (cur.getColumnCount() > 0 && cur.moveToNext()) {
				String body = cur.getString(cur.getColumnIndex("body"));
				Pattern pattern = Pattern.compile("\\d{4,}");
				Matcher matcher = pattern.matcher(body);
				if (matcher.find()) {
					register_valid_edit.setText(matcher.group());
				}
			}
		} finally {
			// Closing in finally releases the cursor even if reading the body throws.
			cur.close();
		}
	}

	/**
	 * 忘记密码请求
	 * 
	 * @param view
	 */
	public void handleRegister(View view) {
		if (checkInputRemind()) {
			// The same random token goes into both the query parameters and the headers built by
			// creatHttpHeadMap.
			final String token = HttpContent.createRandomToken();
			final String account = register_phone_edit.getText().toString();
			// Only the MD5 digest of the new password is sent; checkInputRemind has already
			// confirmed that the confirmation field matches.
			final String password = StringUtil
					.getMD5Str(register_password_edit.getText().toString());

			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("user_id", account);
			paramsMap.put("new_pwd", password);
			paramsMap.put("lang",
					DeviceUtils.getLanguageInt(mContext) + "");
			paramsMap.put("token", token);
			paramsMap.put("code", register_valid_edit.getText().toString());

			String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
			String baseUrl = ZenbezaSocialApplication.getInstance()
					.getWebApiBaseUrl() + "sns/forget_pwd";
			String url = baseUrl + "?" + parmasString;
			// 参数中含密码和验证码，日志中不输出
			Lug.v(TAG, "忘记密码url--------------->" + baseUrl);
			Class responseClass = BaseResponseObject.class;
			final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(
					ForgetpwdActivity.this,
					getString(R.string.forget_psw_loading), false);
			// The request is a GET whose URL carries all the parameters, and the response is
			// parsed into BaseResponseObject; both callbacks dismiss the loading dialog before
			// doing anything else.
			GsonRequest<BaseResponseObject> request = new GsonRequest<BaseResponseObject>(
					url, responseClass, HttpContent.creatHttpHeadMap(token),
					new Response.Listener<BaseResponseObject>() {

						@Override
						public void onResponse(BaseResponseObject response) {
							loadingDialog.dismiss();
							// An error_code of 0 means success, and any other code is handed to
							// NetErrorCode to show a message.
							if (response.error_code == 0) {
								ToastUtil.showTextToast(
										ForgetpwdActivity.this,
										ForgetpwdActivity.this
												.getResources().getString(
														R.string.foget_success));
								// The result intent carries the account under "name" and the typed
								// password under "psw", not the MD5 value that was sent to the
								// server.
								Intent data = new Intent();
								data.putExtra("name", register_phone_edit
										.getText().toString());
								data.putExtra("psw", register_password_edit
										.getText().toString());
								setResult(Activity.RESULT_OK, data);
								finish();
							} else {
								NetErrorCode.showErrorRemind(
										ForgetpwdActivity.this, response.error_code);
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							loadingDialog.dismiss();
							ToastUtil
									.showTextToast(
											mContext,
											ForgetpwdActivity.this
													.getResources()
													.getString(
															R.string.network_error));
						}
					});

			SingleRequestManager.getInstance(mContext).addToRequestQueue(
					request);
		}
	}

	/**
	 * Prefers the email field when it has text and otherwise falls back to the phone field.
	 */
	private String returnName() {
		if ((register_email_edit.getText().toString() != null)
				&& !(register_email_edit.getText().toString().equals(""))) {
			return register_email_edit.getText().toString();
		} else {
			return register_phone_edit.getText().toString();
		}
	}

	public void handleGetValidNumber(View view) {

	}

	/**
	 * 发送验证码
	 */
	public void sendVerificationCode() {
		// The phone field holds either a phone number or an email, checked according to
		// isEmailregister, and an invalid value returns before any request is made.
		String phone = register_phone_edit.getText().toString();
		if (phone.equals("")) {
			ToastUtil.showTextToast(this, getString(R.string.account_no));
			return;
		}

		if (isEmailregister) {
			if (!RegularUtil.isEmail(phone)) {
				ToastUtil.showTextToast(this,
						getString(R.string.pls_input_vaild_email));
				return;
			}

		} else {
			if (!RegularUtil.isMobileNO(phone)) {
				ToastUtil.showTextToast(this,
						getString(R.string.pls_input_vaild_phone));
				return;
			}
		}

		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		paramsMap.put("user_id", phone);
		paramsMap.put("lang",
				DeviceUtils.getLanguageInt(mContext) + "");
		paramsMap.put("action", "forget");
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()
				+ "sns/verify_code?" + parmasString;
		Lug.v(TAG, "验证码url---------------->" + url);
		Class responseClass = BaseResponseObject.class;
		final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(
				ForgetpwdActivity.this, getString(R.string.get_verification_code),
				false);
		GsonRequest<BaseResponseObject> request = new GsonRequest<BaseResponseObject>(
				url, responseClass, HttpContent.creatHttpHeadMap(token),
				new Response.Listener<BaseResponseObject>() {

					@Override
					public void onResponse(BaseResponseObject response) {
						loadingDialog.dismiss();
						if (response.error_code == 0) {
							ToastUtil
									.showTextToast(
											ForgetpwdActivity.this,
											ForgetpwdActivity.this
													.getResources()
													.getString(
															R.string.send_verification_code_success));
							// Disabling the button before the countdown prevents repeat requests,
							// and timeHandler re-enables it once the count goes below zero.
							btn_sendCode.setEnabled(false);
							startTask();
						} else {
							NetErrorCode.showErrorRemind(ForgetpwdActivity.this, response.error_code);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						loadingDialog.dismiss();
						ToastUtil
								.showTextToast(
										mContext,
										ForgetpwdActivity.this
												.getResources()
												.getString(
														R.string.network_error));
					}
				});

		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);

	}

	/**
	 * 对用户输入信息短期格式的提示
	 */
	private boolean checkInputRemind() {
		// Both passwords are trimmed before being checked and compared, so leading and trailing
		// spaces do not affect the match.
		String password = register_password_edit.getText().toString().trim();
		String new_password = register_password_two_edit.getText().toString()
				.trim();
		boolean isVaild = false;
		String phone = register_phone_edit.getText().toString();

		// Checks run in a fixed order: account present, account format, code, password, password
		// rules, confirmation, then match. The first failure shows a toast, shakes that field
		// (except on a mismatch), and leaves isVaild false.
		if (phone.equals("")) {
			ToastUtil.showTextToast(this, getString(R.string.account_no));
			isVaild = false;
			register_phone_edit.setShakeAnimation();
		} else {
			if (isEmailregister) {
				if (!RegularUtil.isEmail(phone)) {
					ToastUtil.showTextToast(this,
							getString(R.string.pls_input_vaild_email));
					isVaild = false;
					register_phone_edit.setShakeAnimation();
					return isVaild;
				}

			} else {
				if (!RegularUtil.isMobileNO(phone)) {
					ToastUtil.showTextToast(this,
							getString(R.string.pls_input_vaild_phone));
					isVaild = false;
					register_phone_edit.setShakeAnimation();
					return isVaild;
				}
			}

			if (register_valid_edit.getText().toString().trim().equals("")) {
				ToastUtil.showTextToast(this, getString(R.string.vaild_no));
				isVaild = false;
				register_valid_edit.setShakeAnimation();
			} else {
				if (password.equals("")) {
					ToastUtil.showTextToast(this,
							getString(R.string.password_empty_remind));
					isVaild = false;
					register_password_edit.setShakeAnimation();
				} else {
					if (!RegularUtil.isVaildPassword(password)) {
						ToastUtil.showTextToast(
								this,
								getString(R.string.pls_input_vaild_password));
						isVaild = false;
						register_password_edit.setShakeAnimation();
					} else {
						if (new_password.equals("")) {
							ToastUtil
									.showTextToast(
											this,
											getString(R.string.password_empty_remind_new));
							isVaild = false;
							register_password_two_edit.setShakeAnimation();
						} else {
							// Only this branch sets true, so the method returns true only when
							// every earlier check passed and both passwords are equal.
							if (password.equals(new_password)) {
								isVaild = true;
							} else {
								ToastUtil
										.showTextToast(
												this,
												getString(R.string.passwords_do_not_match));
								isVaild = false;
							}
						}
					}
				}
			}
		}
		return isVaild;
	}

	/**
	 * 内部类
	 * 
	 * @description监听短信
	 */
	class SmsObserver extends ContentObserver {
		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Every change in the SMS provider rereads recent messages, so a newly arrived code
			// fills the field without any user action.
			getSmsFromPhone();
		}
	}

}
