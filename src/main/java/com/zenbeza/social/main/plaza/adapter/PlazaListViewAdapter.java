/*
 * Renders up to ten comment messages as single styled lines, either "nick: message" or "nick reply
 * parentNick: message". Nicks, one detected URL and one detected phone number become colored
 * clickable spans. getTenList cuts each incoming list to its first ten entries, both in the
 * constructor and in setList. A reply's parent is found by searching the shown list for an entry
 * whose reply_id equals the message's parent_id. If the parent is outside those ten, the fallback
 * is the no-nick string with empty uid and icon.
 */
package com.zenbeza.social.main.plaza.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.util.StringUtils;
import com.zenbeza.social.net.pojo.SquareWBMsgReSponse;
import com.zenbeza.social.util.CustomLinkMovementMethod;
import com.zenbeza.social.util.CustomURLSpan;

import it.sauronsoftware.base64.Base64;

import java.util.ArrayList;
import java.util.List;

public class PlazaListViewAdapter extends BaseAdapter {

	private Context context;
	private List<SquareWBMsgReSponse> list;
	private LayoutInflater mInflater;
	private int width;

	public PlazaListViewAdapter(Context context, List<SquareWBMsgReSponse> list) {
		this.context = context;
		this.list = getTenList(list);
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<SquareWBMsgReSponse> files) {
		this.list = getTenList(files);
		notifyDataSetChanged();
	}

