/*
 * Shows the users near the device's stored location, fetched from the web API, with a drop-down
 * menu to filter them by sex or to leave the screen. onCreate creates one data list and the
 * adapter over it. QueryNearPeople then sends a Volley GsonRequest, and its success callback
 * clears and refills that same list in place. The callback also switches between the list and an
 * empty-state image. The loading dialog is created on the first query and reused on later ones.
 * Tapping a row opens FriendInformationActivity for that user.
 */
package com.zenbeza.social.main.explore.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.FriendInformationActivity;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.widget.MenuListPopupWindow;
import com.zenbeza.social.main.explore.adapter.NearPeopleAdapter;
import com.zenbeza.social.main.explore.entity.NearPeopleBean;
import com.zenbeza.social.main.explore.entity.NearPeopleResponse;
import com.zenbeza.social.main.setting.SettingActivity;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearbyPeopleActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_back;
	private TextView tv_pop;
	private ImageView img_more;
	private ListView listView;
	private MenuListPopupWindow listPopupWindow;
	private NearPeopleAdapter adapter;
	private Dialog dialog;
	private List<NearPeopleBean> data;
	private ImageView img_sex;
	private ImageView img_no;
	private final String TAG = NearbyPeopleActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_people);
		listPopupWindow = new MenuListPopupWindow(this);
		init();
		// The adapter and the response callback share this single list, so results are cleared and
		// added into it rather than replacing it.
		data = new ArrayList<NearPeopleBean>();
		adapter = new NearPeopleAdapter(data, this);
		listView.setAdapter(adapter);
		// The first load sends an empty sex value, which means no filter, the same request as menu
		// item 2.
		QueryNearPeople("");
	}

	private void init(){
		tv_back = (TextView) findViewById(R.id.nearby_people_tv_back);
		img_more = (ImageView) findViewById(R.id.nearby_people_img_more);
		img_sex =(ImageView)findViewById(R.id.nearby_people_img_sex);
		listView = (ListView) findViewById(R.id.nearby_people_listview);
		tv_pop = (TextView) findViewById(R.id.nearby_people_tv_right_popup);
		img_no = (ImageView)findViewById(R.id.nearby_people_img_no);
		tv_back.setOnClickListener(this);
		img_more.setOnClickListener(this);

		// Positions follow the order of the strings passed to setStringsImgs in onClick: 0 boy, 1
		// girl, 2 all, 3 delete and exit. The popup is dismissed before acting.
		listPopupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listPopupWindow.dismiss();
				switch (position) {
				case 0:
					// The header icon is kept in step with the filter sent: "1" with the boy icon,
					// "0" with the girl icon, and "" with the lucency drawable.
					img_sex.setBackgroundResource(R.drawable.near_people_icon_boy);
					QueryNearPeople("1");
					break;
				case 1:
					img_sex.setBackgroundResource(R.drawable.near_people_icon_girl);
					QueryNearPeople("0");
					break;
				case 2:
					img_sex.setBackgroundResource(R.drawable.lucency);
					QueryNearPeople("");
					break;
				case 3:
					NearbyPeopleActivity.this.finish();
					break;
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The row position indexes straight into data to pick the user id, icon and nick,
				// which are passed under fixed string keys with a false flag.
				Intent intent = new Intent(NearbyPeopleActivity.this, FriendInformationActivity.class);
				//传到陌生人页面的值
				intent.putExtra("main.interact.activity.FriendInformationActivity.uid",data.get(position).getUserId());
				intent.putExtra("main.interact.activity.FriendInformationActivity.boolean",false);
				intent.putExtra("main.interact.activity.FriendInformationActivity.img.url",data.get(position).getIcon());
				intent.putExtra("main.interact.activity.FriendInformationActivity.nick.key",data.get(position).getNick());
				NearbyPeopleActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearby_people_tv_back:
			finish();
			break;
		case R.id.nearby_people_img_more:
			// The popup is shown first and its items are set right after; the order of these
			// arrays defines the positions handled in the item listener.
			listPopupWindow.showAsDropDown(img_more);
			listPopupWindow.setStringsImgs(
					new String[] 
							{
							getResources().getString(R.string.near_pople_pop_onle_bog),
							getResources().getString(R.string.near_pople_pop_onle_girl),
							getResources().getString(R.string.near_pople_pop_all),
							getResources().getString(R.string.near_pople_pop_delete_and_exit)
							},
					new int[] 
							{
							R.drawable.near_people_icon_boy,
							R.drawable.near_people_icon_girl,
							R.drawable.near_people_information_head_def,
							R.drawable.near_people_delete
							});
			break;
		default:
			break;
		}
	}


	/**
	 * 获取附近的人
	 */
	public void QueryNearPeople(final String sex) {
		// The first call creates the dialog through LoadingDialogUtil, and later calls only call
		// show() on the existing one.
		if(dialog == null){
			dialog =LoadingDialogUtil.createLoadingDialog(this, getResources().getString(R.string.loading), true);
		}else{
			dialog.show();
		}
		// A fresh random token goes into the request headers built by creatHttpHeadMap.
		String token = HttpContent.createRandomToken();
		Map<String, String> LBSMap = ZenbezaSocialApplication.getInstance().getLocationMap();
		// Without a location map or a non-empty latitude, the method shows a toast and returns
		// before any request is sent. Longitude is not checked here, so a missing longitude is
		// sent as "0" by FilterNullString below.
		if(LBSMap == null || LBSMap.get("getLatitude") == null || LBSMap.get("getLatitude").equals("")){
			ToastUtil.showTextToast(this, getResources().getString(R.string.no_location_no_use));
			dialog.dismiss();
			return;
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("action", "nearperson");
		paramsMap.put("userId", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
		paramsMap.put("la", PetUtils.FilterNullString(LBSMap.get("getLatitude"), "0"));
		paramsMap.put("lg", PetUtils.FilterNullString(LBSMap.get("getLongitude"), "0"));
		paramsMap.put("sex", sex);
		// The language preference defaults to 0, and any value below 1 is sent as "1": a value of
		// 0 gives "1", and 2 gives "2".
		int language = PreferenceUtils.getPrefInt(this, SettingActivity.SETTING_LANG_SELECT_SHARE_KEY, 0);
		paramsMap.put("local", language<1 ? "1" : "" + language);
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()+ "hw_comm/comm?" + parmasString;
		Lug.i(TAG, "获取附近的人url------------>"+url);
		GsonRequest<NearPeopleResponse> request = new GsonRequest<NearPeopleResponse>(url,
				NearPeopleResponse.class, HttpContent.creatHttpHeadMap(token),
				new Response.Listener<NearPeopleResponse>() {
					@Override
					public void onResponse(NearPeopleResponse response) {
						dialog.dismiss();
						// An error_code of 0 means success; showErrorRemind is still called with 0
						// on this path.
						if (response.error_code == 0) {
							NetErrorCode.showErrorRemind(NearbyPeopleActivity.this, 0);
							Lug.i(TAG, "NearPeople------size---------->"+(response.getUserArr() == null ? 0 : response.getUserArr().size()));
							if(data != null)
								data.clear();
							// The empty-state image appears only when the array is null, or when
							// it is empty and no sex filter was sent. For example, sex "1" with 0
							// users keeps the list visible but empty.
							if(response.getUserArr() == null || (response.getUserArr().size() ==0 && TextUtils.isEmpty(sex))){
								// A language value of 1 picks one empty-state image, and any other
								// value picks the _en image.
								if (DeviceUtils.getLanguageInt(NearbyPeopleActivity.this) == 1){
									img_no.setImageResource(R.drawable.nerby_no_people);
								} else {
									img_no.setImageResource(R.drawable.nerby_no_people_en);
								}
								img_no.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}else{
								img_no.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
							}
							if(response.getUserArr() != null)
								data.addAll(response.getUserArr());
							// The same list object is handed back to the adapter after the refill.
							adapter.setList(data);
						} else {
							NetErrorCode.showErrorRemind(NearbyPeopleActivity.this, response.error_code);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On a network failure the dialog is closed and a toast is shown; data and
						// the visible list are left as they were.
						dialog.dismiss();
						ToastUtil.showTextToast(NearbyPeopleActivity.this, getResources().getString(R.string.network_error));
					}
				});
		SingleRequestManager.getInstance(this).addToRequestQueue(request);
	}

}
