/*
 * Lets the user assign a contact to each of four watch buttons (up, down, boot/shutdown and SOS)
 * and save the choices to the server. onCreate reads the contact list from the launching intent
 * and builds the views. If a device is selected, it queries the current assignments with Volley
 * and passes the reply through the handler, which shows the matching contact names. Tapping a row
 * opens a dropdown of contacts, and the pick is stored in key1, key2, key3 or sos. The save button
 * sends those four ids and closes the screen on success.
 */
package com.zenbeza.social.watch.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.watch.adapter.MyspinnerAdapter;
import com.zenbeza.social.watch.json.ContactJson;
import com.zenbeza.social.watch.json.ContactListJson;
import com.zenbeza.social.watch.json.ErrorJson;
import com.zenbeza.social.watch.json.ReturnHotKeyJson;
import com.zenbeza.social.watch.utils.HttpDataUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SetShortCutContactActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Message code the query response uses to hand a ReturnHotKeyJson to the handler, which then
	 * fills the four name rows.
	 */
	public static final int REFRESHVIEW = 0;
	private TitleView titleView;
	private RelativeLayout rl_first, rl_second, rl_third, rl_sos;
	private TextView add_contact_save;
	private Intent intent;

	private LinearLayout spinnerlayout, layout;
	private ListView listView;
	private MyspinnerAdapter adapter;
	private TextView tv_first_name, tv_second_name, tv_third_name, tv_sos_name;
	private ImageView spinner_first, spinner_second, spinner_third, spinner_sos;
	private String Tag = SetShortCutContactActivity.class.getSimpleName();
	/**
	 * Starts as an empty list, so the size checks in the row listeners and the adapter still work
	 * when no contactListJson extra was passed.
	 */
	private List<ContactJson> contactList = new LinkedList<ContactJson>();
	private PopupWindow popupWindow;
	private ArrayList<ContactJson> mList;
	/**
	 * Contact ids per button, in the order up, down, boot/shutdown and SOS. Each stays null until
	 * the server reply or a dropdown pick sets it, and is sent as it stands on save.
	 */
	private String key1, key2, key3, sos;
	private ContactListJson contactListJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_set_shortcut_contact_activity);
		contactListJson = (ContactListJson) getIntent().getSerializableExtra(
				"contactListJson");
		if (contactListJson != null) {
			// The adapter is built later from this same list reference, so contactList must be
			// assigned before initView runs.
			contactList = contactListJson.getNumbers();
			Lug.d("Tag", "contactListJson=" + contactListJson.toString());

		}
		initView();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.set_shortcut_contact_title);
		titleView
				.setBackBtnText(getResources().getString(
						R.string.watch_setting_key));
		titleView.setRightBtnBackgroudDrawable(null);
		titleView.setLeftBtnListener(this);
		tv_first_name = (TextView) findViewById(R.id.tv_first_name);
		tv_second_name = (TextView) findViewById(R.id.tv_second_name);
		tv_third_name = (TextView) findViewById(R.id.tv_third_name);
		tv_sos_name = (TextView) findViewById(R.id.tv_sos_name);
		add_contact_save = (TextView) findViewById(R.id.watch_add_contact_save);
		spinner_first = (ImageView) findViewById(R.id.spinner_first);
		spinner_second = (ImageView) findViewById(R.id.spinner_second);
		spinner_third = (ImageView) findViewById(R.id.spinner_third);
		spinner_sos = (ImageView) findViewById(R.id.spinner_sos);
		rl_first = (RelativeLayout) findViewById(R.id.rl_first);
		rl_second = (RelativeLayout) findViewById(R.id.rl_second);
		rl_third = (RelativeLayout) findViewById(R.id.rl_third);
		rl_sos = (RelativeLayout) findViewById(R.id.rl_sos);
		add_contact_save.setOnClickListener(this);
		mList = new ArrayList<ContactJson>();
		// One adapter backs every popup, so all four rows show the same contact list in the same
		// order.
		adapter = new MyspinnerAdapter(this, contactList);
		rl_first.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The highlight is applied only when there are contacts, but the popup still opens
				// with an empty list. Its dismiss listener restores the normal background.
				if (contactList.size() > 0) {
					rl_first.setBackgroundResource(R.drawable.watch_preference_item_first);
				}
				// This literal must match one of the branches in showWindow's item listener, or
				// the pick changes only the displayed name and not the stored id.
				showWindow(rl_first, tv_first_name, "key1");
			}
		});
		rl_second.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (contactList.size() > 0) {
					rl_second
							.setBackgroundResource(R.drawable.watch_preference_item_first);
				}
				showWindow(rl_second, tv_second_name, "key2");
			}
		});
		rl_third.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (contactList.size() > 0) {
					rl_third
							.setBackgroundResource(R.drawable.watch_preference_item_first);
				}
				showWindow(rl_third, tv_third_name, "key3");
			}
		});
		rl_sos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (contactList.size() > 0) {
					rl_sos.setBackgroundResource(R.drawable.watch_preference_item_first);
				}
				showWindow(rl_sos, tv_sos_name, "sos");
			}
		});
		// Without a selected device no query is sent, so all four rows keep their layout text.
		if (application.selectDeviceBean != null) {
			queryShortCutContactHttp();
		}
	}

	/**
	 * 查询快捷联系人http
	 */
	private void queryShortCutContactHttp() {
		if (application.selectDeviceBean != null) {
			String parmasString = HttpDataUtil
					.getHttpHeaderEqid(application.selectDeviceBean.eqid);

			// An empty parameter string means no request is made.
			if (!parmasString.equals("")) {
				String Url = "http://api.watch.example/f32sns/query_setting_familyphonenum?" + parmasString;
				GsonRequest gsonRequest = new GsonRequest<ReturnHotKeyJson>(
						Request.Method.GET, Url, ReturnHotKeyJson.class, null,
						new Response.Listener<ReturnHotKeyJson>() {
							@Override
							public void onResponse(ReturnHotKeyJson returnHotKeyJson) {
								int error = returnHotKeyJson.getError();
								// A non-zero error code, like the empty error listener below,
								// leaves the rows unchanged.
								if (error == 0) {
									Message msg = handler.obtainMessage();
									msg.what = REFRESHVIEW;
									msg.obj = returnHotKeyJson;
									handler.sendMessage(msg);
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {

							}
						});
				// Volley retry policy: a 10000 ms timeout, zero retries and a backoff multiplier
				// of 1, so a slow reply fails once with no second attempt.
				gsonRequest.setRetryPolicy(new DefaultRetryPolicy(
						10000,
						0,
						1.0F));
				// 加入队列
				SingleRequestManager.getInstance(mContext).addToRequestQueue(
						gsonRequest);
			}
		}
	}

	/**
	 * 保存快捷联系人
	 */
	private void setShortCutContactHttp(String keyUpId, String keyDownId,
			String keyBootShutdownId, String sos) {
		if (application.selectDeviceBean != null) {
			// Any of the four ids may still be null if that button was never loaded or picked;
			// they are handed on unchanged.
			String parmasString = HttpDataUtil
					.getShortCutContactHttpHeader(application.selectDeviceBean.eqid,
							keyUpId, keyDownId, keyBootShutdownId, sos);

			if (!parmasString.equals("")) {
				String Url = "http://api.watch.example/f32sns/setting_familyphonenum?"
						+ parmasString;
				GsonRequest gsonRequest = new GsonRequest<ErrorJson>(
						Request.Method.GET, Url, ErrorJson.class, null,
						new Response.Listener<ErrorJson>() {
							@Override
							public void onResponse(ErrorJson errorJson) {
								int error = errorJson.getError();
								// On success the activity finishes. On failure it stays open with
								// the user's picks kept, so save can be pressed again.
								if (error == 0) {
									ToastUtil.showTextToast(
											SetShortCutContactActivity.this.mContext,
											getResources().getString(
													R.string.watch_sucess));
									finish();

								} else {

									ToastUtil.showTextToast(
											SetShortCutContactActivity.this.mContext,
											getResources().getString(
													R.string.watch_false));
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtil.showTextToast(SetShortCutContactActivity.this.mContext, getResources().getString(R.string.watch_false));
							}
						});
				gsonRequest.setRetryPolicy(new DefaultRetryPolicy(
						10000,
						0,
						1.0F));
				// 加入队列
				SingleRequestManager.getInstance(mContext).addToRequestQueue(
						gsonRequest);
			}
		}
	}

	/**
	 * Created as a field of the activity, so handleMessage runs on the thread that built the
	 * activity and may update views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESHVIEW:
				ReturnHotKeyJson returnHotKeyJson = (ReturnHotKeyJson) msg.obj;
				// Each button is updated only when its server value is non-null and non-empty. For
				// example, a reply with only key_down set changes key2 and the second row and
				// leaves the other three as they were.
				if (returnHotKeyJson.getHotkeys().getKey_up() != null
						&& !returnHotKeyJson.getHotkeys().getKey_up().equals("")) {
					key1 = returnHotKeyJson.getHotkeys().getKey_up();
					showShortCutView(key1, tv_first_name);

				}
				if (returnHotKeyJson.getHotkeys().getKey_down() != null
						&& !returnHotKeyJson.getHotkeys().getKey_down().equals("")) {
					key2 = returnHotKeyJson.getHotkeys().getKey_down();
					showShortCutView(key2, tv_second_name);
				}
				if (returnHotKeyJson.getHotkeys().getKey_boot_shutdown() != null
						&& !returnHotKeyJson.getHotkeys().getKey_boot_shutdown()
								.equals("")) {
					key3 = returnHotKeyJson.getHotkeys().getKey_boot_shutdown();
					showShortCutView(key3, tv_third_name);

				}
				if (returnHotKeyJson.getHotkeys().getKey_sos() != null
						&& !returnHotKeyJson.getHotkeys().getKey_sos().equals("")) {
					sos = returnHotKeyJson.getHotkeys().getKey_sos();
					showShortCutView(sos, tv_sos_name);

				}
				break;
			}

			// Runs for every message, including codes other than REFRESHVIEW, which the switch
			// ignores.
			super.handleMessage(msg);

		};
	};

	/**
	 * 显示各按键已添加的事件
	 * 
	 * @param key
	 */
	private void showShortCutView(String key, TextView textView) {
		// Searches contactListJson rather than contactList, so it depends on the intent extra
		// having been present. No matching id leaves the text unchanged, and when several entries
		// share an id the last one wins.
		for (int i = 0; i < contactListJson.getNumbers().size(); i++) {
			if (contactListJson.getNumbers().get(i).getId().equals(key)) {
				textView.setText(contactListJson.getNumbers().get(i).getName());
			}
		}
	}

	public void showWindow(final RelativeLayout anchor, final TextView txt,
			final String key) {
		// Local copy captured by the dismiss listener so it resets the row that opened this popup.
		final RelativeLayout spinnerlayout = anchor;
		layout = (LinearLayout) LayoutInflater.from(SetShortCutContactActivity.this)
				.inflate(R.layout.watch_mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(anchor);
		// The popup is as wide as the tapped row. The click arrives after layout, so getWidth is
		// already measured.
		popupWindow.setWidth(anchor.getWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Together with the outside-touchable and focusable settings, a tap outside the list
		// dismisses the popup and so triggers the background reset below.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(anchor, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				spinnerlayout
						.setBackgroundResource(R.drawable.watch_set_shortcut_bg);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position and indexes contactList, the same list the shared
				// adapter shows.
				txt.setText((contactList.get(arg2).getName()));

				if (key.equals("key1")) {
					key1 = contactList.get(arg2).getId();
				} else if (key.equals("key2")) {
					key2 = contactList.get(arg2).getId();
				} else if (key.equals("key3")) {
					key3 = contactList.get(arg2).getId();
				} else if (key.equals("sos")) {
					sos = contactList.get(arg2).getId();
				}
				// Dismissing fires onDismiss, which restores the row background. The field is then
				// cleared because the next row tap builds a new popup.
				popupWindow.dismiss();
				popupWindow = null;

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title's left button opens AddContactActivity as a new screen rather than finishing
		// this one.
		case R.id.back_tv:
			intent = new Intent(
					SetShortCutContactActivity.this,
					AddContactActivity.class);
			startActivity(intent);
			break;
		case R.id.watch_add_contact_save:
			if (application.selectDeviceBean != null) {
				// Sends whatever ids are currently held, whether loaded from the server, picked
				// here or still null.
				setShortCutContactHttp(key1, key2, key3, sos);
			}
			break;
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued REFRESHVIEW message so the handler does not update views of a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
	}

}
