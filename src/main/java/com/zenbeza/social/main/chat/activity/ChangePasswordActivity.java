/*
 * Lets the logged-in user change their password, using fields for the old, new and repeated new
 * password and a button that starts the request. checkInputRemind runs first and stops at the
 * first failed check. The request sends MD5 digests of the old and new passwords to the modify_pwd
 * endpoint. On success the in-memory User gets the new password and is serialized to
 * User.FILENAME. AppManager then finishes its activities and the login screen is started, while
 * server error codes and network failures are reported to the user.
 */
package com.zenbeza.social.main.chat.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.AppManager;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.login.LoginActivity;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.BaseResponseObject;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.RegularUtil;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.ClearEditText;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码页面
 * 
 */
public class ChangePasswordActivity extends BaseActivity {

	private TitleView titleView;
	/**
	 * Old password, new password, and the repeated new password.
	 */
	private ClearEditText ed_old, ed_new, ed_egin;
	private Button btn;

	private String TAG = ChangePasswordActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_psw);
		initView();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.change_psw_titview);
		titleView.setBackBtnText(getResources().getString(R.string.change_psw));
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		titleView.setRightBtnBackgroudDrawable(null);

		ed_old = (ClearEditText) findViewById(R.id.change_psw_old);
		ed_new = (ClearEditText) findViewById(R.id.change_psw_new);
		ed_egin = (ClearEditText) findViewById(R.id.change_psw_egin_new);
		btn = (Button) findViewById(R.id.change_psw_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HttpChangePsw();
			}
		});

	}

	/**
	 * Does nothing when validation fails; checkInputRemind has already shown the reason.
	 */
	private void HttpChangePsw() {
		if (checkInputRemind()) {
			String token = HttpContent.createRandomToken();
			String account = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
			// Both passwords are trimmed and then digested with getMD5Str, so the query carries
			// only the digests.
			String password = StringUtil.getMD5Str(ed_old.getText().toString().trim());
			String newPaw = StringUtil.getMD5Str(ed_new.getText().toString().trim());
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("user_id", account);
			paramsMap.put("new_pwd", newPaw);
			paramsMap.put("token", token);
			paramsMap.put("old_pwd", password);
			String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
			String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/modify_pwd?" + parmasString;
			// 参数含密码摘要，日志中只记录地址部分
			Lug.v(TAG, "修改密码url--------------->" + url.substring(0, url.indexOf('?')));
			final Class c = BaseResponseObject.class;
			final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(this, getString(R.string.change_psw_loading), false);
			GsonRequest<BaseResponseObject> request = new GsonRequest<BaseResponseObject>(url, c, HttpContent.creatHttpHeadMap(token), new Response.Listener<BaseResponseObject>() {

				@Override
				public void onResponse(BaseResponseObject response) {
					loadingDialog.dismiss();
					if (response.error_code == 0) {
						ToastUtil.showTextToast(ChangePasswordActivity.this, getResources().getString(R.string.change_success));
						User user = ZenbezaSocialApplication.getInstance().getUser_2();
						// Stores the plain trimmed new password, read from the field when the
						// response arrives, not its digest.
						user.setPsw(ed_new.getText().toString().trim());
						SerializeUtils.serialization(User.FILENAME, user);

						// The old activities are finished before the login screen is started, so
						// the user must sign in again.
						AppManager.getAppManager().finishAllActivity();
						startActivity(new Intent(mContext, LoginActivity.class));
					} else {
						NetErrorCode.showErrorRemind(ChangePasswordActivity.this, response.error_code);
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					loadingDialog.dismiss();
					ToastUtil.showTextToast(mContext, getResources().getString(R.string.network_error));

				}
			});
			SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
		}

	}

	/**
	 * 对密码输入框内容进行合法性检验;若不合法，提示错误信息
	 * 
	 * @return 合法性检验结果
	 */
	private boolean checkInputRemind() {
		// Checks run in order and stop at the first failure; for example, an empty old password
		// shows only its own toast and shake, whatever the other fields hold.
		boolean isVaild = true;
		String password = ed_old.getText().toString().trim();
		String new_password = ed_new.getText().toString().trim();
		String egin_psw = ed_egin.getText().toString().trim();
		if (password.equals("")) {
			ToastUtil.showTextToast(this, getString(R.string.password_empty_remind));
			isVaild = false;
			ed_old.setShakeAnimation();
		} else if (new_password.equals("")) {
			ToastUtil.showTextToast(this, getString(R.string.new_password_empty_remind));
			isVaild = false;
			ed_new.setShakeAnimation();
		} else if (!RegularUtil.isVaildPassword(new_password)) {
			ToastUtil.showTextToast(this, getString(R.string.pls_input_vaild_password));
			isVaild = false;
			ed_new.setShakeAnimation();
		} else if (egin_psw.equals("")) {
			ToastUtil.showTextToast(this, getString(R.string.password_empty_remind_new));
			isVaild = false;
			ed_egin.setShakeAnimation();
		} else if (!new_password.equals(egin_psw)) {
			ToastUtil.showTextToast(this, getString(R.string.passwords_do_not_match));
			isVaild = false;
		}
		return isVaild;
	}

}
