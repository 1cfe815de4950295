/*
 * Shows the signed-in user's cached friends inside TranspondActivity, sorted by pinyin initial,
 * with a search box and a letter sidebar. Tapping a friend either forwards a chat message or
 * returns that friend as a contact card. onCreateView reads the message entity and the mode from
 * the host activity, registers a broadcast receiver, then builds the views and loads the list. In
 * forward mode, a confirm dialog triggers a VEChatManager send that depends on the message type
 * and shows a loading dialog. The receiver reads result or progress broadcasts, dismisses that
 * dialog, shows a toast and finishes the activity.
 */
package com.zenbeza.social.main.chat.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragment;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.ChatFragment;
import com.zenbeza.social.main.chat.entity.ChatMsgEntity;
import com.zenbeza.social.main.chat.entity.FriendListBean;
import com.zenbeza.social.main.chat.util.CharacterParser;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.util.PinyinComparator;
import com.zenbeza.social.main.chat.widget.CheckFriendSideBar;
import com.zenbeza.social.main.chat.widget.ClearEditText;
import com.zenbeza.social.main.explore.entity.MapDataBean;
import com.zenbeza.social.net.pojo.FriendResponse;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TranspondFriendFragment extends BaseFragment {
	private TitleView titleView;
	private EditText editText;
	private CheckFriendSideBar sideBar;
	private TextView tv_dialog;
	private ListView listView;

	/**
	 * Full friend list, sorted once in getFriendsList; filterData reads it, and the adapter starts
	 * out holding this same list instance.
	 */
	private List<FriendListBean> list;
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	private TranspondAfapter adapter;
	private FileBroadecastReceiver Filereceiver;
	private ChatMsgEntity entity;
	/**
	 * Compared with TranspondActivity.isTransoond and isCard in row clicks and in the receiver;
	 * with any other value a row click does nothing.
	 */
	private int type;// 1 : forward to friend 2 : pick card
	private View view;
	/**
	 * Tagged with the host activity's simple name, so this fragment's log lines appear under that
	 * tag.
	 */
	private String TAG = TranspondActivity.class.getSimpleName();
	private ImageLoader imageLoader;
	private DisplayImageOptions headOptions;
	private Context context;
	/**
	 * Loading dialog created in showDialog's OK handler; only the broadcast receiver dismisses it.
	 */
	private Dialog dialog;

	public TranspondFriendFragment() {
		imageLoader = ImageLoader.getInstance();
		headOptions = BitmapUtil.getHeadPortraitOPtion();
	}

	/**
	 * 转发
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_check_friend, null);
		context = getActivity();
		// The cast requires the host to be TranspondActivity; any other host throws
		// ClassCastException here.
		TranspondActivity activity = (TranspondActivity) getActivity();
		entity = activity.getEntity();// chatmsgentity 传递过来的实体
		type = activity.getType();
		// createReceiver must come after context is assigned, because it registers through
		// context; initView must precede initData because getFriendDatas sets the adapter on
		// listView.
		createReceiver();
		initView();
		initData();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters through the same activity context used for registration in createReceiver.
		context.unregisterReceiver(Filereceiver);
	}

	private void initView() {
		titleView = (TitleView) view.findViewById(R.id.check_friend_title);
		editText = (ClearEditText) view.findViewById(R.id.filter_edit);
		sideBar = (CheckFriendSideBar) view
				.findViewById(R.id.check_friend_sidebar);
		tv_dialog = (TextView) view.findViewById(R.id.check_friend_tv_dialog);
		listView = (ListView) view.findViewById(R.id.check_friend_listview);
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.friend_list_footview, null);
		// The header row is not selectable and shifts every list position by the header count,
		// which the sidebar listener adds back.
		listView.addHeaderView(headView, null, false);
		sideBar.setTextView(tv_dialog);
		titleView.setVisibility(View.GONE);
	}

	private void initData() {
		list = new ArrayList<FriendListBean>();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		getFriendDatas();
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(list != null){
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		sideBar
				.setOnTouchingLetterChangedListener(new CheckFriendSideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String key) {
						if (adapter != null) {
							// 该字母首次出现的位置
							int position = adapter.getPositionForSection(key
									.charAt(0));
							if (position != -1) {
								// 设置listview点击到哪里显示
								listView.setSelection(position
										+ listView.getHeaderViewsCount());
							}
						}
					}
				});

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<FriendListBean> filterDateList = new ArrayList<FriendListBean>();
		Lug.i(TAG, "传进来的值-----filterStr----->" + filterStr);
		// For an empty filter, filterDateList becomes the full list itself, which is already
		// sorted, so the sort below only runs on filtered results.
		if (TextUtils.isEmpty(filterStr)) {
			// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
			filterDateList.clear();
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (FriendListBean sortModel : list) {
				String name = sortModel.getName();
				// A friend matches when the text is a substring of the stored name or a prefix of
				// that name's pinyin. Matching uses the name, not the alias shown in the row, and
				// is case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		if (!TextUtils.isEmpty(filterStr)) {
			Collections.sort(filterDateList, pinyinComparator);
		}
		// The adapter keeps the passed list by reference. After an empty filter, it again shares
		// the field list.
		adapter.updateListView(filterDateList);
		if (filterDateList.size() == 0) {
		}
	}

	/**
	 * 获取好友列表并填充List
	 */
	private void getFriendDatas() {
		list = getFriendsList();
		adapter = new TranspondAfapter(list);
		listView.setAdapter(adapter);
	}

	private List<FriendListBean> getFriendsList() {
		// Reads the friend list as a JSON string from VEChatManager's cache and parses it with
		// Gson. If the result or its friend array is null, the list stays empty.
		String Friend = VEChatManager.getInstance().friendListFromCache(
				ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(),
				"");
		Lug.i(TAG, "--好友列表-" + Friend);
		Gson gson = new Gson();
		FriendResponse friendResponse = gson.fromJson(Friend,
				FriendResponse.class);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		if (friendResponse != null && friendResponse.friend != null) {
			for (int n = 0; n < friendResponse.friend.size(); n++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", friendResponse.friend.get(n).getUid());
				map.put("icon", friendResponse.friend.get(n).getIcon());
				// A null or empty nick is replaced with the no_nick string, so every row has a
				// name to display and sort.
				if (friendResponse.friend.get(n).getNick() != null
						&& !friendResponse.friend.get(n).getNick().equals("")) {
					map.put("nick", friendResponse.friend.get(n).getNick());
				} else {
					map.put("nick", getResources().getString(R.string.no_nick));
				}
				map.put("alias", PetUtils.FilterNullString(
						friendResponse.friend.get(n).getAlias(), ""));
				listItems.add(map);
			}

		}
		List<FriendListBean> result = filledData(listItems);
		// 根据a-z进行排序源数据
		Collections.sort(result, pinyinComparator);
		return result;
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param listMap
	 * @return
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
			String pinyin = characterParser.getSelling(alias);
			String sortString = pinyin.substring(0, 1).toUpperCase();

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

	private void createReceiver() {
		Filereceiver = new FileBroadecastReceiver();
		IntentFilter filter = new IntentFilter();
		// The two text actions carry an int result in broadcast_extra_data_int; the image, video
		// and voice actions carry a JSON string with a "ps" progress value in
		// broadcast_extra_data.
		filter.addAction("new_message_receive_action_text");
		filter.addAction("new_message_receive_action_voice");
		filter.addAction("new_message_receive_action_vedio");
		filter.addAction("new_message_receive_action_image");
		filter.addAction("new_message_transpond_receive_action_text");
		context.registerReceiver(Filereceiver, filter);
	}

	/**
	 * Binds friend rows and derives letter sections from each row's sort letters; updateListView
	 * swaps which list it reads.
	 */
	class TranspondAfapter extends BaseAdapter {
		private List<FriendListBean> data;

		TranspondAfapter(List<FriendListBean> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		public void updateListView(List<FriendListBean> filterDateList) {
			this.data = filterDateList;
			this.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the row id, so ids change whenever the filter changes the list.
			return position;
		}

		class ViewHolder {
			TextView tvKey;
			TextView tvName;
			SimpleDraweeView img_head;
			ImageView img_line;
			CheckBox checkBox;
			ImageView img_yes;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			final FriendListBean mContent = data.get(position);
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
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
			// The letter header appears only on the first row that has that letter. For rows with
			// letters A, A, B, headers show at positions 0 and 2.
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				viewHolder.tvKey.setVisibility(View.VISIBLE);
				viewHolder.tvKey.setText(mContent.getSortLetters());
			} else {
				viewHolder.tvKey.setVisibility(View.GONE);
			}
			viewHolder.tvName.setText(PetUtils.FilterNullString(
					mContent.getAlias(), mContent.getName()));
			viewHolder.img_head.getHierarchy().setRoundingParams(
					BitmapUtil.getRoundImageParam());
			viewHolder.img_head.setImageURI(mContent.getIcon());
			// A new listener is attached on every bind, so a recycled view always acts on the
			// friend currently bound to it.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Forward mode asks for confirmation, showing the alias (the name as fallback)
					// and targeting the friend's uid.
					if (type == TranspondActivity.isTransoond) {
						showDialog(
								PetUtils.FilterNullString(mContent.getAlias(),
										mContent.getName()),
								data.get(position).getUid());
					} else if (type == TranspondActivity.isCard) {
						// Card mode returns the uid, icon, name and a card flag of true to the
						// caller with RESULT_OK, then closes the activity.
						Intent data = new Intent();
						data.putExtra(ChatActivity.CARD_UID_DATA_KEY,
								mContent.getUid());
						data.putExtra(ChatActivity.CARD_TYPE_KEY, true);
						data.putExtra(ChatActivity.CARD_ICON_DATA_KEY,
								mContent.getIcon());
						data.putExtra(ChatActivity.CARD_NICK_DATA_KEY,
								mContent.getName());
						getActivity().setResult(getActivity().RESULT_OK, data);
						getActivity().finish();

					}
				}
			});
			return view;
		}

		/**
		 * 根据ListView的当前位置获取分类的首字母的Char ascii值
		 */
		public int getSectionForPosition(int position) {
			// Returns the char code of the row's first sort letter, for example 65 for "A" or 35
			// for "#".
			return data.get(position).getSortLetters().charAt(0);
		}

		/**
		 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
		 */
		public int getPositionForSection(int section) {
			// Linear scan from the top returns the first matching row. It returns -1 when no row
			// has that letter, which the sidebar listener checks before scrolling.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = data.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * 提取英文的首字母，非英文字母用#代替。
		 * 
		 * @param str
		 * @return
		 */
		private String getAlpha(String str) {
			String sortStr = str.trim().substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}
	}

	/**
	 * Shows a non-cancelable confirm dialog; only its OK button dismisses it and starts the send
	 * to mWithJabberID.
	 */
	private void showDialog(String nick, final String mWithJabberID) {
		Lug.i(TAG, "nick---->" + nick + "        mWithJabberID------->"
				+ mWithJabberID);
		final CommentRemindDialog commentRemindDialog = new CommentRemindDialog(
				context);
		commentRemindDialog.setTitle_text(getResources().getString(
				R.string.transpond_info));
		commentRemindDialog.setRemind_text(getResources().getString(
				R.string.confirm_transpond)
				+ nick);
		commentRemindDialog.setCancelable(false);
		commentRemindDialog.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commentRemindDialog.dismiss();
				// With a null entity, OK only closes the dialog: nothing is sent and no loading
				// dialog appears.
				if (entity != null) {
					// A loading dialog is created whenever none is showing. The broadcast
					// receiver dismisses it.
					if (dialog == null || !dialog.isShowing()) {
						dialog = LoadingDialogUtil
								.createLoadingDialog(
										context,
										getResources().getString(
												R.string.transpond_loading),
										false);
					}
					Lug.i(TAG,
							"type = " + entity.getMyMesType() + "url--->"
									+ entity.getUri());
					// For image, video, voice, location and H5 messages, an http URI is forwarded
					// as the original message content. Any other URI is sent as a file through
					// sendMessageToServerFile with type-specific JSON.
					if (entity.getMyMesType() == ChatActivity.MESSAGE_TYPE_IMG
							|| entity.getMyMesType() == ChatActivity.MESSAGE_TYPE_VIDEO || entity.getMyMesType() == ChatActivity.MESSAGE_TYPE_VOICE || entity.getMyMesType() == ChatActivity.MESSAGE_TYPE_LBS || entity.getMyMesType() == ChatActivity.MESSAGE_TYPE_H5) {
							if (entity.getUri().startsWith("http")) {
								VEChatManager
										.getInstance()
										.sendMessageTranspond(
												mWithJabberID,
												entity.getMyMesType(),
												entity.getMsg(),// 原消息的内容
												true);
							} else {
								String json = "";
								if (entity.getMyMesType() == ChatActivity.MESSAGE_TYPE_VOICE) {
									// Voice duration 12 gives {"duration":"12","encode":"0"}.
									// Types other than voice and location send an empty JSON
									// string.
									json = "{\"duration\":\""
											+ entity.getDuration() + "\""
											+ ",\"encode\":\"" + 0 + "\"}";
								}
								if (entity.getMyMesType() == ChatActivity.MESSAGE_TYPE_LBS) {
									// Location messages carry title, address and coordinates,
									// serialized with Gson as the file message's JSON.
									MapDataBean bean = new MapDataBean(entity.getLbs_title(),entity.getLbs_address(),entity.getLa(),entity.getLo());
									Gson gson = new Gson();
									json = gson.toJson(bean);
								}
								Lug.i(TAG, "json-------------->" + json);
								VEChatManager.getInstance().sendMessageToServerFile(
										mWithJabberID,
										entity.getMyMesType(),
										entity.getUri(),
										json
								);
							}
					} else if(entity.getMyMesType() == ChatActivity.MESSAGE_TYPE_CARD){
						// Card messages are resent from the card's id, nick and icon rather than
						// from the message text.
						VEChatManager.getInstance().sendMessageTextCard(
								mWithJabberID, 
								ChatActivity.MESSAGE_TYPE_CARD, 
								entity.getCard_id(),
								entity.getCard_nick(),
								entity.getCard_icon(),
								true);
					} else{
						// Every remaining type forwards its message text through the same call
						// used for http media.
						VEChatManager.getInstance().sendMessageTranspond(
								mWithJabberID, 
								entity.getMyMesType(),
								entity.getMsg(),
								true);
					}

				}
			}
		});
		commentRemindDialog.show();
	}

	private class FileBroadecastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// getExtras() must be non-null here. On text actions, msg >= 0 means success and -1
			// means failure; other negative values change nothing, so the loading dialog stays up.
			int msg = intent.getExtras().getInt("broadcast_extra_data_int");
			String json = intent.getStringExtra("broadcast_extra_data");
			Lug.i(TAG, "接收到的json---->" + json);
			Lug.i(TAG, "接收到的msg---->" + msg);
			if (action.equals("new_message_transpond_receive_action_text")
					|| action.equals("new_message_receive_action_text")) {
				if (msg >= 0) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (type == TranspondActivity.isTransoond) {
						// Sets the static flag ChatFragment.isRefreshUI before the success toast;
						// card mode skips both the flag and the toast but still finishes.
						ChatFragment.isRefreshUI = true;
						ToastUtil.showTextToast(
								context,
								getResources().getString(
										R.string.transpond_success));
					}
					getActivity().finish();
				} else if (msg == -1) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (type == TranspondActivity.isTransoond) {
						ToastUtil.showTextToast(
								context,
								getResources().getString(
										R.string.transpond_error));
					}
				}
			} else if (action.equals("new_message_receive_action_image")
					|| action.equals("new_message_receive_action_vedio")
					|| action.equals("new_message_receive_action_voice")) {
				// Media broadcasts whose JSON is exactly "-1" are ignored. Otherwise "ps" is read:
				// below 0 means failure, 0–100 is progress, and above 100 means done. Broadcasts
				// without "ps" change nothing.
				if (!json.equals("-1")) {
					try {
						JSONObject object = new JSONObject(json);
						if (object.has("ps")) {
							int ps = object.getInt("ps");
							if (ps < 0) {
								if (dialog != null) {
									dialog.dismiss();
								}
								if (type == TranspondActivity.isTransoond) {
									ToastUtil.showTextToast(
											context,
											getResources().getString(
													R.string.transpond_error));
								}
							} else if (ps <= 100) {
								if (type == TranspondActivity.isTransoond) {
									// For ps 45, the loading text becomes the transpond_loading
									// string followed by "45%". The text is set through
									// LoadingDialogUtil's static setString, not through the dialog
									// field.
									LoadingDialogUtil.setString(getResources()
											.getString(
													R.string.transpond_loading)
											+ ps + "%");
								}
							} else if (ps > 100) {
								if (dialog != null) {
									dialog.dismiss();
								}
								if (type == TranspondActivity.isTransoond) {
									ChatFragment.isRefreshUI = true;
									ToastUtil.showTextToast(
											context,
											getResources().getString(
													R.string.transpond_success));
								}
								getActivity().finish();

							}
						}
					} catch (JSONException e) {
						// Malformed JSON is only printed, leaving the loading dialog showing.
						e.printStackTrace();
					}
				}

			}

		}

	}

}
