/*
 * Shows a group chat's details and member grid, and lets the user rename the group, set their own
 * alias in it, edit its introduction, add or remove members, hand over ownership or leave.
 * onCreate fills the text from the launching GroupListItemBean, then overwrites it with the cached
 * group record and loads cached members into dataAll, a list of maps that GridAdapter draws.
 * Delete and save requests sent to VEChatManager answer later through broadcasts handled by the
 * inner receiver. The receiver reads fields set just before each request: delePosition,
 * isDeleteUser, isChangeTitle, editedView and editedOldText. The progress dialog is shown around
 * each request and dismissed when its broadcast arrives.
 */
package com.zenbeza.social.main.chat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.AppManager;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.entity.GroupListBean;
import com.zenbeza.social.main.chat.entity.GroupListItemBean;
import com.zenbeza.social.main.chat.entity.SearchGroupBean;
import com.zenbeza.social.main.chat.entity.SearchGroupResponse;
import com.zenbeza.social.main.chat.util.ChatUtils;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.widget.GridViewWithHeaderAndFooter;
import com.zenbeza.social.main.chat.widget.SlidingCheckBox;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupInformationActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Extra key for the serialized GroupListItemBean; onCreate reads it with getSerializable and
	 * requires it to be present.
	 */
	public static String GROUP_INFORMATION_INTENT_KEY = "group_information_intent_key"; // 群信息意图键
	/**
	 * Request codes 131 to 133 pair each UpDataInformationActivity launch in onClick with its
	 * branch in onActivityResult.
	 */
	public static final int GROUP_NICK_KEY = 131;// 群组昵称key
	public static final int GROUP_I_NICK_KEY = 132;// 群组中我的昵称key
	public static final int GROUP_RECOMMEND_KEY = 133;// 群组推荐key

	private final String TAG = GroupInformationActivity.class.getSimpleName(); // TAG
	private GridViewWithHeaderAndFooter gridView; // 网格视图
	private LinearLayout lin_main; // 主布局
	private SlidingCheckBox slid_top; // 是否置顶
	private SlidingCheckBox slid_remind; // 是否免打扰
	private SlidingCheckBox slid_addFriend; // 是否加为好友
	private Button btn_exit; // 退出群组按钮
	private TextView tv_nick; // 群昵称
	private TextView tv_i_nick; // 我的昵称
	private TextView tv_location; // 群所在地区
	private TextView tv_recommend; // 群推荐语
	private RelativeLayout rela_title; // 昵称布局
	private RelativeLayout rela_recommend; // 推荐语布局
	private RelativeLayout rela_i_nick; // 我的昵称布局
	private RelativeLayout rela_erweima; // 二维码布局
	private RelativeLayout rela_report; // 举报群布局
	private RelativeLayout rela_chatBg; // 聊天背景布局
	private TitleView titleView; // title标题
	private GridAdapter adapter; // 适配器
	private String uId; // 用户ID
	private List<SearchGroupBean> searchbeanList; // 搜索群成员列表
	/**
	 * One map per grid cell with keys icon, name, uid and alias: members first, in searchbeanList
	 * order, then the add and delete tiles. delePosition indexes both lists, so member maps must
	 * stay at the same indices as searchbeanList.
	 */
	private List<Map<String, String>> dataAll;
	private ImageLoader imageLoader = ImageLoader.getInstance(); // ImageLoader
	/**
	 * Request code for choosing the new owner in CheckReplyActivity; its result is handled in
	 * onActivityResult.
	 */
	private final int CHECK_MAKE_OVER_RESULT = 134; // 选择转让群主的请求码
	private GroupListItemBean bean; // 群组item对象
	/**
	 * Delete mode of the grid. While true, removable members show the delete marker and tapping
	 * one removes it; lifting a finger on lin_main or tapping a tile turns it off.
	 */
	private boolean isDelete = false; // 是否删除标志
	private DisplayImageOptions options; // Options
	/**
	 * Index in dataAll and searchbeanList of the member whose removal is pending; read when a
	 * successful delete broadcast arrives.
	 */
	private int delePosition = 0; // 删除的位置
	private User user; // 用户对象
	private Gson gson = new Gson(); // 解析对象
	private Dialog dialog; // 进度条
	/**
	 * Set only while a group-name save is pending, so a successful save also updates
	 * ChatActivity.ChatName and requests fresh group data.
	 */
	private boolean isChangeTitle = false; // 是否是改变标题
	/**
	 * Recorded with editedOldText before an optimistic save so restoreEditedText can put the old
	 * text back if the save fails.
	 */
	private TextView editedView; // 正在修改的文本控件
	private String editedOldText; // 修改前的文本

	private RelativeLayout rela_makeOver;

	private View headView; // 头布局
	private View footView; // 尾布局
	/**
	 * Owner uid compared with uId. It starts as the bean's value (empty if null), becomes "no"
	 * when the cached record has none, and is set to the new owner after a transfer.
	 */
	private String cu;

	/**
	 * Checked and cleared in onResume, which then reloads the members from the cache.
	 */
	public static boolean isAddSuccess = false; // 是否添加成功

	/**
	 * Tells the delete broadcast handler that the request was the current user leaving rather than
	 * the removal of another member.
	 */
	private boolean isDeleteUser = false; // 是否删除用户

	/**
	 * Delays the toast and finish after leaving the group.
	 */
	private Handler handler = new Handler(); // 创建Handler对象
	private groupMemberListBroadecastReceiver groupMemberListReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_information);
		// Registered before any request is made here so every reply is caught; unregistered in
		// onDestroy.
		createReceiver();
		options = BitmapUtil.getHeadPortraitOPtion();
		user = ZenbezaSocialApplication.getInstance().getUser_2(); // 获取用户
		uId = user.getUser_id();
		searchbeanList = new ArrayList<SearchGroupBean>();
		bean = (GroupListItemBean) getIntent().getExtras().getSerializable(
				GROUP_INFORMATION_INTENT_KEY);
		// Seeded from the launching bean; setText replaces it with the cached value before
		// setViewEnable and getAddDeleteTiles read it.
		cu = PetUtils.FilterNullString(bean.getCu(), "");
		// init must run before setText, since setText writes to the views init looks up.
		init();
		Lug.i(TAG, "bean.getGid()------------>" + bean.getGid() + "     uId------->" + uId);
		// The cached record takes priority over the launching bean for title, introduction,
		// location and owner.
		String groupOne = VEChatManager.getInstance().groupListFromCache(uId, bean.getGid());
		Lug.i(TAG, "groupOne---------------->" + groupOne);
		GroupListBean groupInfo = gson.fromJson(groupOne, GroupListBean.class);
		setText(groupInfo);
		// Rows and the exit button are enabled only when the trimmed gid has more than two
		// characters; for example "123" qualifies and "12" does not.
		if (bean.getGid() != null && bean.getGid().trim().length() > 2)
			setViewEnable(); // 获得组织人员可用
		// Members load after cu is final, because the tiles added in initData depend on whether
		// this user is the owner.
		getGroupList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isAddSuccess) {
			isAddSuccess = false;
			getGroupList();
		}
	}
	
	/**
	 * 获取群成员
	 */
	private void getGroupList() {
		// Reads members synchronously from the cache. The title becomes "name(count)", e.g.
		// "Friends(5)" for five members, and initData rebuilds the grid.
		String groupList = VEChatManager.getInstance().groupMemberListFromCache(uId,bean.getGid());
		Lug.i(TAG, "groupList------>" + groupList);
		SearchGroupResponse response = gson.fromJson(groupList,SearchGroupResponse.class);
		searchbeanList = response.getMember();
		titleView.setBackBtnText(bean.getTitle() + "(" + searchbeanList.size() + ")");
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(groupMemberListReceiver);
	}

	private void createReceiver() {
		groupMemberListReceiver = new groupMemberListBroadecastReceiver();
		IntentFilter filter = new IntentFilter();
		// Each action is handled in its own branch of onReceive; broadcasts with other actions are
		// not received.
		filter.addAction("get_group_member_list_action");
		filter.addAction("delete_group_member_action");
		filter.addAction("get_group_info_action");
		filter.addAction("save_group_info_action");
		registerReceiver(groupMemberListReceiver, filter);
	}
	
	/**
	 * 广播接收
	 */
	private class groupMemberListBroadecastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The payload is JSON text and the int status is 0 for a completed request;
			// get_group_info_action reports failure as -1.
			String string = intent.getStringExtra("broadcast_extra_data");
			int msg = intent.getExtras().getInt("broadcast_extra_data_int");
			Lug.i(TAG, TAG + "-----string------->" + string + "     msg------>" + msg);
			// The member list is replaced only when both the status and the JSON error_code are 0;
			// otherwise the current grid stays.
			if (action.equals("get_group_member_list_action")) {
				if (msg == 0) {
					SearchGroupResponse response = gson.fromJson(string, SearchGroupResponse.class);
					if (response.error_code == 0) {
						searchbeanList = response.getMember();
						titleView.setBackBtnText(bean.getTitle() + "(" + searchbeanList.size() + ")");
						initData();
					}
				}
			} else if (action.equals("delete_group_member_action")) {
				// A delete counts as done only with status 0 and error_code present and equal to
				// 0; every other path dismisses the dialog.
				if (msg == 0) {
					try {
						JSONObject object = new JSONObject(string);
						if (object.has("error_code")) {
							int code = object.getInt("error_code");
							if (code == 0) {
								// Leaving: request fresh group data, close ChatActivity, then
								// after 3000 ms toast, dismiss the dialog and finish.
								if (isDeleteUser) { // 如果是删除用户
									isDeleteUser = false;
									VEChatManager.getInstance().notifyGetGroupData(uId); // 请求sdk，群的信息的数据
									AppManager.getAppManager().finishActivity(ChatActivity.class); // 结束聊天页面
									// 3秒后结束页面
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											// 显示成功的信息
											ToastUtil.showTextToast(GroupInformationActivity.this, getResources().getString(R.string.drop_group_success));
											// 隐藏进度条
											dialog.dismiss();
											// 结束页面
											finish();
										}
									}, 3000);
								} else {
									// 隐藏进度条
									dialog.dismiss();
									// 显示删除成功的信息
									ToastUtil.showTextToast(GroupInformationActivity.this, getResources().getString(R.string.delect_sussess));
									// 删除对应位置的成员
									dataAll.remove(delePosition);
									searchbeanList.remove(delePosition);
									adapter.notifyDataSetChanged();
									titleView.setBackBtnText(bean.getTitle() + "(" + searchbeanList.size() + ")");
								}
							} else {
								// 隐藏进度条
								dialog.dismiss();
							}
						} else {
							// 隐藏进度条
							dialog.dismiss();
						}
					} catch (JSONException e) {
						dialog.dismiss();
						e.printStackTrace();
					}
				} else {
					// 隐藏进度条
					isDeleteUser = false;
					dialog.dismiss();
					ToastUtil.showTextToast(GroupInformationActivity.this, getResources().getString(R.string.error_string8));
				}
			} else if (action.equals("get_group_info_action")) {
				// Only the failure status is handled; the screen shows a toast and closes.
				if (msg == -1) {
					// 显示查询失败的信息
					ToastUtil.showTextToast(mContext, getResources().getString(R.string.search_faile));
					// 结束页面
					finish();
				}
			} else if (action.equals("save_group_info_action")) {
				// Status 0 dismisses the dialog first; a JSON error_code of 0 keeps the new text,
				// any other outcome restores the old text.
				if (msg == 0) {
					// 隐藏进度条
					dialog.dismiss();
					try {
						JSONObject object = new JSONObject(string);
						if (object.has("error_code")) {
							int code = object.getInt("error_code");
							if (code == 0) {
								// 显示保存成功的信息
								ToastUtil.showTextToast(GroupInformationActivity.this, getResources().getString(R.string.change_success));
								if (isChangeTitle) {
									isChangeTitle = false;
									// Static field read by ChatActivity, updated to the saved
									// title.
									ChatActivity.ChatName = tv_nick.getText().toString(); // 获得名称 
									VEChatManager.getInstance().notifyGetGroupData(uId); // 请求sdk，得到群数据
								}
							} else {
								restoreEditedText();
							}
						} else {
							restoreEditedText();
						}
					} catch (JSONException e) {
						restoreEditedText();
						e.printStackTrace();
					}
				} else {
					dialog.dismiss();
					restoreEditedText();
				}
			}
		}
	}


	/**
	 * 显示文本的数据
	 * 
	 * @param beanInfo
	 */
	private void setText(GroupListBean beanInfo) {
		// An empty or missing group list falls back to a blank bean, so all three texts become the
		// "nothing" string and cu becomes "no".
		GroupListItemBean gBean = null;
		List<GroupListItemBean> list = beanInfo.getGroup();
		if (list == null || list.size() == 0) {
			gBean = new GroupListItemBean();

		} else {
			gBean = beanInfo.getGroup().get(0);
		}
		// "no" marks an unknown owner; setViewEnable treats it the same as being the owner.
		cu = PetUtils.FilterNullString(gBean.getCu(), "no");
		tv_nick.setText(PetUtils.FilterNullString(gBean.getTitle(),
				getResources().getString(R.string.nothing)));
		tv_recommend.setText(PetUtils.FilterNullString(gBean.getIntroduce(),
				getResources().getString(R.string.nothing)));
		tv_location.setText(PetUtils.FilterNullString(gBean.getPos(),
				getResources().getString(R.string.nothing)));
	}

	private void init() {
		// Both views are inflated without a parent. Most controls are in footView, which is added
		// to the grid as a footer so it scrolls with the members.
		headView = LayoutInflater.from(this).inflate(R.layout.view_groupinfo_headview, null, true);
		footView = LayoutInflater.from(this).inflate(R.layout.view_groupinfo_footview, null, true);
		titleView = (TitleView) findViewById(R.id.group_info_title);
		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.group_info_gridview);
		lin_main = (LinearLayout) findViewById(R.id.group_info_main);
		slid_top = (SlidingCheckBox) footView.findViewById(R.id.group_info_slid_top);
		slid_remind = (SlidingCheckBox) footView.findViewById(R.id.group_info_slid_remind);
		slid_addFriend = (SlidingCheckBox) footView.findViewById(R.id.group_info_slid_add_friend);
		btn_exit = (Button) footView.findViewById(R.id.group_info_btn_exit);
		tv_nick = (TextView) footView.findViewById(R.id.group_info_tv_nick);
		tv_i_nick = (TextView) footView.findViewById(R.id.group_info_tv_i_nick);
		tv_location = (TextView) footView.findViewById(R.id.group_info_tv_location);
		tv_recommend = (TextView) footView.findViewById(R.id.group_info_tv_recommend);
		rela_title = (RelativeLayout) footView.findViewById(R.id.group_info_rela_nick);
		rela_recommend = (RelativeLayout) footView.findViewById(R.id.group_info_rela_recomend);
		rela_i_nick = (RelativeLayout) footView.findViewById(R.id.group_info_rela_i_nick);
		rela_erweima = (RelativeLayout) footView.findViewById(R.id.group_info_rela_erweima);
		rela_report = (RelativeLayout) footView.findViewById(R.id.group_info_rela_report);
		rela_chatBg = (RelativeLayout) footView.findViewById(R.id.group_info_rela_chatBg);
		rela_makeOver = (RelativeLayout) footView.findViewById(R.id.group_info_rela_makeOver);
		// Rows start disabled so clicks are ignored until setViewEnable enables them; listeners
		// are still attached now.
		rela_erweima.setEnabled(false);
		rela_recommend.setEnabled(false);
		rela_title.setEnabled(false);
		rela_i_nick.setEnabled(false);
		rela_report.setEnabled(false);
		rela_chatBg.setEnabled(false);
		// Hidden until setViewEnable decides whether this user may leave.
		btn_exit.setVisibility(View.GONE);
		btn_exit.setOnClickListener(this);
		rela_title.setOnClickListener(this);
		rela_recommend.setOnClickListener(this);
		rela_i_nick.setOnClickListener(this);
		rela_erweima.setOnClickListener(this);
		rela_report.setOnClickListener(this);
		rela_chatBg.setOnClickListener(this);
		rela_makeOver.setOnClickListener(this);

		titleView.setBackBtnText(bean.getTitle());
		titleView.setLeftBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
		// Lifting a finger anywhere on the main layout leaves delete mode; returning true consumes
		// every touch event here.
		lin_main.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int iAction = event.getAction();
				switch (iAction) {
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					if (isDelete) {
						isDelete = false;
						adapter.notifyDataSetChanged();
					}
					break;
				}
				return true;
			}
		});
		if (bean != null) {
			tv_nick.setText(PetUtils.FilterNullString(bean.getTitle(),
					getResources().getString(R.string.nothing)));
			tv_i_nick.setText(PetUtils.FilterNullString(bean.getAlias(),
					getResources().getString(R.string.nothing)));
			tv_location.setText(PetUtils.FilterNullString(bean.getPos(),
					getResources().getString(R.string.nothing)));
			tv_recommend.setText(PetUtils.FilterNullString(bean.getIntroduce(),
					getResources().getString(R.string.nothing)));
		}
		// Device groups hide the location, QR code, report, background and introduction rows.
		if (ChatUtils.isDeviceGroupChat(bean.getGid())) // 如果是设备组织
		{
			footView.findViewById(R.id.create_group_rela_location).setVisibility(View.GONE);
			rela_erweima.setVisibility(View.GONE);
			rela_report.setVisibility(View.GONE);
			rela_chatBg.setVisibility(View.GONE);
			rela_recommend.setVisibility(View.GONE);
		}
		gridView.addHeaderView(headView);
		gridView.addFooterView(footView);
	}

	private void initData() {
		// dataAll is rebuilt from scratch each call; when searchbeanList is null it stays empty
		// and no new adapter is made.
		dataAll = new ArrayList<Map<String, String>>();
		if (searchbeanList != null) {
			for (int i = 0; i < searchbeanList.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("icon", searchbeanList.get(i).getIcon());
				map.put("name", searchbeanList.get(i).getNick());
				map.put("uid", searchbeanList.get(i).getUid());
				map.put("alias", searchbeanList.get(i).getAlias());
				dataAll.add(map);
				// The current user's own row sets tv_i_nick: the alias, else the nick, else the
				// no_nick string.
				if (searchbeanList.get(i).getUid().equals(uId)) {
					String nick = PetUtils.FilterNullString(searchbeanList.get(i).getNick(), getResources().getString(R.string.no_nick));
					tv_i_nick.setText(PetUtils.FilterNullString(searchbeanList.get(i).getAlias(), nick));
				}
			}
			// Tiles are added only for a trimmed gid of 3 to 9 characters; an 8-character gid gets
			// them, a 10-character one does not.
			if (bean.getGid() != null && bean.getGid().trim().length() < 10
					&& bean.getGid().trim().length() > 2) {
				dataAll.addAll(getAddDeleteTiles());
			}
			initGridView();
		}
	}

	/**
	 * 获取群成员ID的集合
	 * 
	 * @return
	 */
	private ArrayList<String> getMemberUids() {
		// Returns null rather than an empty list when there are no members; the result goes to
		// CheckFriendActivity under check_is_group_member_key.
		ArrayList<String> list = null;
		if (searchbeanList == null || searchbeanList.size() == 0)
			return list;
		list = new ArrayList<String>();
		for (int i = 0; i < searchbeanList.size(); i++) {
			list.add(searchbeanList.get(i).getUid());
		}
		return list;
	}

	/**
	 * 显示进度条
	 * 
	 * @param txt
	 */
	private void ShowDialog(String txt) {
		// The first call creates the dialog with txt. Later calls change the text through the
		// static setString and show the same dialog again.
		if (dialog == null)
			dialog = LoadingDialogUtil.createLoadingDialog(
					GroupInformationActivity.this, txt, true); // 进度条
		else {
			LoadingDialogUtil.setString(txt);
			dialog.show();
		}
	}

	/**
	 * 初始GridView
	 */
	private void initGridView() {
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth(); // 屏幕的宽度
		// Five columns across the screen; a 1080-pixel width gives 216-pixel columns, and
		// GridAdapter makes each avatar 15dp narrower.
		int itemWidth = screenWidth / 5; // 设置显示页的宽度
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(1);
		adapter = new GridAdapter(itemWidth);
		gridView.setAdapter(adapter);
	}

	/**
	 * Tiles are marked by an icon value holding a drawable resource id as a string, which the
	 * adapter and click handler compare against. The add tile always appears; the delete tile only
	 * when uId equals cu, which also shows the transfer row.
	 */
	private List<Map<String, String>> getAddDeleteTiles() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("icon",String.valueOf(R.drawable.group_info_add_btn_selector));
		map1.put("name", " ");
		map1.put("alias", " ");

		list.add(map1);
		if (uId.equals(cu)) {
			rela_makeOver.setVisibility(View.VISIBLE);
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("icon",String.valueOf(R.drawable.group_info_delete_btn_selector));
			map2.put("name", " ");
			map1.put("alias", " ");
			list.add(map2);
		} else {
			rela_makeOver.setVisibility(View.GONE);
		}

		return list;
	}

	/**
	 * Shows dataAll: members first, then the tiles from getAddDeleteTiles. getItem and getItemId
	 * are not used for lookups. Clicks read dataAll by position instead.
	 */
	private class GridAdapter extends BaseAdapter {
		/**
		 * Column width from initGridView, used to size the avatars.
		 */
		private int imgWith;

		GridAdapter(int imgWith) {
			this.imgWith = imgWith;
		}

		private class ViewHolder {
			SimpleDraweeView img_head;
			TextView tv_nick;
			ImageView img_delete;
		}

		@Override
		public int getCount() {
			return dataAll.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GridAdapter.ViewHolder holder;
			// Recycled cells reuse the holder kept in the view tag instead of finding children
			// again.
			if (convertView == null) {
				convertView = LayoutInflater.from(GroupInformationActivity.this).inflate(R.layout.item_group_member, null);
				holder = new GridAdapter.ViewHolder();
				holder.tv_nick = (TextView) convertView.findViewById(R.id.item_group_member_tv);
				holder.img_head = (SimpleDraweeView) convertView.findViewById(R.id.item_group_member_img);
				holder.img_delete = (ImageView) convertView.findViewById(R.id.item_group_member_img_delete);
				convertView.setTag(holder);
			} else {
				holder = (GridAdapter.ViewHolder) convertView.getTag();
			}
			// 获得布局参数
			ViewGroup.LayoutParams layoutParams = holder.img_head.getLayoutParams();
			// Keeps the avatar square: column width minus 15dp on both sides.
			layoutParams.width = imgWith - PetUtils.dip2px(GroupInformationActivity.this, 15.0F);
			layoutParams.height = layoutParams.width;
			holder.img_head.setLayoutParams(layoutParams);
			// Label is the alias, else the name, else the uid; tiles carry a single-space name and
			// alias.
			String nick = PetUtils.FilterNullString(dataAll.get(position).get("name"),dataAll.get(position).get("uid"));
			holder.tv_nick.setText(PetUtils.FilterNullString(dataAll.get(position).get("alias"), nick));
			final String itemIcon = dataAll.get(position).get("icon");
			// Tiles use fixed res URIs. For device groups the member icon goes through
			// BitmapUtil.getDeviceContactIcon into a res URI; for others it is used as the URI as
			// is.
			if (itemIcon.equals(String.valueOf(R.drawable.group_info_add_btn_selector))) {
				holder.img_head.setImageURI("res://com.zenbeza.social/2130837772");
			} else if (itemIcon.equals(String.valueOf(R.drawable.group_info_delete_btn_selector))) {
				holder.img_head.setImageURI("res://com.zenbeza.social/2130837774");
			} else {
				if (position >= 0) {
					if (ChatUtils.isDeviceGroupChat(bean.getGid())) {
						holder.img_head.setImageURI("res://com.zenbeza.social/" + BitmapUtil.getDeviceContactIcon(dataAll.get(position).get("icon")));
					} else {
						holder.img_head.setImageURI(dataAll.get(position).get("icon"));
					}
				}
			}
			// Circular crop with a white overlay on the corners.
			RoundingParams roundingParams = RoundingParams.asCircle();
			roundingParams.setOverlayColor(0xFFFFFFFF);
			holder.img_head.getHierarchy().setRoundingParams(roundingParams);
			// In delete mode tile images turn invisible but keep their slot, and only positions
			// passing getisDelete show the marker. The else branch resets both views because cells
			// are recycled.
			if (isDelete) {
				if (itemIcon.equals(String.valueOf(R.drawable.group_info_add_btn_selector)) || itemIcon.equals(String.valueOf(R.drawable.group_info_delete_btn_selector))) {
					holder.img_head.setVisibility(View.INVISIBLE);
				}
				if (getisDelete(position)) {
					holder.img_delete.setVisibility(View.VISIBLE);
				} else {
					holder.img_delete.setVisibility(View.GONE);
				}
			} else {
				holder.img_delete.setVisibility(View.GONE);
				holder.img_head.setVisibility(View.VISIBLE);
			}
			// A new listener is bound on each call to capture this position; in device groups
			// every tap is ignored.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ChatUtils.isDeviceGroupChat(bean.getGid())) // 如果不是设备群
					{
						String icon = dataAll.get(position).get("icon");
						if (icon.equals(String.valueOf(R.drawable.group_info_add_btn_selector))) {
							// In delete mode the add tile only ends delete mode; otherwise it
							// opens CheckFriendActivity with the current member uids and the gid.
							if (isDelete) {
								isDelete = false;
								notifyDataSetChanged();
							} else {
								Intent intent = new Intent(GroupInformationActivity.this, CheckFriendActivity.class);
								Bundle bundle = new Bundle();
								bundle.putStringArrayList("check_is_group_member_key", getMemberUids());
								bundle.putBoolean("check_boolean_is_add_key", true);
								bundle.putString("check_uid_key", bean.getGid());
								intent.putExtra("create_group_bundle_key", bundle);
								startActivity(intent);
							}
						} else if (icon.equals(String.valueOf(R.drawable.group_info_delete_btn_selector))) {
							if (isDelete) {
								isDelete = false;
								notifyDataSetChanged();
							} else {
								isDelete = true;
								notifyDataSetChanged();
							}
						} else {
							if (isDelete) {
								// The current user cannot be removed here. Otherwise the position
								// is stored and the removal sent; its result comes back as
								// delete_group_member_action.
								if (dataAll.get(position).get("uid").equals(uId)) {
									ToastUtil.showTextToast(GroupInformationActivity.this, getResources().getString(R.string.cant_delete_my));
								} else {
									isDeleteUser = false;
									delePosition = position; // 删除的位置
									ShowDialog(getResources().getString(R.string.delete_load)); // 显示进度条
									VEChatManager.getInstance().DeleteGroupMember(bean.getGid(), dataAll.get(position).get("uid")); // 删除群成员                                 
								}
							} else {
								// Outside delete mode, a tap opens the user's own profile or the
								// tapped member's friend profile.
								if (uId.equals(dataAll.get(position).get("uid"))) {
									Intent intent = new Intent(GroupInformationActivity.this, PersonalInformationActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(GroupInformationActivity.this, FriendInformationActivity.class);
									intent.putExtra("main.interact.activity.FriendInformationActivity.uid", dataAll.get(position).get("uid"));
									intent.putExtra("main.interact.activity.FriendInformationActivity.boolean", false);
									intent.putExtra("main.interact.activity.FriendInformationActivity.img.url", dataAll.get(position).get("icon"));
									startActivity(intent);
								}
							}
						}
					}
				}
			});
			return convertView;
		}
	}

	private void setViewEnable() {
		// The owner, or anyone when the owner is unknown, may edit the introduction and gets no
		// exit button; other members get the exit button.
		if (cu.equals(uId) || cu.equals("no")) {
			rela_recommend.setEnabled(true);
			btn_exit.setVisibility(View.GONE);
		} else {
			rela_recommend.setEnabled(false);
			btn_exit.setVisibility(View.VISIBLE);
		}
		rela_erweima.setEnabled(true);
		// Group name and alias editing stay disabled for device groups; the QR code, report and
		// background rows are enabled for all.
		if (!ChatUtils.isDeviceGroupChat(bean.getGid())) // 如果不是设备组织
		{
			rela_i_nick.setEnabled(true);
			rela_title.setEnabled(true);
		}
		rela_report.setEnabled(true);
		rela_chatBg.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_info_rela_nick:
			Intent intent = new Intent(this, UpDataInformationActivity.class);
			String nickName = getResources().getString(R.string.group_name);
			intent.putExtra("action", nickName);
			intent.putExtra("information", tv_nick.getText().toString());
			// Each edit row sends its label under "action" and the current text under
			// "information"; the result is matched by request code in onActivityResult.
			startActivityForResult(intent, GROUP_NICK_KEY);
			break;
		case R.id.group_info_rela_i_nick:
			Intent intent3 = new Intent(this, UpDataInformationActivity.class);
			String nickName3 = getResources().getString(R.string.i_group_nick);
			intent3.putExtra("action", nickName3);
			intent3.putExtra("information", tv_i_nick.getText().toString());
			startActivityForResult(intent3, GROUP_I_NICK_KEY);
			break;
		case R.id.group_info_rela_erweima: // 如果点击的是二维码
			Intent intent4 = new Intent(this, GroupTwoDimensionalCodeActivity.class); // 群的二维码
			intent4.putExtra("group_nick_key", bean.getTitle()); // 加入群的昵称
			intent4.putExtra("group_id_key", bean.getGid()); // 加入群的ID
			startActivity(intent4);
			break;
		case R.id.group_info_rela_report: // 检举按钮
			Intent i = new Intent(mContext, ReportActivity.class);
			i.putExtra(ReportActivity.INTENT_REPORT_MODE, ReportActivity.MODE_GROUP_CHAT);
			i.putExtra(ReportActivity.INTENT_REPORT_OBJECT_ID, bean.getGid());
			startActivity(i);
			break;
		case R.id.group_info_rela_chatBg:
			Intent intentr = new Intent(mContext, BackGroudActivity.class);
			intentr.putExtra(BackGroudActivity.NODE_NAME, bean.getGid());
			intentr.putExtra(BackGroudActivity.TITLE_STRING,getResources().getString(R.string.chat_bg));
			startActivity(intentr);
			break;
		case R.id.group_info_rela_makeOver:
			Intent intent1 = new Intent(mContext, CheckReplyActivity.class);
			intent1.putExtra("check_reply_gid",PetUtils.FilterNullString(bean.getGid(), "0"));
			intent1.putExtra("isCheck", false);
			// A missing gid is sent as "0".
			startActivityForResult(intent1, CHECK_MAKE_OVER_RESULT);
			break;
		case R.id.group_info_rela_recomend:
			Intent intent2 = new Intent(this, UpDataInformationActivity.class);
			String nickName2 = getResources().getString(R.string.group_recommend);
			intent2.putExtra("action", nickName2);
			intent2.putExtra("information",tv_recommend.getText().toString());
			startActivityForResult(intent2, GROUP_RECOMMEND_KEY);
			break;
		case R.id.group_info_btn_exit: // 退出群按钮
			// This local dialog shadows the progress-dialog field. isDeleteUser is set before the
			// request so its broadcast is handled as leaving.
			final CommentRemindDialog dialog = new CommentRemindDialog(mContext);
			dialog.setRemind_text(getResources().getString(R.string.determine_exit_group));
			dialog.setYesColor(Color.RED);
			dialog.setOkListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					isDeleteUser = true; // 是删除用户
					VEChatManager.getInstance().DeleteGroupMember(bean.getGid(), uId); // 删除群成员
					ShowDialog(getResources().getString(R.string.exit_group_loading)); // 显示退出群组
				}
			});
			dialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * Activity返回执行的方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case GROUP_NICK_KEY: // 群组的昵称
			// Each edit is acted on only if the trimmed result differs. The old text is saved, the
			// view is updated at once, then the save is sent; e.g. "Team" sends {"title":"Team"},
			// quoted by JSONObject.quote.
			if (!data.getExtras().getString("resultInformation").trim().equals(tv_nick.getText().toString().trim())) {
				String newString = data.getExtras().getString("resultInformation");
				editedView = tv_nick;
				editedOldText = tv_nick.getText().toString();
				tv_nick.setText(newString);
				titleView.setBackBtnText(newString + "(" + searchbeanList.size() + ")");
				ShowDialog(getResources().getString(R.string.change_loading));
				isChangeTitle = true;
				VEChatManager.getInstance().saveGroupInfomation(bean.getGid(),uId, "{\"title\":" + JSONObject.quote(newString) + "}", "{}");
			}
			break;
		case GROUP_I_NICK_KEY: // 我群组中的昵称
			if (!data.getExtras().getString("resultInformation").trim().equals(tv_i_nick.getText().toString().trim())) {
				String newString = data.getExtras().getString("resultInformation");
				editedView = tv_i_nick;
				editedOldText = tv_i_nick.getText().toString();
				tv_i_nick.setText(newString);
				ShowDialog(getResources().getString(R.string.change_loading));
				// The alias goes in the fourth argument, whereas title and introduction go in the
				// third.
				VEChatManager.getInstance().saveGroupInfomation(bean.getGid(),uId, "{}", "{\"alias\":" + JSONObject.quote(newString) + "}");

			}
			break;
		case GROUP_RECOMMEND_KEY: // 群组推荐的信息
			if (!data.getExtras().getString("resultInformation").trim().equals(tv_recommend.getText().toString().trim())) {
				String newString = data.getExtras().getString("resultInformation");
				editedView = tv_recommend;
				editedOldText = tv_recommend.getText().toString();
				tv_recommend.setText(newString);
				ShowDialog(getResources().getString(R.string.change_loading));
				VEChatManager.getInstance().saveGroupInfomation(bean.getGid(),uId, "{\"introduce\":" + JSONObject.quote(newString) + "}", "{}");
			}
			break;
		case CHECK_MAKE_OVER_RESULT: // 选择转让群主的返回
			// A transfer applies only with RESULT_OK and a non-empty uid; this user then loses the
			// transfer row and introduction editing.
			if (resultCode == Activity.RESULT_OK) {
				String uid = data.getExtras().getString("make_over_uid"); // 获取转让用户ID
				if (!TextUtils.isEmpty(uid)) {
					cu = uid;
					rela_makeOver.setVisibility(View.GONE); // 设置不可见
					rela_recommend.setEnabled(false);
					// Drops the last grid entry, which is the delete tile appended for the owner
					// in getAddDeleteTiles. This relies on that tile being last and this user
					// having been the owner.
					dataAll.remove(dataAll.size() - 1);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 保存失败时恢复修改前的文本，并提示保存失败
	 */
	private void restoreEditedText() {
		ToastUtil.showTextToast(GroupInformationActivity.this, getResources().getString(R.string.save_faile));
		// A null editedView means nothing needs restoring. The title bar is restored only when the
		// failed save was the group name, and isChangeTitle is cleared either way.
		if (editedView != null) {
			editedView.setText(editedOldText);
			if (isChangeTitle) {
				titleView.setBackBtnText(editedOldText + "(" + searchbeanList.size() + ")");
			}
			editedView = null;
		}
		isChangeTitle = false;
	}

	/**
	 * 判断该位置的成员是否可删除(不是添加/删除按钮,也不是自己)
	 * 
	 * @param posi
	 * @return
	 */
	private boolean getisDelete(int posi) {

		// Tiles are checked first, so the tile maps, which have no uid key, never reach the uid
		// comparison.
		String itemIcon = dataAll.get(posi).get("icon");
		if (itemIcon.equals(String.valueOf(R.drawable.group_info_add_btn_selector)) || 
				itemIcon.equals(String.valueOf(R.drawable.group_info_delete_btn_selector)) || 
				dataAll.get(posi).get("uid").equals(uId))
			return false;
		return true;
	}
}
