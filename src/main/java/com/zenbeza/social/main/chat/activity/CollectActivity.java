/*
 * Shows the current user's saved favourites as a list and opens or returns the one tapped.
 * onCreate reads the send-mode flag and builds the views in init. It then fetches every favourite
 * for the user in one synchronous call and hands the JSON to parseFromJson, which turns it into
 * CollectBean items and, through josnKener, fills each item's ChatMsgEntity from its
 * Base64-encoded payload. The adapter is created only after parsing, because parseFromJson
 * replaces the data list. A tap either returns the message to the caller as an activity result in
 * send mode or opens a viewer chosen by the entity's message type.
 */
package com.zenbeza.social.main.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.adapter.CollectAdapter;
import com.zenbeza.social.main.chat.adapter.base.BaseListAdapter;
import com.zenbeza.social.main.chat.entity.ChatMsgEntity;
import com.zenbeza.social.main.chat.entity.CollectBean;
import com.zenbeza.social.main.explore.entity.MapDataBean;
import com.zenbeza.social.main.plaza.Activity.H5DetailsActivity;
import com.zenbeza.social.net.pojo.SquareListReSponse;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.CommentRemindDialog;

import it.sauronsoftware.base64.Base64;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/***
 * 我的收藏
 */
public class CollectActivity extends BaseActivity {
	private CollectAdapter adapter;

	private ListView listView;

	/**
	 * Replaced wholesale by parseFromJson with the list Gson returns; the adapter is bound to
	 * whatever list this field holds when it is created.
	 */
	private List<CollectBean> data = new ArrayList<CollectBean>();
	private TitleView titleView;
	private ImageView imageView;
	private String TAG = CollectActivity.class.getSimpleName();
	private String jsondata;
	/**
	 * Boolean intent extra; when true, tapping a favourite offers to send it back to the caller
	 * instead of opening it.
	 */
	public static String COLLECT_BOOLEAN_KEY = "collect.boolean.key";
	private boolean isSendCollect = false;// 发送收藏进来的
	/**
	 * Current user, read once when the activity is created; its id is used both to request
	 * favourites and to tell sent messages from received ones in josnKener.
	 */
	private User user = ZenbezaSocialApplication.getInstance().getUser_2();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		if (getIntent() != null) {
			// Defaults to false, so a plain launch opens items rather than sending them.
			isSendCollect = getIntent().getBooleanExtra(COLLECT_BOOLEAN_KEY,
					false);
		}
		// Must run before parseFromJson, which shows or hides listView and imageView.
		init();
		// Requests page 1 with Integer.MAX_VALUE as the page size so that every favourite comes
		// back in one call; the user id string must parse as an int or this throws.
		jsondata = VEChatManager.getInstance().getFavList(
				Integer.parseInt(user.getUser_id()), 1, Integer.MAX_VALUE);

		Lug.i(TAG, "jsondata-------------->" + jsondata);
		parseFromJson(jsondata);

		// Built after parsing because parseFromJson assigns a new list to data; an adapter created
		// earlier would still hold the old empty list.
		adapter = new CollectAdapter(this, data);
		listView.setAdapter(adapter);

