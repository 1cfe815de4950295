package com.zenbeza.social.main.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.entity.FriendListBean;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.util.BitmapUtil;

import java.util.List;

/**
 * Contact list sorted by letter: the first row of each letter shows the letter above it; a row
 * shows the friend's remark, else his nick. Rows sorted under "↑" are entries of the app itself
 * (the group list), whose icon is a drawable id.
 */
public class SortGroupMemberAdapter extends BaseAdapter {

	private List<FriendListBean> list;
	private Context mContext;

	public SortGroupMemberAdapter(Context mContext, List<FriendListBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Shows another list, for example the filtered one.
	 */
	public void updateListView(List<FriendListBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<FriendListBean> getFriendList() {
		return list;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		FriendListBean mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_friend, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.item_sort_friend_tv_key);
			viewHolder.tvName = (TextView) view.findViewById(R.id.item_sort_friend_tv_name);
			viewHolder.img_head = (SimpleDraweeView) view.findViewById(R.id.item_sort_friend_img_head);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		boolean isEntry = "↑".equals(mContent.getSortLetters());
		int section = getSectionForPosition(position);
		if (!isEntry && position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvName.setText(PetUtils.FilterNullString(mContent.getAlias(), mContent.getName()));
		viewHolder.img_head.getHierarchy().setRoundingParams(BitmapUtil.getRoundImageParam());
		if (isEntry) {
			viewHolder.img_head.setImageURI("res:///" + mContent.getIcon());
		} else {
			viewHolder.img_head.setImageURI(PetUtils.FilterNullString(mContent.getIcon(), ""));
		}
		return view;
	}

	/**
	 * The char code of the row's letter, for example 'A' gives 65.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * The first row under the letter with this char code, or -1 when no row has it.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvName;
		SimpleDraweeView img_head;
	}
}
