/*
 * Edits the alias, tag, phone and description the user keeps for one friend, and saves them with a
 * GET request to the friend_commit endpoint. onCreate reads the extras and builds the views. It
 * then fills the three optional fields either from the extras or, when isFragment is set, from a
 * friendinfo_get request. Tapping the right title view sends the trimmed field values. On success
 * the fragment path flags ChatFragment for refresh, asks VEChatManager to reload friend data and
 * closes after one second, while the other path returns the new values to the caller with
 * RESULT_OK.
 */
package com.zenbeza.social.main.chat.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.ChatFragment;
import com.zenbeza.social.main.chat.entity.AddFriendBean;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.widget.ClearEditText;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.BaseResponseObject;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改朋友备注类
 */
public class ChangeFriendAliasActivity extends BaseActivity implements View.OnClickListener {
	// btn
	private TextView chat_back, right_btn;
	/**
	 * Values passed in by the caller; uid is the friend's id, sent as fid when saving and as
	 * friend_uid when loading.
	 */
	private String reMark, tag, phone, describe, uid;
	private ClearEditText ed_remark, ed_tag, ed_phone, ed_describe;
	/**
	 * Chooses both where the optional fields are loaded from at start and how a successful save
	 * ends the screen.
	 */
	private boolean isFragment = false;

	/**
	 * Used only to delay finish() after the success toast on the fragment path.
	 */
	private Handler handler = new Handler();

