package com.zenbeza.social.main.chat.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.ChatFragment;
import com.zenbeza.social.main.chat.adapter.ValidationAdapter;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.ContactsResponse;
import com.zenbeza.social.net.pojo.LoginResponse;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows pending friend requests passed in the "bean" extra and sends the accept or refuse answer
 * for each one.
 */
public class ValidationActivity extends BaseActivity {

	private ListView lv_vakidation;
	private Context mcontext;
	private List<ContactsResponse> ListReonse;
	private TitleView title_view;
	private ValidationAdapter mValidationAdapter;
	private String TAG = ValidationActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validation);
		if (getIntent() != null) {
			ListReonse = (List<ContactsResponse>) getIntent().getExtras().getSerializable("bean");
		}
		initView();
	}

	private void initView() {
		mcontext = this;
		lv_vakidation = (ListView) findViewById(R.id.lv_ValidationList);
		if (ListReonse != null) {
			mValidationAdapter = new ValidationAdapter(mcontext, ListReonse);
			lv_vakidation.setAdapter(mValidationAdapter);
		}
		title_view = (TitleView) findViewById(R.id.title_validation);
		title_view.setBackBtnText(getResources().getString(R.string.uthentication_information));
		title_view.setRightBtnBackgroudDrawable(null);
		title_view.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mValidationAdapter.setOnRefusedItemClickListener(new ValidationAdapter.onRefusedItemClickListener() {

			@Override
			public void onRefusedItemClick(View v, int position) {
				// "1" refuses the request; "0" accepts it.
				ConfirmAddFriend("1", position, v);
			}
		});

		mValidationAdapter.setOnWillingClickListener(new ValidationAdapter.onWillingItemClickListener() {

			@Override
			public void onWillingItemClick(View v, int position) {
				ConfirmAddFriend("0", position, v);
			}
		});

	}

	public void ConfirmAddFriend(final String isOk, final int position, final View view) {
		// The same random token goes into the query parameters and, through creatHttpHeadMap, into
		// the request headers.
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		paramsMap.put("user_id", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		paramsMap.put("add_user_id", ListReonse.get(position).getUser_id());
		paramsMap.put("status", isOk);
		if (isOk.equals("0")) {
			// The reply text is URL-encoded here because getHttpGetRequestParams joins the values
			// into the query string.
			paramsMap.put("msg", URLEncoder.encode(getResources().getString(R.string.nice_to_meet_you_too)));
		} else {
			paramsMap.put("msg", URLEncoder.encode(getResources().getString(R.string.embarrassed)));
		}

		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/friend_confirm?"
				+ parmasString;
		Lug.i(TAG, "确认好友url---->" + url);
		GsonRequest<LoginResponse> request = new GsonRequest<LoginResponse>(url, LoginResponse.class,
				HttpContent.creatHttpHeadMap(token), new Response.Listener<LoginResponse>() {
					@Override
					public void onResponse(LoginResponse response) {
						if (response.error_code == 0) {	
							NetErrorCode.showErrorRemind(ValidationActivity.this, 0);
							// On success the request's talk record is deleted and the chat list is
							// flagged for refresh.
							VEChatManager.getInstance().deleteTalkRecord(ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), PetUtils.FilterNullString(ListReonse.get(position).getTalk_id(), ""));
							// The row view passed in by the adapter is updated directly, and both
							// buttons are hidden so the same request cannot be answered twice from
							// that row.
							TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
							TextView tv_willing = (TextView) view.findViewById(R.id.tv_willing);
							TextView tv_refused = (TextView) view.findViewById(R.id.tv_refused);
							if (isOk.equals("0")) {
								ToastUtil.showTextToast(ValidationActivity.this,
										getResources().getString(R.string.agree_add_friend));
								ChatFragment.isRefreshUI =true;
								tv_msg.setText(getResources().getString(R.string.agree_add_friend));
								tv_willing.setVisibility(View.GONE);
								tv_refused.setVisibility(View.GONE);
							} else if (isOk.equals("1")) {
								ToastUtil.showTextToast(ValidationActivity.this,
										getResources().getString(R.string.no_agree_add_friend));
								tv_msg.setText(getResources().getString(R.string.no_agree_add_friend));
								tv_willing.setVisibility(View.GONE);
								tv_refused.setVisibility(View.GONE);
								ChatFragment.isRefreshUI =true;
							}
						} else {
							NetErrorCode.showErrorRemind(ValidationActivity.this, response.error_code);
							// For error code 1021 the talk record is also deleted and the chat
							// list refreshed, but the row keeps its buttons.
							if(response.error_code==1021){
							VEChatManager.getInstance().deleteTalkRecord(ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), PetUtils.FilterNullString(ListReonse.get(position).getTalk_id(), ""));
							ChatFragment.isRefreshUI =true;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// A network failure only shows a toast, so the row stays as it was and the
						// user can try again.
						ToastUtil.showTextToast(ValidationActivity.this,
								getResources().getString(R.string.network_error));
					}
				});
		SingleRequestManager.getInstance(this).addToRequestQueue(request);
	}
}
