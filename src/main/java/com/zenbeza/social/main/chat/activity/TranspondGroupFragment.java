/*
 * Lists the user's groups from the chat manager's cache so that a message can be forwarded to one
 * of them, or a group picked as a card. onCreateView reads the message entity and the mode from
 * the hosting TranspondActivity, builds the list and registers a receiver. onResume reloads the
 * rows from cache each time the fragment returns. In forward mode, a tap asks for confirmation,
 * shows a loading dialog and starts the send. The receiver then handles the send broadcasts: it
 * updates progress, dismisses that shared dialog and finishes the activity. In card mode, a tap
 * returns the group's id, title and icon URL to the caller instead.
 */
package com.zenbeza.social.main.chat.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragment;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.ChatFragment;
import com.zenbeza.social.main.chat.adapter.GroupAdapter;
import com.zenbeza.social.main.chat.entity.ChatMsgEntity;
import com.zenbeza.social.main.chat.entity.GroupListBean;
import com.zenbeza.social.main.chat.entity.GroupListItemBean;
import com.zenbeza.social.main.chat.util.ImageLoaderUtils;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.explore.entity.MapDataBean;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TranspondGroupFragment extends BaseFragment {
	/**
	 * Set from getActivity() in onCreateView before createReceiver runs, because the receiver is
	 * registered on it.
	 */
	private Context context;
	private View view;
	/**
	 * Message to forward, taken from TranspondActivity; showDialog reads its type, uri and payload
	 * fields.
	 */
	private ChatMsgEntity entity;
	/**
	 * isTransoond forwards entity, isCard returns the tapped group as a card result, and any other
	 * value makes a tap do nothing.
	 */
	private int type;
	/**
	 * Rows indexed by tap position, so this must stay the same list that foundAdapter shows.
	 */
	private List<GroupListItemBean> myCreateData;
	private GroupAdapter foundAdapter;
	private ListView list_found;
	private TextView tv_found;
	private TitleView titleView;
	private RelativeLayout rela;
	private LinearLayout lin;
	private String uid;
	private final String TAG = TranspondGroupFragment.class.getSimpleName();
	/**
	 * Shared between the confirm handler, which creates it, and the receiver, which dismisses it.
	 */
	private Dialog dialog;
	private FileBroadecastReceiver Filereceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_group_list, null);
		uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
		context = getActivity();
		// Unregistered in onDestroy, so the receiver lives as long as the fragment and still gets
		// results after the confirm dialog closes.
		createReceiver();
		// The cast requires the fragment to be hosted by TranspondActivity.
		TranspondActivity activity = (TranspondActivity) getActivity();
		entity = activity.getEntity();
		type = activity.getType();
		// init must run before initData, which needs the views and the empty myCreateData that
		// init creates.
		init();
		initData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Asks for fresh group data, then reads the cache at once, so the rows shown are whatever
		// the cache holds right now.
		VEChatManager.getInstance().notifyGetGroupData(uid);
		String grouplist = VEChatManager.getInstance().groupListFromCache(uid, "");
		Lug.i(TAG, "grouplist--->" + grouplist);
		Gson gson = new Gson();
		GroupListBean bean = gson.fromJson(grouplist, GroupListBean.class);
		// Only error_code 0 updates the rows; any other code shows an error toast and keeps the
		// current rows.
		if (bean.error_code == 0) {
			DistinguishData(bean.getGroup());

		} else {
			ToastUtil.showTextToast(getActivity(), getResources().getString(R.string.error_get_group_list));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Same Activity instance that context holds, matching the registration in createReceiver.
		getActivity().unregisterReceiver(Filereceiver);
	}

	/**
	 * title--->群名称 ,mWithJabberID--->群gid
	 * 
	 * @param title
	 * @param mWithJabberID
	 */
	private void showDialog(String title, final String mWithJabberID) {
		Lug.i(TAG, "title---->" + title + "        mWithJabberID------->" + mWithJabberID);
		Lug.i(TAG, "---entity.getUri()------------------->" + entity.getUri() + "   ---entity.getMyMesType()---->"
				+ entity.getMyMesType());
		final CommentRemindDialog commentRemindDialog = new CommentRemindDialog(context);
		commentRemindDialog.setTitle_text(getResources().getString(R.string.transpond_info));
		commentRemindDialog.setRemind_text(getResources().getString(R.string.confirm_transpond) + title);
		commentRemindDialog.setCancelable(false);
		commentRemindDialog.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commentRemindDialog.dismiss();
				if (entity != null) {
					// The loading dialog is built whenever none is showing and kept in a field so that
					// FileBroadecastReceiver can dismiss it when the send finishes or fails.
					if (dialog == null || !dialog.isShowing()) {
						dialog = LoadingDialogUtil.createLoadingDialog(context,
								getResources().getString(R.string.transpond_loading), false);
					}

					// For these media types, a uri starting with "http" is re-sent as entity's
					// msg, the same way as the final else branch. Any other uri goes to
					// sendMessageToServerFile, whose upload progress arrives later as the file
					// broadcasts.
					if (entity.getMyMesType() == ChatActivity.MESSAGE_TYPE_IMG
							|| entity.getMyMesType() == ChatActivity.MESSAGE_TYPE_VIDEO
							|| entity.getMyMesType() == ChatActivity.MESSAGE_TYPE_VOICE
							|| entity.getMyMesType() == ChatActivity.MESSAGE_TYPE_LBS
							|| entity.getMyMesType() == ChatActivity.MESSAGE_TYPE_H5) {

						if (entity.getUri().startsWith("http")) {
							VEChatManager.getInstance().sendMessageTranspond(mWithJabberID, entity.getMyMesType(),
									entity.getMsg(), false);
						} else {
							// Image, video and H5 files are sent with this empty extra JSON; voice
							// and location fill it below.
							String json = "";
							if (entity.getMyMesType() == ChatActivity.MESSAGE_TYPE_VOICE) {
								// For example, a duration of 7 gives
								// {"duration":"7","encode":"0"}.
								json = "{\"duration\":\"" + entity.getDuration() + "\",\"encode\":\"0\"}";
							}
							if (entity.getMyMesType() == ChatActivity.MESSAGE_TYPE_LBS) {
								// A location is sent as MapDataBean JSON built from its title,
								// address, la and lo.
								MapDataBean bean = new MapDataBean(entity.getLbs_title(), entity.getLbs_address(),
										entity.getLa(), entity.getLo());
								Gson gson = new Gson();
								json = gson.toJson(bean);

							}
							VEChatManager.getInstance().sendMessageToServerFile(mWithJabberID, entity.getMyMesType(),
									entity.getUri(), json);
						}

					} else if (entity.getMyMesType() == ChatActivity.MESSAGE_TYPE_CARD) {
						// A card is sent with the card's id, nick and icon rather than msg.
						VEChatManager.getInstance().sendMessageTextCard(mWithJabberID, 6, entity.getCard_id(),
								entity.getCard_nick(), entity.getCard_icon(), false);
					} else {
						VEChatManager.getInstance().sendMessageTranspond(mWithJabberID, entity.getMyMesType(),
								entity.getMsg(), false);

					}

				}

			}
		});
		commentRemindDialog.show();
	}

	/**
	 * The file actions report results as a JSON string extra, the two text actions as an int
	 * extra.
	 */
	private void createReceiver() {
		Filereceiver = new FileBroadecastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("send_group_txt_action");
		filter.addAction("send_group_image_action");
		filter.addAction("send_group_voice_action");
		filter.addAction("send_group_video_action");
		filter.addAction("new_message_transpond_receive_action_text");
		// 注册广播接收者
		context.registerReceiver(Filereceiver, filter);
	}

	private void init() {
		myCreateData = new ArrayList<GroupListItemBean>();
		titleView = (TitleView) view.findViewById(R.id.group_list_title);
		rela = (RelativeLayout) view.findViewById(R.id.group_list_rela_no_group);
		lin = (LinearLayout) view.findViewById(R.id.group_list_lin);
		list_found = (ListView) view.findViewById(R.id.group_list_listview_my_found);
		tv_found = (TextView) view.findViewById(R.id.group_list_tv_my_found);
		titleView.setVisibility(View.GONE);
		list_found.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 转发
				if (type == TranspondActivity.isTransoond) {

					// FilterNullString keeps the dialog text usable when a group has no title; the
					// gid is the forward target.
					showDialog(PetUtils.FilterNullString(myCreateData.get(position).getTitle(), ""),
							myCreateData.get(position).getGid());

				} else if (type == TranspondActivity.isCard) {
					// Card mode puts the gid under the uid key, CARD_TYPE_KEY as false, the title,
					// and an icon URL derived from the gid, then closes with RESULT_OK.
					Intent data = new Intent();
					data.putExtra(ChatActivity.CARD_UID_DATA_KEY, myCreateData.get(position).getGid());
					data.putExtra(ChatActivity.CARD_TYPE_KEY, false);
					String url = ImageLoaderUtils.getGroupHttpUrl(myCreateData.get(position).getGid());
					data.putExtra(ChatActivity.CARD_ICON_DATA_KEY, url);
					data.putExtra(ChatActivity.CARD_NICK_DATA_KEY, myCreateData.get(position).getTitle());
					getActivity().setResult(getActivity().RESULT_OK, data);
					getActivity().finish();
				}
			}
		});

	}

	private void initData() {

		// Starts from the empty list made in init, so the header reads "(0)" until onResume
		// supplies data.
		foundAdapter = new GroupAdapter(getActivity(), myCreateData);
		list_found.setAdapter(foundAdapter);

		tv_found.setText(getResources().getString(R.string.my_found_group) + "(" + myCreateData.size() + ")");
	}

	private void DistinguishData(List<GroupListItemBean> data) {
		// A null or empty list only swaps the list layout for the no-group layout; myCreateData
		// and the adapter keep their previous rows.
		if (data == null || data.size() < 1) {

			lin.setVisibility(View.GONE);
			rela.setVisibility(View.VISIBLE);

		} else {

			lin.setVisibility(View.VISIBLE);
			rela.setVisibility(View.GONE);
			// The header and the adapter both switch to this list, so tap positions keep matching
			// the rows.
			myCreateData = data;

			tv_found.setText(getResources().getString(R.string.my_found_group) + "(" + myCreateData.size() + ")");
			foundAdapter.setData(myCreateData);
		}
	}

	private class FileBroadecastReceiver extends BroadcastReceiver {
		// 处理接收到的广播

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both extras are read for every action, though each action uses only one of them.
			int msg = intent.getExtras().getInt("broadcast_extra_data_int");
			String json = intent.getStringExtra("broadcast_extra_data");
			Lug.i(TAG, "接收到的json---->" + json);
			Lug.i(TAG, "接收到的msg---->" + msg);
			if (action.equals("new_message_transpond_receive_action_text")
					|| action.equals("send_group_txt_action")) {
				// A value of 0 or above is success and -1 is failure; any other negative value is
				// ignored and the loading dialog stays up.
				if (msg >= 0) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (type == TranspondActivity.isTransoond) {
						// Only forward mode flags ChatFragment to refresh and shows a toast; card
						// mode still finishes the activity.
						ChatFragment.isRefreshUI = true;
						ToastUtil.showTextToast(context, getResources().getString(R.string.transpond_success));
					}
					getActivity().finish();

				} else if (msg == -1) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (type == TranspondActivity.isTransoond) {
						ToastUtil.showTextToast(context, getResources().getString(R.string.transpond_error));
					}
				}

			} else if (action.equals("send_group_image_action") || action.equals("send_group_voice_action")
					|| action.equals("send_group_video_action")) {
				// The string "-1" is ignored. Otherwise "ps" drives the flow: below 0 fails, 0 to
				// 100 is progress, and above 100 is done. For example, ps 45 appends "45%" to the
				// loading text.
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
									ToastUtil.showTextToast(context,
											getResources().getString(R.string.transpond_error));
								}
							} else if (ps <= 100) {
								// 更新进度
								if (type == TranspondActivity.isTransoond) {
									LoadingDialogUtil.setString(
											getResources().getString(R.string.transpond_loading) + ps + "%");
								}
							} else if (ps > 100) {
								if (dialog != null) {
									dialog.dismiss();
								}
								if (type == TranspondActivity.isTransoond) {
									ChatFragment.isRefreshUI = true;
									ToastUtil.showTextToast(context,
											getResources().getString(R.string.transpond_success));
								}
								getActivity().finish();
							}
						}
					} catch (JSONException e) {
						// Malformed JSON is only printed, and the loading dialog stays open.
						e.printStackTrace();
					}
				}
			}
		}
	}

}