	private String TAG = ChangeFriendAliasActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updata_information);
		Intent intent = getIntent();
		if (intent != null) {
			// These extra keys match the keys written back in the result intent, so a caller can
			// read both with the same names.
			reMark = intent.getExtras().getString("reMark");
			tag = intent.getExtras().getString("tag");
			phone = intent.getExtras().getString("phone");
			describe = intent.getExtras().getString("describe");
			// A missing isFragment extra counts as false, so the fields are filled from the
			// extras.
			isFragment = intent.getExtras().getBoolean("isFragment", false);
			uid = intent.getExtras().getString("uid");
		}
		// Must run before initData or seachFriend, since both write into the edit fields looked up
		// here.
		initView();
		if (isFragment) {
			seachFriend();
		} else {
			initData(tag, phone, describe);
		}
	}

	private void initView() {
		chat_back = (TextView) findViewById(R.id.back_tv);
		right_btn = (TextView) findViewById(R.id.right_tv);
		chat_back.setOnClickListener(this);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText(getResources().getString(R.string.save));
		right_btn.setOnClickListener(this);

		ed_remark = (ClearEditText) findViewById(R.id.updata_ed);
		ed_tag = (ClearEditText) findViewById(R.id.updata_tag);
		ed_phone = (ClearEditText) findViewById(R.id.updata_phone);
		ed_describe = (ClearEditText) findViewById(R.id.updata_describe);

		ed_remark.setFocusable(true);
		chat_back.setText(getResources().getString(R.string.set_note));
		right_btn.setText(getResources().getString(R.string.confirm));
		ed_remark.setText(reMark);
		// Moves the cursor to the end of the prefilled alias.
		Editable etext = ed_remark.getText();
		int position = etext.length();
		Selection.setSelection(etext, position);

		// 限制输入长度
        	ed_remark.setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(15) });

	}

	private void initData(String tag, String phone, String desc) {
		// Each value passes through PetUtils.FilterNullString with an empty default before it is
		// shown.
		ed_tag.setText(PetUtils.FilterNullString(tag, ""));
		ed_phone.setText(PetUtils.FilterNullString(phone, ""));
		ed_describe.setText(PetUtils.FilterNullString(desc, ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.right_tv:
			// Only the alias also goes through StringUtil.getTextValue after trimming; the tag,
			// phone and description are only trimmed.
			HttpChangeFriendRemark(StringUtil.getTextValue(ed_remark.getText().toString().trim()), ed_tag.getText().toString().trim(), ed_phone.getText().toString().trim(),
					ed_describe.getText().toString().trim());
			break;
		case R.id.back_tv:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 修改好有备注
	 * 
	 * @param remark
	 *            好友备注
	 */
	private void HttpChangeFriendRemark(final String remark, final String tag, final String phone, final String dec) {
		// The same random token is sent as a query parameter and passed to creatHttpHeadMap for
		// the request headers.
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		paramsMap.put("fid", uid);
		paramsMap.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		// The four user-entered values are URL-encoded before the map is turned into the query
		// string; the two ids are added unencoded.
		paramsMap.put("alias", URLEncoder.encode(remark));
		paramsMap.put("bz_bq", URLEncoder.encode(tag));
		paramsMap.put("bz_desc", URLEncoder.encode(dec));
		paramsMap.put("bz_phone", URLEncoder.encode(phone));
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/friend_commit.php?" + parmasString;
		// Created before the request is queued and dismissed in both the response and the error
		// listener.
		final Dialog dialog = LoadingDialogUtil.createLoadingDialog(ChangeFriendAliasActivity.this, getResources().getString(R.string.change_friend_remark), false);
		Lug.i(TAG, "修改好友备注url---->" + url);
		GsonRequest<BaseResponseObject> request = new GsonRequest<BaseResponseObject>(url, BaseResponseObject.class, HttpContent.creatHttpHeadMap(token), new Response.Listener<BaseResponseObject>() {

			@Override
			public void onResponse(BaseResponseObject response) {
				dialog.dismiss();
				// error_code 0 means success; any other code is handed to NetErrorCode to show its
				// message.
				if (response.error_code == 0) {
					if (isFragment) {
						ChatFragment.isRefreshUI = true;
						VEChatManager.getInstance().notifyGetFriendData(ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
						ToastUtil.showTextToast(ChangeFriendAliasActivity.this, getResources().getString(R.string.change_success));
						// finish() waits 1000 ms, so the toast appears while the screen is still
						// open.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								finish();
							}
						}, 1000);
					} else {
						// Returns the values as sent, before URL encoding, so the caller can show
						// them without a reload.
						Intent data = new Intent();
						data.putExtra("reMark", remark);
						data.putExtra("tag", tag);
						data.putExtra("phone", phone);
						data.putExtra("describe", dec);
						setResult(RESULT_OK, data);
						finish();
					}

				} else {
					NetErrorCode.showErrorRemind(ChangeFriendAliasActivity.this, response.error_code);
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.showTextToast(ChangeFriendAliasActivity.this, getResources().getString(R.string.network_error));
				dialog.dismiss();
			}
		});

		SingleRequestManager.getInstance(this).addToRequestQueue(request);
	}

	/**
	 * 查找好友信息
	 */
	public void seachFriend() {
		// Loads only the tag, phone and description; the alias field keeps the value from the
		// reMark extra.
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		paramsMap.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		paramsMap.put("friend_uid", uid);
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/friendinfo_get?" + parmasString;
		final Dialog dialog = LoadingDialogUtil.createLoadingDialog(mContext, getResources().getString(R.string.search_loding), false);
		Lug.i(TAG, "查找好友url---->" + url);
		GsonRequest<AddFriendBean> request = new GsonRequest<AddFriendBean>(url, AddFriendBean.class, HttpContent.creatHttpHeadMap(token), new Response.Listener<AddFriendBean>() {

			@Override
			public void onResponse(AddFriendBean response) {
				dialog.dismiss();
				if (response.error_code == 0) {
					AddFriendBean bean = response;
					// The loaded values go through initData, the same path used when they come
					// from the extras.
					initData(bean.getBz_bq(), bean.getBz_phone(), bean.getBz_desc());

				} else {
					NetErrorCode.showErrorRemind(mContext, response.error_code);

				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dialog.dismiss();
				ToastUtil.showTextToast(mContext, getResources().getString(R.string.network_error));
			}
		});

		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}
}
