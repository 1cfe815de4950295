/*
 * Lists friends that matched a search, each row showing a rounded icon and the nickname, with the
 * keyword marked through StringUtils.dealSearchTxt when it occurs. What a tap does depends on
 * isHttp, fixed at construction: true opens FriendInformationActivity for that user, false starts
 * a one-to-one chat. onDataAndKeyWord swaps in new results and a new keyword from the parent
 * search list.
 */
package com.zenbeza.social.main.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.activity.FriendInformationActivity;
import com.zenbeza.social.main.chat.entity.search.SearchFriendInfoBean;
import com.zenbeza.social.main.chat.util.ChatUtils;
import com.zenbeza.social.main.chat.util.StringUtils;
import com.zenbeza.social.snsapi.SearchAdapterRefreashKeyWord;
import com.zenbeza.social.util.BitmapUtil;

import java.util.List;

public class SearchItemAdapter extends BaseAdapter implements SearchAdapterRefreashKeyWord{

	private Context context;
	private List<SearchFriendInfoBean> data;
	private String keyWord;
	private DisplayImageOptions options;
	private boolean isHttp =false;
	public SearchItemAdapter(Context context,List<SearchFriendInfoBean> data,String keyWord,boolean isHttp){
		this.context = context;
		this.data = data;
		this.keyWord = keyWord;
		this.isHttp = isHttp;
		options = BitmapUtil.getHeadPortraitOPtion();
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 :data.size();
	}

	@Override
	public SearchFriendInfoBean getItem(int paramInt) {
		return data == null || data.size() == 0 ? null : data.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_item, null);
			holder = new ViewHolder();
			holder.tv_nick = (TextView)convertView.findViewById(R.id.tv_nick);
			holder.img = (SimpleDraweeView)convertView.findViewById(R.id.img_head);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.img.getHierarchy().setRoundingParams(BitmapUtil.getRoundImageParam());
		holder.img.setImageURI(data.get(position).getIcon());
		String nick = data.get(position).getNick();
		// Only the nickname is searched and marked here; the content field of the shared layout is
		// never set by this adapter.
		if(nick.contains(keyWord)){
			StringUtils.dealSearchTxt(context, holder.tv_nick, nick, keyWord);
		}else{
			holder.tv_nick.setText(data.get(position).getNick());
		}
		// The listener is replaced on each bind, so a recycled row acts on its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The profile screen gets the uid, a false flag under the ".boolean" key and the
				// icon URL; these key strings must match what FriendInformationActivity reads.
				if(isHttp){
					Intent intent = new Intent(context,FriendInformationActivity.class);
					intent.putExtra("main.interact.activity.FriendInformationActivity.uid", data.get(position).getUid());
					intent.putExtra("main.interact.activity.FriendInformationActivity.boolean", false);
					intent.putExtra("main.interact.activity.FriendInformationActivity.img.url", data.get(position).getIcon());
					context.startActivity(intent);
				}else{
					ChatUtils.startSingeChat(data.get(position).getUid(), "", "", context);
				}
			}
		});
		return convertView;
	}
	@Override
	public void onDataAndKeyWord(Object object, String keyWord) {
		// The caller must pass a List of SearchFriendInfoBean, as SearchAdapter does for rows of
		// type "friend".
		this.data = (List<SearchFriendInfoBean>)object;
		this.keyWord = keyWord;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		TextView tv_nick;
		SimpleDraweeView img;
	}

}
