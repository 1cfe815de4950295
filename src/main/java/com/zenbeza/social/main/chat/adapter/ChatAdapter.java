/*
 * Binds each talk-record map to a recycled row: head image, name, summary line, time and unread
 * badge. setList and setNewsTitle replace data from outside, and both redraw. getView picks the
 * row style from action_type, and lastMessage turns msg_type into a one-line summary. Every map
 * value is read as a String and defaulted through PetUtils.FilterNullString before parsing.
 */
package com.zenbeza.social.main.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.activity.ChatActivity;
import com.zenbeza.social.main.chat.util.ImageLoaderUtils;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.util.TimeUtil;
import com.zenbeza.social.util.BitmapUtil;

import it.sauronsoftware.base64.Base64;

import java.util.List;
import java.util.Map;

/**
 * The conversation list: one row per talk record (keys of ChatFragment.josnKener: ct, uid,
 * action_type, nick, icon, unread, talk_id, text, msg_type). action_type 0 is a one-to-one chat,
 * 1 a friend request, 3 the news push (its line shows the current news title), 4 a group chat.
 * Nicks and text messages come Base64 encoded.
 */
public class ChatAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> list;
	/**
	 * Shared by every action_type 3 row; while it is null those rows show an empty line.
	 */
	private String newsTitle;

	public ChatAdapter(Context context, List<Map<String, Object>> list) {
		this.mContext = context;
		this.list = list;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * The title shown on the news row; ChatFragment turns through the server's top news.
	 */
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// list is used without a null check, so the adapter needs a non-null list.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat, null);
			holder = new ViewHolder();
			holder.img_head = (SimpleDraweeView) convertView.findViewById(R.id.frag_img_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.frag_tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.frag_tv_time);
			holder.tv_sign = (EmojiconTextView) convertView.findViewById(R.id.frag_tv_signature);
			holder.tv_unread = (TextView) convertView.findViewById(R.id.frag_tv_unread);
			holder.img_group_head = (SimpleDraweeView) convertView.findViewById(R.id.frag_img_group_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		// A missing action_type counts as "0", a one-to-one chat.
		String actionType = PetUtils.FilterNullString((String) map.get("action_type"), "0");
		String uid = (String) map.get("uid");

		// Rounding is set on each bind because rows are reused.
		holder.img_head.getHierarchy().setRoundingParams(BitmapUtil.getRoundImageParam());
		holder.img_group_head.getHierarchy().setRoundingParams(BitmapUtil.getRoundImageParam());
		// The other image view is hidden explicitly, since a recycled row may have been a group
		// row or a person row before.
		if (actionType.equals("4")) {
			holder.img_head.setVisibility(View.GONE);
			holder.img_group_head.setVisibility(View.VISIBLE);
			holder.img_group_head.setImageURI(ImageLoaderUtils.getGroupHttpUrl(uid));
		} else {
			holder.img_group_head.setVisibility(View.GONE);
			holder.img_head.setVisibility(View.VISIBLE);
			holder.img_head.setImageURI(PetUtils.FilterNullString((String) map.get("icon"), ""));
		}

		// The nick falls back to the uid before decoding; if decoding fails, the raw string is
		// shown.
		String nick = decode(PetUtils.FilterNullString((String) map.get("nick"), uid));
		if (actionType.equals("3")) {
			holder.tv_name.setText(mContext.getResources().getString(R.string.news));
			holder.tv_sign.setText(PetUtils.FilterNullString(newsTitle, ""));
		} else if (actionType.equals("1")) {
			holder.tv_name.setText(nick);
			// Friend-request text is shown as received, not decoded.
			holder.tv_sign.setText(mContext.getResources().getString(R.string.chat_friend_request)
					+ PetUtils.FilterNullString((String) map.get("text"), ""));
		} else {
			holder.tv_name.setText(nick);
			holder.tv_sign.setText(lastMessage(map));
		}

		holder.tv_time.setText(TimeUtil.getTimeString(PetUtils.FilterNullString((String) map.get("ct"), ""), mContext));

		int unread = 0;
		try {
			// Text that is not a number counts as 0 and hides the badge; counts over 99 are
			// capped, so 150 shows "99+".
			unread = Integer.valueOf(PetUtils.FilterNullString((String) map.get("unread"), "0"));
		} catch (NumberFormatException e) {
			unread = 0;
		}
		if (unread > 0) {
			holder.tv_unread.setVisibility(View.VISIBLE);
			holder.tv_unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
		} else {
			holder.tv_unread.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The last message as one line: a text message itself, other kinds their name in brackets.
	 */
	private String lastMessage(Map<String, Object> map) {
		int msgType;
		try {
			msgType = Integer.valueOf(PetUtils.FilterNullString((String) map.get("msg_type"), "0"));
		} catch (NumberFormatException e) {
			msgType = 0;
		}
		String text = PetUtils.FilterNullString((String) map.get("text"), "");
		// Only this type is Base64 decoded. A msg_type that no branch matches returns the text
		// undecoded.
		if (msgType == ChatActivity.MESSAGE_TYPE_EXPRESSION) {
			return decode(text);
		} else if (msgType == ChatActivity.MESSAGE_TYPE_IMG) {
			return bracket(R.string.picture);
		} else if (msgType == ChatActivity.MESSAGE_TYPE_VOICE) {
			return bracket(R.string.voice_);
		} else if (msgType == ChatActivity.MESSAGE_TYPE_VIDEO) {
			return bracket(R.string.video);
		} else if (msgType > 4 && msgType < 9) {
			return bracket(R.string.name_card);
		} else if (msgType == ChatActivity.MESSAGE_TYPE_LBS) {
			return bracket(R.string.location_nick);
		} else if (msgType == ChatActivity.MESSAGE_TYPE_GIF) {
			return bracket(R.string.full_source_code);
		} else if (msgType == ChatActivity.MESSAGE_TYPE_SYSTEM) {
			return bracket(R.string.sys_msg);
		}
		return text;
	}

	private String bracket(int id) {
		// For example, a label "x" becomes "[x]".
		return "[" + mContext.getResources().getString(id) + "]";
	}

	private String decode(String s) {
		try {
			// Malformed input throws a RuntimeException, and the input string is then returned
			// unchanged.
			return Base64.decode(s);
		} catch (RuntimeException e) {
			return s;
		}
	}

	class ViewHolder {
		SimpleDraweeView img_head;
		TextView tv_name;
		TextView tv_time;
		EmojiconTextView tv_sign;
		TextView tv_unread;
		SimpleDraweeView img_group_head;
	}
}
