/*
 * Lets the user type a user id, looks it up on the web API and opens FriendInformationActivity for
 * the result. The text in the box drives the search button, and a tap calls sendAddFriend, which
 * queues one Volley GET on the shared request queue. A loading dialog covers the request and is
 * dismissed in both the response and the error callback. A found user replaces this screen, while
 * a server error code or a network failure leaves it open for another try.
 */
package com.zenbeza.social.main.chat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.entity.AddFriendBean;
import com.zenbeza.social.main.chat.widget.ClearEditText;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.util.HashMap;
import java.util.Map;

public class AddFriendActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleView titleView;
	/**
	 * Main-thread handler used only to delay the keyboard toggle.
	 */
	private Handler handler = new Handler();
	private ClearEditText Filter_edit;
	private Button btn_search;
	/**
	 * Intent extra key with the same text that AddFriendInformationActivity reads for its
	 * AddFriendBean; this screen itself sends uid, flag and icon extras instead.
	 */
	public static final String TO_ADD_FRIDENF_INFORMATION_KEY = "friendInformationKey";
	private String TAG = AddFriendActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		initView();
	}

	private void initView() {
		Filter_edit = (ClearEditText) findViewById(R.id.add_friend_ed);
		titleView = (TitleView) this.findViewById(R.id.add_friend_title);
		titleView.setBackBtnText(getResources().getString(R.string.add_friend_qun));
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
		btn_search = (Button) findViewById(R.id.add_friend_btn);
		btn_search.setOnClickListener(this);
		// Starts disabled because the box is empty; the text watcher below keeps enabled state and
		// visibility in step with the text.
		btn_search.setEnabled(false);
		Filter_edit.setFocusable(true);
		Filter_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only input trims to an empty string and so hides the button;
				// INVISIBLE rather than GONE keeps its space in the layout.
				String txt = Filter_edit.getText().toString().trim();
				if (txt != null && !txt.equals("")) {
					btn_search.setEnabled(true);
					btn_search.setVisibility(View.VISIBLE);

				} else {
					btn_search.setEnabled(false);
					btn_search.setVisibility(View.INVISIBLE);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});
		// After 300 ms the soft keyboard is toggled, which opens it when it is hidden, for the
		// focused search box.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);
	}
	public void sendAddFriend() {
		// The same random token goes into the query and, through creatHttpHeadMap, into the
		// request headers, so both carry one value per request.
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		paramsMap.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		// The trimmed box text is sent as friend_uid; the button can only be tapped while that
		// text is non-empty.
		paramsMap.put("friend_uid", Filter_edit.getText().toString().trim());
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/friendinfo_get"
				+ "?" + parmasString;
		final Dialog dialog = LoadingDialogUtil.createLoadingDialog(this, getResources().getString(R.string.search_ing), false);
		Lug.i(TAG, "查找好友url---->" + url);
		GsonRequest<AddFriendBean> request = new GsonRequest<AddFriendBean>(url,
				AddFriendBean.class, HttpContent.creatHttpHeadMap(token),
				new Response.Listener<AddFriendBean>() {

					@Override
					public void onResponse(AddFriendBean response) {
						dialog.dismiss();
						// error_code 0 means the user was found: the uid, a false flag and the
						// icon URL go to FriendInformationActivity under its long key names, and
						// finish() removes this screen so Back skips it.
						if (response.error_code == 0) {
							AddFriendBean bean = response;
							Intent intent = new Intent(mContext,
									FriendInformationActivity.class);
							intent.putExtra(
									"main.interact.activity.FriendInformationActivity.uid",
									bean.getUid());
							intent.putExtra(
									"main.interact.activity.FriendInformationActivity.boolean",
									false);
							intent.putExtra(
									"main.interact.activity.FriendInformationActivity.img.url",
									bean.getIcon());
							startActivity(intent);
							finish();
						} else {
							// Any nonzero code is turned into a message by NetErrorCode and the
							// screen stays open.
							NetErrorCode.showErrorRemind(AddFriendActivity.this,
									response.error_code);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// A Volley error, such as no connection or a timeout, only shows a generic
						// network toast.
						dialog.dismiss();
						ToastUtil.showTextToast(mContext, getResources().getString(
								R.string.network_error));
					}
				});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_friend_btn:
			sendAddFriend();
			break;
		}
	}
}
