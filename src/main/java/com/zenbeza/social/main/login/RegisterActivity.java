/*
 * Implements the sign-up screen, where the user enters an account (a phone number or an email), a
 * verification code, a password typed twice and a nickname. The text watcher on the account field
 * sets isEmailregister, and both sendVerificationCode and checkInputRemind read that flag to
 * decide which format check to apply. Requesting a code calls sns/verify_code, and on success the
 * send button is disabled while a Timer and timeHandler run a countdown. handleRegister validates
 * the input, sends an MD5 of the password to sns/register and returns the entered account data to
 * the caller as the activity result. Below API 23 an SMS content observer tries to fill in the
 * code automatically.
 */
package com.zenbeza.social.main.login;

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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.setting.SettingNetworkActivity;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.BaseResponseObject;
import com.zenbeza.social.net.pojo.RegisterResponse;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.util.CustomLinkMovementMethod;
import com.zenbeza.social.util.CustomURLSpan;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.RegularUtil;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.ClearEditText;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {

	/**
	 * Log tag used when printing the verify-code request URL.
	 */
	private String TAG = RegisterActivity.class.getSimpleName();
	/**
	 * Created anew by each startTask call; timeHandler cancels it when the countdown passes zero,
	 * and onDestroy cancels it too.
	 */
	private Timer mTimer;

	private TimerTask mTask;

	/**
	 * Countdown seconds, written only by the timer thread through time--; the value is carried to
	 * the UI thread as Message.what.
	 */
	private int time;

	/**
	 * Root SMS provider URI, used both for the observer registration and for the query in
	 * getSmsFromPhone.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");

	private Button btn_sendCode;

	private View register_phone_layout;

	private ClearEditText register_phone_edit;

	private ClearEditText register_password_edit;

	private ClearEditText register_password_two_edit;

	private ClearEditText register_email_edit;

	private ClearEditText register_valid_edit;

	private ClearEditText register_nickName;

	private TextView tv_protocol;

	private TitleView titleView;
	/**
	 * 是否是邮箱注册
	 */
	private boolean isEmailregister = false;

	/**
	 * When false, the account-type watcher is frozen, so isEmailregister keeps the value onCreate
	 * gave it.
	 */
	private boolean isJudge = true;

	/**
	 * Non-null only when the observer was registered, which lets onDestroy know whether to
	 * unregister it.
	 */
	private SmsObserver smsObserver;

	// 初始化监听handler类

	public Handler smsHandler = new Handler() {

	};
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// SMS observing is set up only below API 23; on newer devices the user types the code by
		// hand.
		if (Build.VERSION.SDK_INT < 23) {
			// 注册短信变化监听
			smsObserver = new SmsObserver(this, smsHandler);
			getContentResolver().registerContentObserver(SMS_INBOX, true,
					smsObserver);
		}
		// 语言编号大于2时固定为邮箱注册，不再根据输入切换
		if (DeviceUtils.getLanguageInt(mContext) > 2) {
			isEmailregister = true;
			isJudge = false;
		}
		// initView must run before addViewListener, because the listeners are attached to views
		// that initView looks up.
		initView();
		addViewListener();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setBackBtnText(mContext.getString(R.string.register));
		register_phone_layout = findViewById(R.id.register_phone_layout);
		register_phone_edit = (ClearEditText) findViewById(R.id.register_phone);
		register_valid_edit = (ClearEditText) findViewById(R.id.register_valid);
		register_email_edit = (ClearEditText) findViewById(R.id.register_email);
		register_password_edit = (ClearEditText) this
				.findViewById(R.id.register_password);
		register_password_two_edit = (ClearEditText) this
				.findViewById(R.id.again_register_password);
		register_nickName = (ClearEditText) findViewById(R.id.register_nickname);

		tv_protocol = (TextView) findViewById(R.id.agree_protro);
		btn_sendCode = (Button) findViewById(R.id.get_vaild_number);
		// The two strings are joined with one space, and only the agreement part becomes a link.
		String protocolText = getResources().getString(R.string.agree_protol);
		String agreementText = getResources().getString(
				R.string.registration_agreement);
		SpannableString sp = new SpannableString(protocolText + " "
				+ agreementText);
		sp.setSpan(new CustomURLSpan("agreement", mContext, ""),
				protocolText.length() + 1, protocolText.length()
						+ agreementText.length() + 1,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		sp.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.appointment_item_result_title_text_color)),
				protocolText.length() + 1, protocolText.length()
						+ agreementText.length() + 1,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_protocol.setText(sp);
		// Without a movement method the URL span would show but would not respond to taps.
		tv_protocol.setMovementMethod(new CustomLinkMovementMethod());

		btn_sendCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 获取验证码 */
				sendVerificationCode();
			}
		});

		findViewById(R.id.register_network).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext,
								SettingNetworkActivity.class));
					}
				});

	}

	private void addViewListener() {
		// 标题栏返回按钮
		titleView.setRightBtnBackgroudDrawable(null);
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 结束自己
				finish();
			}
		});

		// 验证注册账号是手机号还是邮箱号
		register_phone_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field leaves the last detected mode in place, so clearing the text does
				// not switch back to phone mode.
				if (s.toString().equals("")) {
					return;
				} else {
					// 注册方式已锁定时不进行账号状态的切换
					if (!isJudge) {
						return;
					}
				}

				// Any "@" switches to email mode. For example, "a@b" gives email and "13800000000"
				// gives phone; the format itself is checked later.
				if (s.toString().contains("@")) {
					isEmailregister = true;

				} else {
					isEmailregister = false;
				}
			}
		});

	}

	// 读取短信内容
	public void getSmsFromPhone() {
		// Called by SmsObserver on every change to the SMS provider, and fills the code field with
		// the first digit run it finds.
		ContentResolver cr = getContentResolver();
		// 只查最近10分钟内的短信
		String where = "date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
		Cursor cur = cr.query(SMS_INBOX, null, where, null, null);
		if (null == cur) { // 如果游标对象为空
			return;
		} else if (cur.getColumnCount() > 0) {
			// Only the first row the query returns is read; no sort order is requested.
			if (cur.moveToNext()) {
				String body = cur.getString(cur.getColumnIndex("body"));
				// 验证码为至少4位的数字
				Pattern pattern = Pattern.compile("\\d{4,}");
				// 正则表达式的匹配器
				Matcher matcher = pattern.matcher(body);
				// find() takes the first run of four or more digits. For example, "code 123456,
				// valid 5 min" gives "123456".
				if (matcher.find()) {
					register_valid_edit.setText(matcher.group());
				}
			}
		}
		cur.close();

	}

	/**
	 * Runs onChange on smsHandler; the Context argument is not stored.
	 */
	class SmsObserver extends ContentObserver {

		/**
		 * Creates a content observer.
		 * 
		 * @param handler
		 *            The handler to run {@link #onChange} on, or null if none.
		 */
		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			getSmsFromPhone();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer thread from posting more countdown messages after the
		// activity is gone.
		if (null != mTimer) {
			mTimer.cancel();
		}
		if (null != smsObserver) {
			getContentResolver().unregisterContentObserver(smsObserver);
			smsObserver = null;
		}

	}

	private void startTask() {
		// The first tick fires at once with 60, then one per second: 60, 59, … 0. The 62nd tick
		// sends -1, which stops the timer and restores the button about 61 seconds later.
		time = 60;
		mTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				// Post-decrement sends the current value and then lowers it; the Handler moves the
				// UI update onto the main thread.
				timeHandler.sendEmptyMessage(time--);
			}
		};
		mTimer.schedule(mTask, 0, 1000);

	}

	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each value from 0 upward is shown as seconds left. The first negative value ends the
			// countdown, re-enables the button and shows the resend text.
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

	public void handleRegister(View v) {
		// 判断注册输入信息
		if (checkInputRemind()) {
			// 生成令牌
			String token = HttpContent.createRandomToken();
			// 得到密码的MD5值
			String account = register_phone_edit.getText().toString();
			// Only the MD5 digest of the password is sent; the plain text stays on the device,
			// except for the result intent below.
			String password = StringUtil.getMD5Str(register_password_edit
					.getText().toString());
			String nick = register_nickName.getText().toString();
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("user_id", account);
			paramsMap.put("token", token);
			paramsMap.put("password", password);
			paramsMap.put("code", register_valid_edit.getText().toString());
			paramsMap.put("lang",
					DeviceUtils.getLanguageInt(mContext)
							+ "");
             // The nickname is URL-encoded before it is added to the map; the other values go in
             // as they are.
             paramsMap.put("nick", URLEncoder.encode(nick));

			String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
			String url = ZenbezaSocialApplication.getInstance()
					.getWebApiBaseUrl()
					+ "sns/register?"
					+ parmasString;
			// 请求参数含密码摘要，日志中不输出
			Lug.v("requestUrl", ZenbezaSocialApplication.getInstance()
					.getWebApiBaseUrl() + "sns/register");
			Class<RegisterResponse> c = RegisterResponse.class;
			// The loading dialog is dismissed in both the success and the error callbacks, so it
			// stays open until Volley replies.
			final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(
					RegisterActivity.this,
					getString(R.string.register_ing), false);

			GsonRequest<RegisterResponse> request = new GsonRequest<RegisterResponse>(
					url, c, HttpContent.creatHttpHeadMap(token),
					new Response.Listener<RegisterResponse>() {
						@Override
						public void onResponse(RegisterResponse beanObject) {
							loadingDialog.dismiss();
							// error_code 0 means the registration succeeded; any other code is
							// turned into a message by NetErrorCode.
							if (beanObject.error_code == 0) {
								ToastUtil
										.showTextToast(
												RegisterActivity.this,
												getResources().getString(
														R.string.register_success));
								// 注册成功结果携带返回数据
								// 账号 密码 为了退出时候返回登录界面 回填用
								Intent data = new Intent();
								// The extras name, psw and nick let the caller pre-fill its login
								// form. psw is the plain text, not the digest.
								data.putExtra("name", register_phone_edit
										.getText().toString());
								data.putExtra("psw", register_password_edit
										.getText().toString());
								data.putExtra("nick", register_nickName
										.getText().toString());
								setResult(RESULT_OK, data);
								finish();
							} else {
								NetErrorCode.showErrorRemind(
										RegisterActivity.this,
										beanObject.error_code);
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							loadingDialog.dismiss();
							// Network or parse failures show the raw VolleyError text.
							ToastUtil.showTextToast(mContext,error.toString());
						}
					});
			SingleRequestManager.getInstance(mContext).addToRequestQueue(
					request);
		}
	}

	/*
	 * 获取验证码
	 */
	public void sendVerificationCode() {
		// token, user_id, action, lang
		// 用户名
		String phone = register_phone_edit.getText().toString();
		// Repeats only the account checks of checkInputRemind, because a code can be requested
		// before the other fields are filled in.
		if (phone.equals("")) {// 用户名未填写
			register_phone_edit.setShakeAnimation();
			ToastUtil.showTextToast(this, getString(R.string.phone_no));
			return;
		} else {
			// 进行邮箱 或者手机号的判断
			if (isEmailregister) {
				if (!RegularUtil.isEmail(phone)) {
					ToastUtil.showTextToast(this,
							getString(R.string.pls_input_vaild_email));
					register_phone_edit.setShakeAnimation();
					return;
				}

			} else {
				if (!RegularUtil.isMobileNO(phone)) {
					ToastUtil.showTextToast(this,
							getString(R.string.pls_input_vaild_phone));
					 
					register_phone_edit.setShakeAnimation();
					return;
				}
			}
		}
		// 产生令牌
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		paramsMap.put("user_id", phone);
		// action "register" is sent together with the account, token and language number.
		paramsMap.put("action", "register");
		paramsMap.put("lang", DeviceUtils.getLanguageInt(mContext)+ "");
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);

		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()
				+ "sns/verify_code?" + parmasString;
		Lug.v(TAG, "验证码url---------------->" + url);
		Class<BaseResponseObject> c = BaseResponseObject.class;
		final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(
				RegisterActivity.this,
				getString(R.string.get_verification_code), false);

		GsonRequest<BaseResponseObject> request = new GsonRequest<BaseResponseObject>(
				url, c, HttpContent.creatHttpHeadMap(token),
				new Response.Listener<BaseResponseObject>() {
					@Override
					public void onResponse(BaseResponseObject beanObject) {
						loadingDialog.dismiss();
						if (beanObject.error_code == 0) {
							ToastUtil
									.showTextToast(
											RegisterActivity.this,
											getResources()
													.getString(
															R.string.send_verification_code_success));
							// 验证码发送后，设置界面的按钮无效，定时1分钟，才有效。
							btn_sendCode.setEnabled(false);
							startTask();
						} else {
							NetErrorCode.showErrorRemind(
									RegisterActivity.this,
									beanObject.error_code);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
						ToastUtil.showTextToast(mContext,error.toString());
					}
				});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}

	// 检查注册信息是否正确
	private boolean checkInputRemind() {
		// Password, confirmation and nickname are trimmed before the checks, so input made only of
		// spaces counts as empty.
		String password = register_password_edit.getText().toString().trim();
		String new_password = register_password_two_edit.getText().toString()
				.trim();
		String nickName = register_nickName.getText().toString().trim();
		// 用户名
		String phone = register_phone_edit.getText().toString();
		boolean fla = true;
		// Account failures return at once; the later failures fall through to the single return
		// with fla set to false.
		if (phone.equals("")) {// 用户名未填写
			ToastUtil.showTextToast(this, getString(R.string.phone_no));
			fla = false;
			register_phone_edit.setShakeAnimation();
			return fla;
		} else {
			// 进行邮箱 或者手机号的判断
			if (isEmailregister) {
				if (!RegularUtil.isEmail(phone)) {
					ToastUtil.showTextToast(this,
							getString(R.string.pls_input_vaild_email));
					fla = false;
					register_phone_edit.setShakeAnimation();
					return fla;
				}

			} else {
				if (!RegularUtil.isMobileNO(phone)) {
					ToastUtil.showTextToast(this,
							getString(R.string.pls_input_vaild_phone));
					fla = false;
					register_phone_edit.setShakeAnimation();
					return fla;
				}
			}
		}

		if (register_valid_edit.getText().toString().trim().equals("")) {// 验证码
			ToastUtil.showTextToast(this, getString(R.string.vaild_no));
			fla = false;
			register_valid_edit.setShakeAnimation();
		} else if (password.equals("")) {// 密码未填写
			ToastUtil.showTextToast(this,
					getString(R.string.password_empty_remind));
			fla = false;
			register_password_edit.setShakeAnimation();
		} else if (!RegularUtil.isVaildPassword(password)) {// 密码格式不合法

			ToastUtil.showTextToast(this,
					getString(R.string.pls_input_vaild_password));
			fla = false;
			register_password_edit.setShakeAnimation();

		} else if (new_password.equals("")) {// 密码未填写
			ToastUtil.showTextToast(this,
					getString(R.string.password_empty_remind_new));
			fla = false;
			register_password_two_edit.setShakeAnimation();
		} else if (!password.equals(new_password)) {// 两次密码输入不一致
			ToastUtil.showTextToast(this,
					getString(R.string.passwords_do_not_match));

			fla = false;
		} else if (nickName.equals("")) {
			ToastUtil.showTextToast(this,
					getString(R.string.please_enter_nickname));
			fla = false;
			register_nickName.setShakeAnimation();
		}
		// true only when every branch above was skipped, which allows handleRegister to build and
		// send the request.
		return fla;
	}

}
