/*
 * Lists group chat messages that matched a search. Each row shows the group's avatar, built from
 * its gid by ImageLoaderUtils, with the group title as the heading and "sender:text" as the
 * content, and the keyword is marked when the message text contains it. A tap opens ChatActivity
 * as a group chat, passing the gid and a GroupListItemBean made by getBean. onDataAndKeyWord
 * replaces the list and keyword when the parent search list reuses this adapter.
 */
package com.zenbeza.social.main.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.activity.ChatActivity;
import com.zenbeza.social.main.chat.entity.GroupListItemBean;
import com.zenbeza.social.main.chat.entity.search.SearchGroupMsgBean;
import com.zenbeza.social.main.chat.util.ImageLoaderUtils;
import com.zenbeza.social.main.chat.util.StringUtils;
import com.zenbeza.social.snsapi.SearchAdapterRefreashKeyWord;
import com.zenbeza.social.util.BitmapUtil;

import java.util.List;

public class SearchGroupMsgAdapter extends BaseAdapter implements SearchAdapterRefreashKeyWord{

	private Context context;
	private List<SearchGroupMsgBean> data;
	private String keyWord;
	private DisplayImageOptions options;
	public SearchGroupMsgAdapter(Context context,List<SearchGroupMsgBean> data,String keyWord){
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
	public SearchGroupMsgBean getItem(int paramInt) {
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
			holder.img_head = (SimpleDraweeView)convertView.findViewById(R.id.img_group_head);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// The shared row layout has two image views; this adapter shows the group one and hides
		// the personal head image on every bind.
		holder.img_head.setVisibility(View.VISIBLE);
		holder.img.setVisibility(View.GONE);
		//更换头像
		String url = ImageLoaderUtils.getGroupHttpUrl(data.get(position).getGid());
		
		holder.img_head.setImageURI(url);

		//修改这里来实现内容之中关键字加红
		String nick = data.get(position).getNick();
		String text = data.get(position).getText();
		holder.tv_nick.setText(data.get(position).getGroup_title());
		holder.tv_content.setVisibility(View.VISIBLE);
		// The check looks only at the message text, but the highlighter gets the combined
		// "sender:text" string, so a keyword found only in the sender name is shown without
		// marking.
		if(text.contains(keyWord)){
			StringUtils.dealSearchTxt(context, holder.tv_content, nick+":"+text, keyWord);
		}else{
			holder.tv_content.setText(nick+":"+text);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extras form the bundle ChatActivity reads: "id" is the gid, "isSingle" set
				// to false marks a group chat, and "bean" carries the group.
				Intent intent = new Intent(context,ChatActivity.class);
			    Bundle bundle = new Bundle();
			    bundle.putString("id", data.get(position).getGid());//群的唯一标识
			    bundle.putBoolean("isSingle", false);
			    GroupListItemBean bean = getBean(data.get(position));
			    bundle.putSerializable("bean", bean);
			    intent.putExtra("bundle", bundle);
			    context.startActivity(intent);
			}
		});
		return convertView;
	}
	@Override
	public void onDataAndKeyWord(Object object, String keyWord) {
		// Same contract as the other search adapters: object must be a List of SearchGroupMsgBean.
		this.data = (List<SearchGroupMsgBean>)object;
		this.keyWord = keyWord;
		notifyDataSetChanged();
	}
	class ViewHolder{
		TextView tv_nick,tv_content;
		SimpleDraweeView img,img_head;
	}
	
	/**
	 * Copies only the title and gid into a new GroupListItemBean; all other fields keep their
	 * defaults.
	 */
	private GroupListItemBean getBean(SearchGroupMsgBean mBean){
		GroupListItemBean bean = new GroupListItemBean();
		bean.setTitle(mBean.getGroup_title());
		bean.setGid(mBean.getGid());
		return bean;
	}
}
