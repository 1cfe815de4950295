/*
 * Builds a sectioned search result list in which each row is one non-empty category of a
 * SearchResponse (friends, groups, friend messages, group messages), showing a heading and a
 * nested list that its own adapter fills. The constructors and setData derive three parallel lists
 * from the response. getView picks the nested adapter by the row's type string and, when a row
 * view is recycled, hands later data and keyword changes to it through onDataAndKeyWord. The
 * isHttp flag is fixed at construction and is passed on only to the friend and group nested
 * adapters.
 */
package com.zenbeza.social.main.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.activity.SearchActivity;
import com.zenbeza.social.main.chat.entity.search.SearchFriendInfoBean;
import com.zenbeza.social.main.chat.entity.search.SearchFriendMsgBean;
import com.zenbeza.social.main.chat.entity.search.SearchGroupMsgBean;
import com.zenbeza.social.main.chat.entity.search.SearchResponse;
import com.zenbeza.social.main.plaza.View.MyListView;
import com.zenbeza.social.snsapi.SearchAdapterRefreashKeyWord;
import com.zenbeza.social.util.Lug;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter{
	private Context context;
	/**
	 * One entry per non-empty section, each entry being that section's own list from the response;
	 * index i here matches index i in types and names.
	 */
	private List<Object> realData;
	/**
	 * Section keys "friend", "group", "friend_msg" or "group_msg"; getView compares these with the
	 * key stored in a recycled row's holder.
	 */
	private List<String> types;
	private List<String> names;
	private String keyWord;
	
	/**
	 * Stays false unless the four-argument constructor is used.
	 */
	private boolean isHttp = false;
	private String TAG = SearchActivity.class.getSimpleName();
	
	public SearchAdapter(Context context, SearchResponse response, String keyWord){
		this.context = context;
		realData = getRealData(response);
		types = getTypes(response);
		names = getNames(response);
		this.keyWord = keyWord;
	}
	public SearchAdapter(Context context, SearchResponse response, String keyWord,boolean isHttp){
		this(context, response, keyWord);
		this.isHttp = isHttp;
	}
	/**
	 * Rebuilds all three lists from the new response before notifying, so getCount and getView
	 * never see lists taken from different responses. A null response leaves all three null and
	 * the list empty.
	 */
	public  void setData(SearchResponse response, String keyWord){
		realData = getRealData(response);
		types = getTypes(response);
		names = getNames(response);
		this.keyWord = keyWord;
		Lug.i(TAG, "-----------keyWord---------"+keyWord);
		notifyDataSetChanged();
	};

	@Override
	public int getCount() {
		return realData == null ? 0 : realData.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return realData.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		ViewHolder holder;
		// The nested adapter's class is chosen only when a row view is first inflated. A recycled
		// row of the same type keeps that adapter and only receives the new section list and keyword.
		if(convertView == null || !types.get(position).equals(((ViewHolder)convertView.getTag()).type)){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search, null);
			holder = new ViewHolder();
			holder.type = types.get(position);
			holder.tv_nick = (TextView)convertView.findViewById(R.id.item_search_tv);
			holder.listView = (MyListView)convertView.findViewById(R.id.item_search_listview);
			
			Lug.i(TAG, "--------------------");
			
			if(types.get(position).equals("friend")){
				holder.adapter = new SearchItemAdapter(context, (List<SearchFriendInfoBean>)realData.get(position),keyWord,isHttp);
			}else if(types.get(position).equals("group")){
				holder.adapter = new GroupAdapter(context, (List)realData.get(position),keyWord,isHttp);
			}else if(types.get(position).equals("friend_msg")){
				holder.adapter = new SearchFriendMsgAdapter(context, (List<SearchFriendMsgBean>)realData.get(position),keyWord);
			}else if(types.get(position).equals("group_msg")){
				holder.adapter = new SearchGroupMsgAdapter(context, (List<SearchGroupMsgBean>)realData.get(position),keyWord);
			}
			holder.listView.setAdapter((BaseAdapter)holder.adapter);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();	
			holder.adapter.onDataAndKeyWord(realData.get(position),keyWord);
		}
		holder.tv_nick.setText(names.get(position));
		
		return convertView;
	}
	/**
	 * Sections are added in a fixed order, and only when non-null and non-empty. For example, no
	 * friends, two groups, no friend messages and one group message give [groupList,
	 * groupMsgList]. getTypes and getNames must keep the same tests in the same order so they
	 * yield ["group", "group_msg"] and the two matching headings.
	 */
	private List<Object> getRealData(SearchResponse response){
		if(response == null) return null;
		List<Object> temp = new ArrayList<Object>();
		
		if(response.getFriend() != null && response.getFriend().size() > 0){
			temp.add(response.getFriend());
		}
		if(response.getGroup() != null && response.getGroup().size() > 0){
			temp.add(response.getGroup());
		}
		if(response.getFriend_msg() != null && response.getFriend_msg().size() > 0){
			temp.add(response.getFriend_msg());
		}
		if(response.getGroup_msg() != null && response.getGroup_msg().size() > 0){
			temp.add(response.getGroup_msg());
		}
		return temp;
	}
	
	/**
	 * Uses the same tests and order as getRealData; changing only one of the three methods would
	 * pair a list with the wrong nested adapter in getView.
	 */
	private List<String> getTypes(SearchResponse response){
		if(response == null) return null;
		List<String> temp = new ArrayList<String>();
		
		if(response.getFriend() != null && response.getFriend().size() > 0){
			temp.add("friend");
		}
		if(response.getGroup() != null && response.getGroup().size() > 0){
			temp.add("group");
		}
		if(response.getFriend_msg() != null && response.getFriend_msg().size() > 0){
			temp.add("friend_msg");
		}
		if(response.getGroup_msg() != null && response.getGroup_msg().size() > 0){
			temp.add("group_msg");
		}
		return temp;
	}
	
	/**
	 * Headings come from string resources, so context must be set before this runs, which both
	 * constructors do.
	 */
	private List<String> getNames(SearchResponse response){
		if(response == null) return null;
		List<String> temp = new ArrayList<String>();
		
		if(response.getFriend() != null && response.getFriend().size() > 0){
			temp.add(context.getResources().getString(R.string.search_linkman));
		}
		if(response.getGroup() != null && response.getGroup().size() > 0){
			temp.add(context.getResources().getString(R.string.search_group));
		}
		if(response.getFriend_msg() != null && response.getFriend_msg().size() > 0){
			temp.add(context.getResources().getString(R.string.search_jilu));
		}
		if(response.getGroup_msg() != null && response.getGroup_msg().size() > 0){
			temp.add(context.getResources().getString(R.string.search_group_jilu));
		}
		return temp;
	}
	/**
	 * Held in each row view's tag; type records which nested adapter was created, so getView can
	 * tell whether the view can be reused.
	 */
	class ViewHolder{
		TextView tv_nick;
		MyListView listView;
		SearchAdapterRefreashKeyWord adapter;
		String type;
	
	}
}
