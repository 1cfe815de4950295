/*
 * Lists chat messages with friends that matched a search, each row showing the friend's icon,
 * nickname and message text, with the keyword marked through StringUtils.dealSearchTxt when it
 * occurs. A tap starts a one-to-one chat with that friend's uid. onDataAndKeyWord lets the parent
 * search list swap in new results without building a new adapter.
 */
package com.zenbeza.social.main.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.entity.search.SearchFriendMsgBean;
import com.zenbeza.social.main.chat.util.ChatUtils;
import com.zenbeza.social.main.chat.util.StringUtils;
import com.zenbeza.social.snsapi.SearchAdapterRefreashKeyWord;
import com.zenbeza.social.util.BitmapUtil;

import java.util.List;

public class SearchFriendMsgAdapter extends BaseAdapter implements SearchAdapterRefreashKeyWord{

	private Context context;
	private List<SearchFriendMsgBean> data;
	private String keyWord;
	private DisplayImageOptions options;
	public SearchFriendMsgAdapter(Context context,List<SearchFriendMsgBean> data,String keyWord){
		this.context = context;
		this.data = data;
		this.keyWord = keyWord;
		options = BitmapUtil.getHeadPortraitOPtion();
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public SearchFriendMsgBean getItem(int paramInt) {
		return data == null || data.size() == 0 ? null : data.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_item, null);
			holder = new ViewHolder();
			holder.tv_nick = (TextView)convertView.findViewById(R.id.tv_nick);
			holder.img = (SimpleDraweeView)convertView.findViewById(R.id.img_head);
			holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.img.setImageURI(data.get(position).getIcon());

		String nick = data.get(position).getNick();
		String text = data.get(position).getText();
		holder.tv_nick.setText(nick);
		// Set visible on every bind because the same row layout is also used by SearchItemAdapter,
		// which never fills this field.
		holder.tv_content.setVisibility(View.VISIBLE);
		// The text goes to the highlighter only when the keyword occurs in it; otherwise it is
		// shown as is.
		if(text.contains(keyWord)){
			StringUtils.dealSearchTxt(context, holder.tv_content, text, keyWord);
		}else{
			holder.tv_content.setText(text);
		}
		// A fresh listener is attached on each bind so that a recycled row opens the chat for its
		// current position, not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 ChatUtils.startSingeChat(data.get(position).getUid(), "", "", context);
			}
		});
		return convertView;
	}
	@Override
	public void onDataAndKeyWord(Object object, String keyWord) {
		// The caller must pass a List of SearchFriendMsgBean; the unchecked cast itself accepts
		// any List, and a wrong element type only fails when an element is read.
		this.data = (List<SearchFriendMsgBean>)object;
		this.keyWord = keyWord;
		notifyDataSetChanged();
	}
	class ViewHolder{
		TextView tv_nick,tv_content;
		SimpleDraweeView img;
	}


}