	public List<SquareWBMsgReSponse> getFiles() {
		return list;
	}

	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
	}

	/**
	 * A null list stays null. More than ten entries are copied, the first ten, into a new list;
	 * ten or fewer return the caller's own list. For example, 15 entries give a new list of 10,
	 * while 7 entries give back the same list object.
	 */
	private List<SquareWBMsgReSponse> getTenList(List<SquareWBMsgReSponse> tenTist) {
		if (tenTist == null) {
			return null;
		} else if (tenTist.size() > 10) {
			List<SquareWBMsgReSponse> list = new ArrayList<SquareWBMsgReSponse>();
			for (int i = 0; i < 10; i++) {
				list.add(tenTist.get(i));
			}
			return list;
		} else {
			return tenTist;
		}
	}

	@Override
	public Object getItem(int position) {
		// Entries are reached through getFiles; this method always yields null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SquareWBMsgReSponse item = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_plaza_listview_item_listview, null);
			holder.tv_content = (EmojiconTextView) convertView.findViewById(R.id.item_plazaList_tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The nick is trimmed, and every span offset below is based on its trimmed length.
		String nick = "";
		if (item.getNick() != null && !item.getNick().equals("")) {
			nick = item.getNick().trim();
		} else {
			nick = context.getResources().getString(R.string.no_nick);
		}

		// A non-empty parent_id selects the reply form, which adds the reply string and the
		// parent's nick between the nick and the message.
		if (item.getParent_id() != null && !item.getParent_id().equals("")) {
			String parent_id = item.getParent_id();
			String parentNick = getParentNick(parent_id);
			String reply = context.getResources().getString(R.string.reply);
			String allString;
			try {
				// Spaces are replaced with '+', a Base64 alphabet character, before decoding. If
				// decoding throws, the text with that replacement is shown as is.
				allString = nick + reply + parentNick + ": "
						+ Base64.decode(
								PetUtils.FilterNullString(PetUtils.FilterNullString(item.getLy_msg(), "").replaceAll(" ", "+"), ""));
			} catch (Exception e) {
				allString = nick + reply + parentNick + ": "
						+ PetUtils.FilterNullString(PetUtils.FilterNullString(item.getLy_msg(), "").replaceAll(" ", "+"), "");
			}

			SpannableString sp = new SpannableString(allString);
			// The author's nick covers [0, nick.length()). For example, a 3-character nick, a
			// 2-character reply string and a 2-character parentNick give spans [0,3) for the nick
			// and [5,7) for the parent nick.
			sp.setSpan(new CustomURLSpan("nick", context, new String[] { item.getUid(), item.getIcon() }), 0, nick.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sp.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(R.color.appointment_item_result_title_text_color)), 0,
					nick.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			// The parent span carries the uid and icon that getParentUidIcon found, or two empty
			// strings if no parent matched.
			String[] uidIcon = getParentUidIcon(parent_id);
			sp.setSpan(new CustomURLSpan("nick", context, uidIcon), nick.length() + reply.length(),
					nick.length() + parentNick.length() + reply.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.appointment_item_result_title_text_color)),
					nick.length() + reply.length(), nick.length() + parentNick.length() + reply.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			// From its use here, the result holds start and end offsets as decimal strings in
			// slots 0 and 1 and the URL in slot 2. The offsets index allString, which is the same
			// text as sp.
			String[] url = StringUtils.processChatStringUrl(allString);
			if (url != null) {
				sp.setSpan(new CustomURLSpan("url", context, new String[] { url[2], nick, item.getIcon(), item.getUid() }),
						Integer.parseInt(url[0]), Integer.parseInt(url[1]), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				sp.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(R.color.appointment_item_result_title_text_color)),
						Integer.parseInt(url[0]), Integer.parseInt(url[1]), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			// Only one phone span is added, using the same layout of offsets in slots 0 and 1 and
			// the number in slot 2.
			String[] phone = StringUtils.processChatStringPhone(allString);
			if (phone != null) {
				sp.setSpan(new CustomURLSpan("phone", context, phone[2]), Integer.parseInt(phone[0]), Integer.parseInt(phone[1]),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				sp.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(R.color.appointment_item_result_title_text_color)),
						Integer.parseInt(phone[0]), Integer.parseInt(phone[1]), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			holder.tv_content.setText(sp);
			// The spans only respond to taps once a movement method is set on the view.
			holder.tv_content.setMovementMethod(new CustomLinkMovementMethod());

		} else {
			String allString;
			try {
				// Same as the reply form, minus the reply string and parent nick, so only the
				// author's nick span starts at 0.
				allString = nick + ": "
						+ Base64.decode(
								PetUtils.FilterNullString(PetUtils.FilterNullString(item.getLy_msg(), "").replaceAll(" ", "+"), ""));
			} catch (Exception e) {
				allString = nick + ": "
						+ PetUtils.FilterNullString(PetUtils.FilterNullString(item.getLy_msg(), "").replaceAll(" ", "+"), "");
			}

			SpannableString sp = new SpannableString(allString);
			sp.setSpan(new CustomURLSpan("nick", context, new String[] { item.getUid(), item.getIcon() }), 0, nick.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sp.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(R.color.appointment_item_result_title_text_color)), 0,
					nick.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			String[] url = StringUtils.processChatStringUrl(allString);
			if (url != null) {
				sp.setSpan(new CustomURLSpan("url", context, new String[] { url[2], nick, item.getIcon(), item.getUid() }),
						Integer.parseInt(url[0]), Integer.parseInt(url[1]), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				sp.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(R.color.appointment_item_result_title_text_color)),
						Integer.parseInt(url[0]), Integer.parseInt(url[1]), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			String[] phone = StringUtils.processChatStringPhone(allString);
			if (phone != null) {
				sp.setSpan(new CustomURLSpan("phone", context, phone[2]), Integer.parseInt(phone[0]), Integer.parseInt(phone[1]),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				sp.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(R.color.appointment_item_result_title_text_color)),
						Integer.parseInt(phone[0]), Integer.parseInt(phone[1]), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			holder.tv_content.setText(sp);
			holder.tv_content.setMovementMethod(new CustomLinkMovementMethod());

		}
		// Set on every bind so a reused row reports its current position.
		holder.tv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (willListener != null) {
					willListener.onWillingItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private EmojiconTextView tv_content;
	}

	onWillingItemClickListener willListener = null;

	public void setOnWillingClickListener(onWillingItemClickListener willListener) {
		this.willListener = willListener;
	}

	public interface onWillingItemClickListener {
		public void onWillingItemClick(View v, int position);
	}

	/**
	 * Linear scan of the shown list only; the first entry whose reply_id matches wins. Every entry
	 * scanned before a match needs a non-null reply_id, otherwise equals is called on null.
	 */
	private String getParentNick(String parent_id) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getReply_id().equals(parent_id))
				return PetUtils.FilterNullString(list.get(i).getNick(), context.getResources().getString(R.string.no_nick));
		}
		return context.getResources().getString(R.string.no_nick);
	}

	/**
	 * Returns {uid, icon} from the first matching entry, with nulls turned into empty strings;
	 * with no match it returns two empty strings.
	 */
	private String[] getParentUidIcon(String parent_id) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getReply_id().equals(parent_id))
				return new String[] { PetUtils.FilterNullString(list.get(i).getUid(), ""),
						PetUtils.FilterNullString(list.get(i).getIcon(), "") };
		}
		return new String[] { "", "" };
	}

}
