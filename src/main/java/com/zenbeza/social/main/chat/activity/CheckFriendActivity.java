/*
 * Lets the user tick friends from the locally cached friend list and then either hands the
 * selection back to the caller, adds the ticked friends to an existing group, or creates a new
 * group from them. onCreate reads the mode and the uids of existing members from the launching
 * bundle, loads and sorts the friends by pinyin initial, and shows them in a list with a letter
 * side bar and a filter box. checkBoolean (uid to ticked flag) is the shared selection state: row
 * clicks and checkboxes write it, and setText rebuilds selectotList from it and updates the count
 * on the confirm button. Add and create requests go out through VEChatManager, and their results
 * come back as broadcasts to a receiver that is registered only while the activity is resumed. On
 * success the receiver waits two seconds, then dismisses the loading dialog, shows a toast and
 * closes the screen. The group location comes from an app-wide location map, or from a location
 * request this activity starts itself when no map exists yet.
 */
package com.zenbeza.social.main.chat.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.entity.FriendListBean;
import com.zenbeza.social.main.chat.util.CharacterParser;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.util.PinyinComparator;
import com.zenbeza.social.main.chat.util.TimeUtil;
import com.zenbeza.social.main.chat.widget.CheckFriendSideBar;
import com.zenbeza.social.main.chat.widget.ClearEditText;
import com.zenbeza.social.net.pojo.FriendResponse;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.AMapLoacationUtil;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckFriendActivity extends BaseActivity implements
		AMapLocationListener {
	private String TAG = CheckFriendActivity.class.getSimpleName();
	/**
	 * Intent extra holding the Bundle that carries all of the keys below.
	 */
	public final static String CREATE_GROUP_BUNDLE_KRY = "create_group_bundle_key";

	public final static String CHECK_BOOLEAN_IS_ADD_KEY = "check_boolean_is_add_key";
	public final static String CHECK_BOOLEAN_IS_H5_ADD_KEY = "check_boolean_is_h5_add_key";
	/**
	 * Bundle key for the group id; onCreate reads it only when isAdd is true.
	 */
	public final static String CHECK_GID_KEY = "check_uid_key";
	/**
	 * Bundle key for the uids already in the group. Their rows show a tick image instead of a
	 * checkbox, and they count toward the number on the confirm button.
	 */
	public final static String CHECK_IS_GROUP_MEMBER = "check_is_group_member_key";

	private Bundle bundle;
	/**
	 * Stays null if the bundle has no member list, so every reader checks for null before using
	 * it.
	 */
	private ArrayList<String> memberUids;
	private TitleView titleView;
	private ClearEditText editText;
	private CheckFriendSideBar sideBar;
	private TextView tv_dialog;
	private ListView listView;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	/**
	 * Full friend list, sorted by pinyin. Filtering hands subsets to the adapter, but this field
	 * keeps every friend.
	 */
	private List<FriendListBean> list;
	/**
	 * Ticked friends in list order. setText rebuilds it from checkBoolean, and the confirm handler
	 * reads it through getUidList and getH5UidList.
	 */
	private List<FriendListBean> selectotList;
	/**
	 * Every uid in list gets an entry (false at first) in getFriendDatas, so the Boolean lookups
	 * in setText and the adapter always find a value to unbox.
	 */
	private Map<String, Boolean> checkBoolean;

	private CheckFriendAdapter adapter;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private User user;
	/**
	 * True means add to the existing group gid; false means create a new group. Both flags are
	 * overwritten in onCreate, and a missing bundle key reads as false.
	 */
	private boolean isAdd = true;
	/**
	 * Only checked when isAdd is true. The selection is then returned to the caller as a result
	 * and no request is sent.
	 */
	private boolean isH5Add = false;
	private String gid = "";
	private Map<String, String> map;
	/**
	 * Province followed by city, used as the new group's location. It stays empty until a location
	 * map is available.
	 */
	private String pos = "";
	private createGroupBroadecastReceiver groupreceiver;
	private Dialog loaddialog;
	/**
	 * Set only when this activity starts its own location request, so onDestroy knows whether
	 * mLocationManagerProxy needs to be torn down.
	 */
	private boolean isAmap = false;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Runs the delayed success steps posted by the broadcast receiver.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initData needs the views from initView, getFriendDatas needs
		// checkBoolean and listView, and setText needs list and titleView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_friend);
		user = ZenbezaSocialApplication.getInstance().getUser_2();
		bundle = getIntent().getBundleExtra(CREATE_GROUP_BUNDLE_KRY);
		memberUids = new ArrayList<String>();
		memberUids = bundle.getStringArrayList(CHECK_IS_GROUP_MEMBER);
		isAdd = bundle.getBoolean(CHECK_BOOLEAN_IS_ADD_KEY);
		isH5Add = bundle.getBoolean(CHECK_BOOLEAN_IS_H5_ADD_KEY);
		if (isAdd) {
			gid = bundle.getString(CHECK_GID_KEY);
		}
		initView();
		initData();
		getFriendDatas();
		setText();
		// With no app-wide location map, the shared AMap location helper is stopped and this
		// activity requests a location itself. Otherwise pos is built at once from the stored
		// province and city.
		if (ZenbezaSocialApplication.getInstance().getLocationMap() == null) {
			isAmap = true;
			AMapLoacationUtil.getInstance().destoryAmapLoacation();
			initMap();
		} else {
			map = ZenbezaSocialApplication.getInstance().getLocationMap();
			pos = map.get("getProvince") + map.get("getCity");
		}
	}

	/**
	 * Uses network positioning with GPS turned off and asks for updates at most every 60 000 ms or
	 * after 15 m of movement. The results arrive in onLocationChanged(AMapLocation).
	 */
	void initMap() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered here and unregistered in onPause, so a create or add result
		// is delivered only while the screen is in the foreground.
		createReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(groupreceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The teardown runs only when initMap was called, because mLocationManagerProxy is never
		// set otherwise. Afterwards the shared location helper is started again.
		if (isAmap) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			AMapLoacationUtil.getInstance().initMap();
		}
	}

	private void createReceiver() {
		// A new receiver is created on every resume and listens for both the create-group and the
		// add-member result actions.
		groupreceiver = new createGroupBroadecastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("create_group_action");
		filter.addAction("add_group_member_action");
		registerReceiver(groupreceiver, filter);
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.check_friend_title);
		editText = (ClearEditText) findViewById(R.id.filter_edit);
		sideBar = (CheckFriendSideBar) findViewById(R.id.check_friend_sidebar);
		tv_dialog = (TextView) findViewById(R.id.check_friend_tv_dialog);
		listView = (ListView) findViewById(R.id.check_friend_listview);
		View headView = LayoutInflater.from(this).inflate(
				R.layout.friend_list_footview, null);
		// The header takes list position 0, so the side bar listener adds getHeaderViewsCount to
		// the adapter position before scrolling.
		listView.addHeaderView(headView);

		titleView.setBackBtnText(getResources().getString(R.string.add_friends));
		titleView.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Starts at "(0)"; setText replaces it at the end of onCreate.
		titleView.setRightBtnText(getResources().getString(R.string.confirm)
				+ "(0)");
		titleView.setRightTextSize(12);
		titleView.setRightTextColor(R.color.pet_white);
		titleView.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty uid string means nothing is ticked, which leads to the toast in the
				// else branch.
				if (!getUidList().equals("")) {
					if (isAdd) {
						// In this branch the bracketed list from getH5UidList goes back through
						// setResult and the screen closes without any network call.
						if (isH5Add) {
							Intent data = new Intent();
							data.putExtra(
									ActivityDetailsActivity.ACTIVITY_ADD_GROUP_LIST_KEY,
									getH5UidList());
							setResult(RESULT_OK, data);
							finish();
						} else {
							Lug.i(TAG, "------增加好友---------" + "getUidList->"
									+ getUidList());
							loaddialog = LoadingDialogUtil
									.createLoadingDialog(
											CheckFriendActivity.this,
											getResources()
													.getString(
															R.string.add_loading),
											false);
							// The loading dialog stays open until the add_group_member_action
							// broadcast arrives.
							VEChatManager.getInstance().AddGroupMember(gid,
									getUidList());
						}
					} else {
						// Create path: the title is the user's nick, "-" and the current date in
						// yyyyMMdd form, with no_nick as the fallback. The location is pos, with
						// the nothing string as its fallback.
						loaddialog = LoadingDialogUtil
								.createLoadingDialog(
										CheckFriendActivity.this,
										getResources().getString(
												R.string.create_group_loading),
										false);
						UserResponse userResponse = user.getUserResponse();
						String nick = "";
						if (userResponse != null) {
							nick = userResponse.getNick();
						}
						String title = PetUtils.FilterNullString(nick + "-"
								+ TimeUtil.getDate("yyyyMMdd"), getResources()
								.getString(R.string.no_nick));
						String alisas_name = nick;
						String location = PetUtils.FilterNullString(pos,
								getResources().getString(R.string.nothing));
						String introdice = getResources().getString(
								R.string.nothing);
						Lug.i(TAG, "------创建群----------" + title + "   "
								+ alisas_name + "   " + location + "   "
								+ introdice + "  " + getUidList() + "  "
								+ user.getUser_id());
						// Each text field is URL-encoded before it is sent. The uid list and the
						// user id are passed as they are.
						VEChatManager.getInstance().createGroup(
								URLEncoder.encode(title),
								URLEncoder.encode(alisas_name),
								URLEncoder.encode(location),
								URLEncoder.encode(introdice), getUidList(),
								user.getUser_id());
					}
				} else {
					ToastUtil.showTextToast(CheckFriendActivity.this,
							getResources().getString(
									R.string.at_least_one_friend));
				}
			}
		});
	}

	/**
	 * 
	 * 功能描述：获取选中好友id列表
	 */
	private String getUidList() {
		// For a new group (isAdd false) the list starts with the own user id and the ids in
		// memberUids, then the selected uids, all joined with ";". Example: own id 1, memberUids
		// [2], selected 3 and 4 give "1;2;3;4". With nothing selected it returns "", which the
		// confirm button treats as "no friend chosen".
		String s = "";
		if (selectotList != null && selectotList.size() != 0) {
			StringBuffer sb = new StringBuffer();
			if (!isAdd) {
				sb.append(user.getUser_id() + ";");
				if (memberUids != null && memberUids.size() > 0) {
					for (int j = 0; j < memberUids.size(); j++) {
						sb.append(memberUids.get(j));
						sb.append(";");
					}
				}
			}
			for (int i = 0; i < selectotList.size(); i++) {
				if (i == selectotList.size() - 1) {
					sb.append(selectotList.get(i).getUid());
				} else {
					sb.append(selectotList.get(i).getUid());
					sb.append(";");
				}
			}
			s = sb.toString();
		}
		return s;
	}

	/**
	 * Joins only the ticked uids with commas inside brackets. Ticked uids 3 and 4 give "[3,4]",
	 * and nothing ticked gives "[]". Unlike getUidList, it never adds the user's own id or the
	 * existing members.
	 */
	private String getH5UidList() {
		StringBuffer sb = new StringBuffer();
		String s = "";
		if (selectotList != null && selectotList.size() != 0) {
			sb.append("[");
			for (int i = 0; i < selectotList.size(); i++) {
				if (i == selectotList.size() - 1) {
					sb.append(selectotList.get(i).getUid());
				} else {
					sb.append(selectotList.get(i).getUid());
					sb.append(",");
				}
			}
			sb.append("]");
			s = sb.toString();
		} else {
			s = "[]";
		}
		return s;
	}

	private void initData() {
		list = new ArrayList<FriendListBean>();
		selectotList = new ArrayList<FriendListBean>();
		checkBoolean = new HashMap<String, Boolean>();
		options = BitmapUtil.getHeadPortraitOPtion();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(tv_dialog);
		// The side bar looks up the first adapter row whose sort letter matches the touched
		// letter. A result of -1 means no friend falls under that letter, and the list does not
		// scroll.
		sideBar.setOnTouchingLetterChangedListener(new CheckFriendSideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter != null) {
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						listView.setSelection(position
								+ listView.getHeaderViewsCount());
					}
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The list is filtered again on every keystroke, from the full list each time.
				if (list != null) {
					filterData(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 获取所有好友
	 */
	private void getFriendDatas() {
		// Every friend starts unticked, and the adapter shares this same list instance until a
		// filter replaces it.
		list = getFriendsList();
		for (int i = 0; i < list.size(); i++) {
			checkBoolean.put(list.get(i).getUid(), false);
		}
		adapter = new CheckFriendAdapter(list);
		listView.setAdapter(adapter);
	}

	/**
	 * 功能描述：从缓存获取好友列表并按拼音排序
	 */
	private List<FriendListBean> getFriendsList() {
		// Reads the cached friend JSON and parses it with Gson. When the parsed object or its
		// friend array is null, no rows are added and an empty list is returned. An empty nick
		// becomes the no_nick string and a missing alias becomes "" before filledData builds the
		// beans.
		String Friend = VEChatManager.getInstance().friendListFromCache(
				user.getUser_id(), "");
		Lug.i(TAG, "--好友列表-" + Friend);
		Gson gson = new Gson();
		FriendResponse friend = gson.fromJson(Friend, FriendResponse.class);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		if (friend != null && friend.friend != null) {
			for (int n = 0; n < friend.friend.size(); n++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", friend.friend.get(n).getUid());
				map.put("icon", friend.friend.get(n).getIcon());
				if (friend.friend.get(n).getNick() != null
						&& !friend.friend.get(n).getNick().equals("")) {
					map.put("nick", friend.friend.get(n).getNick());
				} else {
					map.put("nick", getResources().getString(R.string.no_nick));
				}
				map.put("alias",
						PetUtils.FilterNullString(friend.friend.get(n)
								.getAlias(), ""));
				listItems.add(map);
			}
		}
		List<FriendListBean> result = filledData(listItems);
		Collections.sort(result, pinyinComparator);
		return result;
	}

	/**
	 * @Title: 功能描述：为ListView填充数据
	 * @return List<FriendListBean> 返回类型
	 */
	private List<FriendListBean> filledData(List<Map<String, Object>> listMap) {
		List<FriendListBean> mSortList = new ArrayList<FriendListBean>();
		for (int i = 0; i < listMap.size(); i++) {
			FriendListBean sortModel = new FriendListBean();
			sortModel.setName((String) listMap.get(i).get("nick"));
			sortModel.setIcon((String) listMap.get(i).get("icon"));
			sortModel.setUid((String) listMap.get(i).get("uid"));
			sortModel.setAlias((String) listMap.get(i).get("alias"));
			// 汉字转换成拼音
			String alias = PetUtils.FilterNullString(
					(String) listMap.get(i).get("alias"),
					(String) listMap.get(i).get("nick"));
			String sortString = characterParser.getSelling(alias)
					.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * @Title: 功能描述：根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 * @return void 返回类型
	 */
	private void filterData(String filterStr) {
		List<FriendListBean> filterDateList = new ArrayList<FriendListBean>();
		if (TextUtils.isEmpty(filterStr)) {
			// Here filterDateList is list itself, so the sort below reorders list in place.
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (FriendListBean sortModel : list) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The adapter now shows the filtered subset. The positions it reports to the side bar and
		// to the click handlers refer to this subset.
		adapter.updateListView(filterDateList);
		if (filterDateList.size() == 0) {
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			if (amapLocation.getAMapException().getErrorCode() == 0) {
				Map<String, String> map = new HashMap<String, String>();
				StringBuffer sb = new StringBuffer();
				sb.append("\namapLocation.getLatitude()--------:"
						+ amapLocation.getLatitude());
				map.put("getLatitude", amapLocation.getLatitude() + "");
				sb.append("\namapLocation.getLongitude()--------:"
						+ amapLocation.getLongitude());
				map.put("getLongitude", amapLocation.getLongitude() + "");
				sb.append("\namapLocation.getAccuracy()--------:"
						+ amapLocation.getAccuracy());
				map.put("getAccuracy", amapLocation.getAccuracy() + "");
				sb.append("\namapLocation.getProvider()--------:"
						+ amapLocation.getProvider());
				map.put("getProvider", amapLocation.getProvider() + "");
				sb.append("\namapLocation.getAddress()--------:"
						+ amapLocation.getAddress());
				map.put("getAddress", amapLocation.getAddress() + "");
				if (amapLocation.getProvince() == null) {
					sb.append("\namapLocation.getProvince()--------:null");
					map.put("getProvince", "");
				} else {
					sb.append("\namapLocation.getProvince()--------:"
							+ amapLocation.getProvince());
					map.put("getProvince", amapLocation.getProvince() + "");
				}
				sb.append("\namapLocation.getCity()--------:"
						+ amapLocation.getCity());
				map.put("getCity", amapLocation.getCity() + "");
				sb.append("\namapLocation.getDistrict()--------:"
						+ amapLocation.getDistrict());
				map.put("getDistrict", amapLocation.getDistrict() + "");
				sb.append("\namapLocation.getRoad()--------:"
						+ amapLocation.getRoad());
				map.put("getRoad", amapLocation.getRoad() + "");
				sb.append("\namapLocation.getPoiName()--------:"
						+ amapLocation.getPoiName());
				map.put("getPoiName", amapLocation.getPoiName() + "");
				sb.append("\namapLocation.getCityCode()--------:"
						+ amapLocation.getCityCode());
				map.put("getCityCode", amapLocation.getCityCode() + "");
				sb.append("\namapLocation.getAdCode()--------:"
						+ amapLocation.getAdCode());
				map.put("getAdCode", amapLocation.getAdCode() + "");
				Lug.i(TAG, sb.toString());
				ZenbezaSocialApplication.getInstance().setLocationMap(map);
				pos = map.get("getProvince") + map.get("getCity");
			} else {
				// On a location error the code is only logged; pos keeps its earlier value.
				Log.e("AmapErr", "Location ERR:"
						+ amapLocation.getAMapException().getErrorCode());
			}
		}
	}

	/**
	 * Only the AMapLocation callback is used; this and the other listener callbacks below are
	 * empty.
	 */
	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	/**
	 * 功能描述：统计选中好友并更新确认按钮上的人数
	 */
	private void setText() {
		// The button count adds friends already in memberUids to the newly selected ones. Example:
		// 2 ticked plus 3 existing members shows "(5)". selectotList is rebuilt from checkBoolean
		// on every call, so it always follows list order.
		int size = 0;
		if (selectotList != null) {
			selectotList.clear();
		}
		// Each uid's flag is unboxed directly; getFriendDatas guarantees that every uid in list
		// has an entry. Existing members are counted by matching list entries, so a member uid
		// that is not among the friends does not count.
		for (int i = 0; i < list.size(); i++) {
			if (checkBoolean.get(list.get(i).getUid())) {
				selectotList.add(list.get(i));
			}
			if (memberUids != null && memberUids.size() > 0) {
				if (memberUids.contains(list.get(i).getUid()))
					size++;
			}
		}
		titleView.setRightBtnText(getResources().getString(R.string.confirm)
				+ "(" + (selectotList.size() + size) + ")");
	}

	/**
	 * 
	 * @ClassName: CheckFriendAdapter
	 * 
	 */
	class CheckFriendAdapter extends BaseAdapter {

		private List<FriendListBean> data;

		CheckFriendAdapter(List<FriendListBean> list) {
			this.data = list;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * @Title: updateListView
		 * @Description: 当ListView数据发生变化时,调用此方法来更新ListView
		 * @param list
		 * @return void 返回类型
		 */
		public void updateListView(List<FriendListBean> list) {
			this.data = list;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder;
			// Rows are recycled, so every view property below is set again on each call instead of
			// only when a row is inflated.
			final FriendListBean mContent = data.get(position);

			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_check_friend, null);
				viewHolder.tvName = (TextView) view
						.findViewById(R.id.item_check_friend_tv_name);
				viewHolder.tvKey = (TextView) view
						.findViewById(R.id.item_check_friend_tv_key);
				viewHolder.checkBox = (CheckBox) view
						.findViewById(R.id.item_check_friend_check);
				viewHolder.img_head = (SimpleDraweeView) view
						.findViewById(R.id.item_check_friend_img_head);
				viewHolder.img_line = (ImageView) view
						.findViewById(R.id.item_check_friend_img_line);
				viewHolder.img_yes = (ImageView) view
						.findViewById(R.id.item_check_friend_img_yes);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// The letter header appears only on the first row of each letter. With sort letters A,
			// A, B, rows 0 and 2 show a header and row 1 hides it.
			int section = getSectionForPosition(position);

			if (position == getPositionForSection(section)) {
				viewHolder.tvKey.setVisibility(View.VISIBLE);
				viewHolder.tvKey.setText(mContent.getSortLetters());
			} else {
				viewHolder.tvKey.setVisibility(View.GONE);
			}
			// Existing members get the tick image and no checkbox, and the row click handler below
			// ignores them.
			if (isMember(data.get(position).getUid())) {
				viewHolder.img_yes.setVisibility(View.VISIBLE);
				viewHolder.checkBox.setVisibility(View.GONE);
			} else {
				viewHolder.img_yes.setVisibility(View.GONE);
				viewHolder.checkBox.setVisibility(View.VISIBLE);
			}
			viewHolder.tvName.setText(PetUtils.FilterNullString(
					mContent.getAlias(), mContent.getName()));
			viewHolder.img_head.getHierarchy().setRoundingParams(
					BitmapUtil.getRoundImageParam());
			viewHolder.img_head.setImageURI(mContent.getIcon());
			// The listener is attached before setChecked is called, so on a recycled view the
			// setChecked call triggers this row's listener with the value already stored for the
			// uid. The map entry does not change, and setText simply recounts.
			viewHolder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							checkBoolean.put(mContent.getUid(), isChecked);
							setText();
						}
					});
			if (checkBoolean.get(mContent.getUid())) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}
			// A tap anywhere on a non-member row flips its flag, redraws the list so the checkbox
			// follows, and updates the count.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!isMember(data.get(position)
							.getUid())) {
						boolean flag = checkBoolean.get(mContent.getUid());
						checkBoolean.put(mContent.getUid(), !flag);
						notifyDataSetChanged();
						setText();
					}
				}
			});
			return view;

		}

		final class ViewHolder {
			TextView tvKey;
			TextView tvName;
			CheckBox checkBox;
			SimpleDraweeView img_head;
			ImageView img_line;
			ImageView img_yes;
		}

		/**
		 * True when uid is in memberUids, the member list passed in through the bundle; an empty or
		 * null list means no one is a member.
		 */
		private boolean isMember(String uid) {
			boolean b = false;
			if (memberUids == null || memberUids.size() == 0) {
				return b;
			}
			for (int i = 0; i < memberUids.size(); i++) {
				if (memberUids.get(i).equals(uid)) {
					b = true;
					return b;
				}
			}
			return b;
		}

		/**
		 * 根据ListView的当前位置获取分类的首字母的Char ascii值
		 */
		public int getSectionForPosition(int position) {
			return data.get(position).getSortLetters().charAt(0);
		}

		/**
		 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = data.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}
	}

	/**
	 * 
	 * @ClassName: createGroupBroadecastReceiver
	 * 
	 */
	private class createGroupBroadecastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String string = intent
					.getStringExtra("broadcast_extra_data");
			int msg = intent.getIntExtra(
					"broadcast_extra_data_int", 0);
			Lug.i(TAG, TAG + "-----string------->" + string
					+ "   ---------msg----------->" + msg);

			if (action
					.equals("create_group_action")) {
				// With msg 0 the payload is parsed as JSON, and error_code 0 means success. Any
				// other msg is a failure.
				if (msg == 0) {
					try {
						JSONObject jsonObject = new JSONObject(string);
						int error_code = jsonObject.getInt("error_code");
						if (error_code == 0) {

							// After a 2000 ms delay the success path dismisses the dialog, shows a
							// toast and finishes the activity.
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									loaddialog.dismiss();
									ToastUtil
											.showTextToast(
													CheckFriendActivity.this,
													getResources()
															.getString(
																	R.string.create_group_success));
									finish();
								}
							}, 2000);

						} else {
							// An error_code other than 0 keeps the screen open so the user can
							// retry.
							loaddialog.dismiss();
							ToastUtil
									.showTextToast(
											CheckFriendActivity.this,
											getResources()
													.getString(
															R.string.create_group_faile));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						loaddialog.dismiss();
						ToastUtil.showTextToast(CheckFriendActivity.this,
								getResources().getString(
										R.string.create_group_faile));
					}
				} else {
					if (loaddialog != null)
						loaddialog.dismiss();
					ToastUtil.showTextToast(CheckFriendActivity.this,
							getResources().getString(
									R.string.create_group_faile));
				}
			} else if (action
					.equals("add_group_member_action")) {
				// An add counts as successful only when the payload has an error_code key with
				// value 0. A missing key leads to the same error toast as a non-zero code.
				if (msg == 0) {
					try {
						JSONObject jsonObject = new JSONObject(string);
						if (jsonObject.has("error_code")) {
							int error_code = jsonObject.getInt("error_code");
							if (error_code == 0) {
								// Asks the chat manager to reload group data for the user before
								// the delayed close. The Runnable then sets
								// GroupInformationActivity.isAddSuccess to true.
								VEChatManager.getInstance()
										.notifyGetGroupData(user.getUser_id());
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										GroupInformationActivity.isAddSuccess = true;
										loaddialog.dismiss();
										ToastUtil
												.showTextToast(
														CheckFriendActivity.this,
														getResources()
																.getString(
																		R.string.add_success));
										finish();
									}
								}, 2000);

							} else {
								loaddialog.dismiss();
								ToastUtil
										.showTextToast(
												CheckFriendActivity.this,
												getResources()
														.getString(
																R.string.add_error));
							}
						} else {
							loaddialog.dismiss();
							ToastUtil
									.showTextToast(
											CheckFriendActivity.this,
											getResources().getString(
													R.string.add_error));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						loaddialog.dismiss();
						ToastUtil.showTextToast(CheckFriendActivity.this,
								getResources().getString(R.string.add_error));
					}
				} else {
					if (loaddialog != null)
						loaddialog.dismiss();
					ToastUtil.showTextToast(CheckFriendActivity.this,
							getResources().getString(R.string.add_error));
				}
			}
		}
	}
}
