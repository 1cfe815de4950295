/*
 * Shows a searched user's profile from an AddFriendBean passed in the intent and lets the current
 * user send a friend request. init fills the avatar, nick and id from the bean and sets the add
 * button from the bean's friend flag. A tap calls sendAddFriend, which queues one Volley GET to
 * sns/friend_add. On error code 0 the screen reports success and closes; otherwise it shows the
 * mapped error or a network toast and stays open.
 */
package com.zenbeza.social.main.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.entity.AddFriendBean;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.widget.RoundImageView;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.BaseResponseObject;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AddFriendInformationActivity extends BaseActivity implements
		View.OnClickListener {
	private RoundImageView img_head;
	private TextView tv_email;
	private TextView tv_nick;
	private Button but_send;
	private AddFriendBean bean;
	private TitleView titleView;
	private String TAG = AddFriendInformationActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend_information);
		// The bean must be present: init uses it without a null check, so a missing
		// "friendInformationKey" extra fails at the first getIcon call.
		bean = (AddFriendBean)getIntent().getSerializableExtra("friendInformationKey");
		 init();
	}

	private void init() {
		img_head = (RoundImageView) findViewById(R.id.friend_info_img_head);
		tv_email = (TextView) findViewById(R.id.friend_info_tv_email);
		tv_nick = (TextView) findViewById(R.id.friend_info_tv_nick);
		but_send = (Button) findViewById(R.id.friend_info_btn_add);
		titleView = (TitleView) findViewById(R.id.friend_info_title);
		titleView.setBackBtnText(getResources().getString(R.string.personal_data));
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
		// A null or empty icon leaves the layout's default image in place.
		if (bean.getIcon() != null && !bean.getIcon().equals("")) {
			ImageLoader.getInstance().displayImage(bean.getIcon(), img_head, 
					BitmapUtil.getOPtion());
		}
		tv_nick.setText(PetUtils.FilterNullString(bean.getNick(),
				getResources().getString(R.string.no_nick)));
		// The email line shows the user id, blank when it is missing.
		tv_email.setText(PetUtils.FilterNullString(bean.getUid(), ""));
		// Only the exact string "false" allows a request; "true" or any other text shows the
		// already-friends label with the button disabled, and a null friend value throws here.
		if (bean.getFriend().equals("false")) {
			but_send.setEnabled(true);
			but_send.setText(getResources().getString(R.string.add_friend));
		} else {
			but_send.setEnabled(false);
			but_send.setText(getResources().getString(R.string.is_friends));
		}
		but_send.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_info_btn_add:
			sendAddFriend();
			break;
		}
	}

	// 添加好友请求
	public void sendAddFriend() {
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap
				.put("user_id", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		// A missing uid falls back to "20000" through FilterNullString, so the request always
		// carries an add_user_id.
		paramsMap.put("add_user_id", PetUtils.FilterNullString(bean.getUid(), "20000"));
		paramsMap.put("token", token);
		// The greeting is URL-encoded here with the single-argument encoder, which uses the
		// platform default charset, before being joined into the query.
		paramsMap.put("msg",
				URLEncoder.encode(getResources().getString(R.string.nice_to_meet_you)));
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/friend_add"
				+ "?" + parmasString;
		Lug.i(TAG, "添加好友url---->" + url);
		GsonRequest<BaseResponseObject> request = new GsonRequest<BaseResponseObject>(
				url, BaseResponseObject.class,
				HttpContent.creatHttpHeadMap(token),
				new Response.Listener<BaseResponseObject>() {

					@Override
					public void onResponse(BaseResponseObject response) {
						// On success NetErrorCode is called with code 0 and a success toast
						// follows before finish(); nonzero codes go to NetErrorCode alone.
						if (response.error_code == 0) {
							NetErrorCode.showErrorRemind(
									AddFriendInformationActivity.this,
									0);
							ToastUtil.showTextToast(
									AddFriendInformationActivity.this,
									AddFriendInformationActivity.this.getResources()
											.getString(
													R.string.send_friend_request_success));
							finish();
						} else {
							NetErrorCode.showErrorRemind(
									AddFriendInformationActivity.this,
									response.error_code);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {

						// No loading dialog is used, so a failure shows only the network toast and
						// the button stays enabled for another try.
						ToastUtil.showTextToast(mContext, getResources().getString(
								R.string.network_error));
					}
				});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}
}
