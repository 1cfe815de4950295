/*
 * Shows a title-less dialog with a list of strings, where each row's background depends on its
 * place in the list so the first and last rows get rounded ends. Callers pass the strings through
 * setTexts and may pass a row click listener. Both are read in onCreate, which runs on the first
 * show, while setTexts also refreshes an adapter that already exists. Without a caller listener,
 * tapping any row only dismisses the dialog.
 */
package com.zenbeza.social.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.util.Lug;

public class ChatLongListMsgDialog extends Dialog implements AdapterView.OnItemClickListener{
	private Context mContext;
	/**
	 * Reaches the rows only if set before the first show, because onCreate attaches it once; set
	 * later, it is stored but never given to the ListView.
	 */
	private AdapterView.OnItemClickListener itemClickListener;
	private ListView listView;
	private String[] texts;
	private MyAdapter adapter;
	private String TAG = ChatLongListMsgDialog.class.getSimpleName();

	public ChatLongListMsgDialog(Context context) {
		super(context, R.style.CustomDialog);

		this.mContext = context;
		
	}

	public ChatLongListMsgDialog(Context context, int theme) {
		super(context, theme);
		
		this.mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android refuses window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏               
		setContentView(R.layout.dialog_chat_long_list_onclick);
		// The adapter gets whatever setTexts stored beforehand; a null array gives a list of zero
		// rows.
		this.adapter = new MyAdapter(texts);
		listView = (ListView)this.findViewById(R.id.dialog_long_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener != null ? itemClickListener : this);
		
	}
	
	/**
	 * Before onCreate only the field is set; after it, the adapter swaps its array and redraws the
	 * list.
	 */
	public void setTexts(String[] str){
		this.texts = str;
		if (this.adapter != null) {
			this.adapter.setData(texts);
		}
	}
	
	@Override
	public void show() {
		super.show();
		
	}

	public void setItemClickListener(
			AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Fallback listener: any row closes the dialog without acting on the choice.
		this.dismiss();
	}
	
	class MyAdapter extends BaseAdapter{
		private String[] strings;
		
		public MyAdapter(String []strings){
			this.strings = strings;
		}
		@Override
		public int getCount() {
			return strings == null?0:strings.length;
		}

		public void setData(String[] data) {
			strings = data;
			notifyDataSetChanged();
		}
		
		@Override
		public Object getItem(int position) {
			// With a null array getCount is 0, so the list never asks for an item here.
			return strings[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their holder in the view tag, so findViewById runs only when a
			// row is first inflated.
			ViewHolder holder = null;
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_dialog_long_list, null);
				holder.tv_name = (TextView)convertView.findViewById(R.id.item_dialog_long_tv);
				holder.lin = (LinearLayout) convertView.findViewById(R.id.item_dialog_long_lin);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.tv_name.setText(strings[position]);
			// Every branch sets a background for every position, because a recycled row would
			// otherwise keep the background of the row it last showed. One row is rounded all
			// round; two rows get top then bottom. With more, for example 4 rows, position 0 gets
			// top, position 3 gets bottom, and positions 1 and 2 get the plain middle selector.
			if(getCount() == 1){//第一个，最后一个都应该设置圆角背景
				Lug.i(TAG, "getCount()-------------1");
				holder.lin.setBackgroundResource(R.drawable.border_long_dialog_draw_around_selector);
			}else if (getCount() == 2) {
				Lug.i(TAG, "getCount()-------------2");
				if (position == 0) {
					holder.lin.setBackgroundResource(R.drawable.border_long_dialog_draw_top_selector);
				}
				if (position == 1) {
					holder.lin.setBackgroundResource(R.drawable.border_long_dialog_draw_bottom_selector);
				}
			} else if (getCount() > 2) {
				Lug.i(TAG, "getCount()------------->2");
				if (position == 0) {
					holder.lin.setBackgroundResource(R.drawable.border_long_dialog_draw_top_selector);
				} else if (position == getCount() - 1) {
					holder.lin.setBackgroundResource(R.drawable.border_long_dialog_draw_bottom_selector);
				} else {
					holder.lin.setBackgroundResource(R.drawable.bg_white_to_gray_selector);
					
				}
			}
			return convertView;
		}
		
		class ViewHolder{
			private TextView tv_name;
			private LinearLayout lin ;
		}
	}

}