		// Only clicks on the collect_item_rela view are handled, and values is the row's
		// CollectBean.
		adapter.setOnInViewClickListener(R.id.collect_item_rela,
				new BaseListAdapter.onInternalClickListener() {
					@Override
					public void OnClickListener(View parentV, View v,
							Integer position, Object values) {
						CollectBean bean = (CollectBean) values;

						if (isSendCollect) {
							showSendCollectDialog(bean);
						} else {
							// Text, image and voice favourites share the detail screen, which
							// receives the whole bean as a Serializable extra; a type that matches
							// none of these branches makes the tap do nothing.
							if (bean.getEntity().getMyMesType() == ChatActivity.MESSAGE_TYPE_EXPRESSION
									|| bean.getEntity().getMyMesType() == ChatActivity.MESSAGE_TYPE_IMG
									|| bean.getEntity().getMyMesType() == ChatActivity.MESSAGE_TYPE_VOICE) {
								Intent intent = new Intent(mContext,
										CollectDetailsActivity.class);
								intent.putExtra(
										CollectDetailsActivity.COLLECT_DATA_DETAILS_KEY,
										bean);
								startActivity(intent);
							} else if (bean.getEntity().getMyMesType() == ChatActivity.MESSAGE_TYPE_LBS) {

								Intent intent = new Intent(mContext,
										MapCheckActivity.class);
								// MapDataBean takes latitude before longitude; both are strings
								// from the payload and are empty when it had none.
								MapDataBean mapbean = new MapDataBean(bean
										.getEntity().getLbs_title(),
										bean.getEntity().getLbs_address(),
										bean.getEntity().getLa(), bean
												.getEntity().getLo());
								intent.putExtra("bean", mapbean);
								startActivity(intent);

							} else if (bean.getEntity().getMyMesType() == ChatActivity.MESSAGE_TYPE_VIDEO) {

								Intent intent = new Intent(mContext,
										VideoViewActivity.class);
								// The video screen gets the entity's uri under the ourl key and
								// its text field under the url key.
								intent.putExtra("com.zenbeza.social.main.interact.activity.VideoViewActivity.ourl",
										bean.getEntity().getUri());
								intent.putExtra("com.zenbeza.social.main.interact.activity.VideoViewActivity.url",
										bean.getEntity().getText());
								startActivity(intent);

							} else if (bean.getEntity().getMyMesType() == ChatActivity.MESSAGE_TYPE_H5) {
								// The H5 page gets a SquareListReSponse assembled from the
								// favourite: link and title from uri and text, and the author from
								// from, nick and icon.
								SquareListReSponse model = new SquareListReSponse();
								model.setH5icon(bean.getEntity().getH5_icon());
								model.setH5url(bean.getEntity().getUri());
								model.setH5title(bean.getEntity().getText());
								model.setUid(bean.getEntity().getFrom());
								model.setNick(bean.getEntity().getNick());
								model.setIcon(bean.getEntity().getIcon());
								startActivity(new Intent(mContext,H5DetailsActivity.class).putExtra(H5DetailsActivity.H5_DETAILS_URL_KEY,model));
							}
						}
					}
				});
	}

	/**
	 * Binds the views and wires the back button to finish; the header row is added with
	 * isSelectable false, so taps on it give no item click.
	 */
	private void init() {
		titleView = (TitleView) findViewById(R.id.collect_title);
		titleView.setBackBtnText(getResources()
				.getString(R.string.collect_my));
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
		listView = (ListView) findViewById(R.id.collect_listview);
		imageView = (ImageView) findViewById(R.id.collect_img);
		View headView = LayoutInflater.from(this).inflate(
				R.layout.view_collect_head, null);
		listView.addHeaderView(headView, null, false);
	}

	/**
	 * Deserializes the favourites array with Gson into data, then decodes each item's favText from
	 * Base64 and passes it to josnKener with the item's index, so the matching entity is set in
	 * place. A null or empty result hides the list and shows a no-data image instead.
	 */
	@SuppressWarnings("unchecked")
	public void parseFromJson(String jsonData) {
		// The anonymous TypeToken subclass captures the generic List<CollectBean> type, which a
		// plain class literal cannot express.
		Type listType = new TypeToken<List<CollectBean>>() {
		}.getType();
		Gson gson = new Gson();

		data = (List<CollectBean>) gson.fromJson(jsonData, listType);

		if (data != null && data.size() != 0) {
			listView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			// Each pass writes only the entity of item i, so every item is handled independently
			// of the others.
			for (int i = data.size() - 1; i >= 0; i--) {

				// Any RuntimeException raised while decoding or parsing one item is caught here,
				// so later items are still processed; that item is left without an entity.
				try {
					Lug.i(TAG, "data.time---->" + data.get(i).getCreateTime()
							+ "   "
							+ Base64.decode(data.get(i).getFavText()));

					// 转换从基64后的json数据
					josnKener(Base64.decode(data.get(i).getFavText()), i);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		} else {
			listView.setVisibility(View.GONE);

			// The no-data image depends on DeviceUtils.getLanguageInt: 1 selects collect_no_data,
			// and any other value selects collect_no_data_en.
			if (DeviceUtils.getLanguageInt(ZenbezaSocialApplication
					.getInstance().getmContext()) == 1) {
				imageView.setImageResource(R.drawable.collect_no_data);


			} else {

				imageView.setImageResource(R.drawable.collect_no_data_en);
			}

			imageView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Asks for confirmation. On OK it returns RESULT_OK carrying the message type under
	 * COLLECT_TYPE_KEY and the unparsed inner msg string under COLLECT_MSG_KEY, then closes the
	 * list.
	 */
	private void showSendCollectDialog(final CollectBean bean) {
		final CommentRemindDialog dialog = new CommentRemindDialog(mContext);
		dialog.setTitle_text(getResources().getString(R.string.send_msg));
		dialog.setRemind_text(getResources().getString(
				R.string.recommend_send_this_collect));
		dialog.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Dismissed before finish so the dialog window does not outlive the activity.
				dialog.dismiss();
				
				Intent data = new Intent();
				data.putExtra(ChatActivity.COLLECT_TYPE_KEY,
						bean.getEntity().getMyMesType());
				data.putExtra(ChatActivity.COLLECT_MSG_KEY,
						bean.getEntity().getMsg());

				setResult(RESULT_OK, data);

				finish();
			}
		});

		dialog.show();
	}
	/**
	 * 
	 * @param string
	 *            对应的json数据
	 * @param position
	 *            下标
	 */
	private void josnKener(String string, int position) {
		// The decoded payload is an outer JSON object whose msg field is itself a JSON string. The
		// outer object supplies time, sender, receiver, group and message ids; the inner one
		// supplies msg_type and the content for that type.
		try {
			JSONObject person = new JSONObject(string);

			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setAllString(string);
			entity.setMsg(person.has("msg") ? person.getString("msg") : "");

			// If msg is missing, getString throws JSONException, the catch below only logs it, and
			// the item keeps no entity.
			JSONTokener jsonParser1 = new JSONTokener(
					person.getString("msg"));
			JSONObject person1 = (JSONObject) jsonParser1.nextValue();
			if (person.has("ct"))
				entity.setDate(person.getString("ct"));
			// a kept chat message (type 0) is its message record, whose nick is Base64 encoded
			if (person.has("nick"))
				entity.setNick("0".equals(data.get(position).getFavType()) ? Base64.decode(person.getString("nick"))
						: person.getString("nick"));
			if (person.has("icon"))
				entity.setIcon(person.getString("icon"));
			if (person.has("gid"))
				entity.setGid(person.getString("gid"));
			if (person.has("from"))
				entity.setFrom(person.getString("from"));
			if (person.has("to"))
				entity.setTo(person.getString("to"));
			if (person.has("msg_id"))
				entity.setMsg_id(person.getString("msg_id"));
			// isComMeg is false only when from equals the current user's id, marking the message
			// as sent by this user; for example, from "42" with user id "42" gives false, and from
			// "7" gives true.
			if (person.has("from")) {
				if (person.getString("from").equals("" + user.getUser_id())) {
					entity.setIsComMeg(false);
				} else {
					entity.setIsComMeg(true);
				}
			}
			// msg_type is read as a string and then parsed, so both numeric and quoted values
			// work; a non-numeric value throws NumberFormatException, which is caught per item in
			// parseFromJson.
			int msg_type = Integer.parseInt(person1.getString("msg_type") + "");
			if (msg_type == ChatActivity.MESSAGE_TYPE_EXPRESSION) {
				entity.setMyMesType(ChatActivity.MESSAGE_TYPE_EXPRESSION);
				if (person1.has("text"))
					entity.setText(person1.getString("text"));
				entity.setDuration("");

			} else if (msg_type == ChatActivity.MESSAGE_TYPE_IMG) {
				entity.setMyMesType(ChatActivity.MESSAGE_TYPE_IMG);
				if (person1.has("text"))
					entity.setText(person1.getString("text"));

				if (person1.has("ourl"))
					entity.setUri(person1.getString("ourl"));
				if (person1.has("size"))
					entity.setSize(person1.getString("size"));
				// Image height and width default to 0 when the payload has no h or w.
				if (person1.has("h"))
					entity.setImageH(Integer.valueOf(person1.getString("h")));
				else
					entity.setImageH(0);
				if (person1.has("w"))
					entity.setImageW(Integer.valueOf(person1.getString("w")));
				else
					entity.setImageW(0);
				entity.setDuration("");
			} else if (msg_type == ChatActivity.MESSAGE_TYPE_LBS) {
				entity.setMyMesType(ChatActivity.MESSAGE_TYPE_LBS);

				if (person1.has("text"))
					entity.setText(person1.getString("text"));
				if (person1.has("ourl"))
					entity.setUri(person1.getString("ourl"));
				if (person1.has("size"))
					entity.setSize(person1.getString("size"));
				if (person1.has("h"))
					entity.setImageH(Integer.valueOf(person1.getString("h")));
				else
					entity.setImageH(0);
				if (person1.has("w"))
					entity.setImageW(Integer.valueOf(person1.getString("w")));
				else
					entity.setImageW(0);
				entity.setDuration("");
				// Location favourites keep the same text, uri, size and image fields as images,
				// plus title, address and coordinates, each of which defaults to an empty string.
				entity.setLbs_title(person1.has("lbs_title") ? person1
						.getString("lbs_title") : "");
				entity.setLbs_address(person1.has("lbs_address") ? person1
						.getString("lbs_address") : "");
				entity.setLo(person1.has("lo") ? person1.getString("lo") : "");
				entity.setLa(person1.has("la") ? person1.getString("la") : "");

			} else if (msg_type == ChatActivity.MESSAGE_TYPE_VOICE) {
				entity.setMyMesType(ChatActivity.MESSAGE_TYPE_VOICE);
				if (person1.has("text"))
					entity.setText(person1.getString("text"));
				if (person1.has("size"))
					entity.setSize(person1.getString("size"));
				if (person1.has("ourl"))
					entity.setUri(person1.getString("ourl"));
				if (person1.has("duration"))
					entity.setDuration(person1.getString("duration"));
				// 是否已读
				if (person1.has("unread")) {
					entity.setUnRead(person1.getString("unread"));
				} else {
					// A voice payload without unread is stored with unread set to "1".
					entity.setUnRead("1");
				}
			} else if (msg_type == ChatActivity.MESSAGE_TYPE_VIDEO) {

				entity.setMyMesType(ChatActivity.MESSAGE_TYPE_VIDEO);
				if (person1.has("text"))
					entity.setText(person1.getString("text"));
				if (person1.has("size"))
					entity.setSize(person1.getString("size"));
				if (person1.has("ourl"))
					entity.setUri(person1.getString("ourl"));

				entity.setDuration("");

			} else if (msg_type == ChatActivity.MESSAGE_TYPE_H5) {
				entity.setMyMesType(ChatActivity.MESSAGE_TYPE_H5);

				if (person1.has("text"))
					entity.setText(person1.getString("text"));
				if (person1.has("ourl"))
					entity.setUri(person1.getString("ourl"));
				if (person1.has("h5_icon"))
					entity.setH5_icon(person1.getString("h5_icon"));
			}

			// The entity is attached even when msg_type matched no branch, so such an item carries
			// only the outer fields and no message type.
			data.get(position).setEntity(entity);

		} catch (JSONException ex) {
			// JSON parse failures are only logged, and the item keeps whatever entity it had
			// before.
			Lug.i("uid", ex);

		}

	}

}
