/*
 * Binds a list of ContactJson to the platform's one-line list row, showing each contact's name,
 * with the row position doubling as the item id.
 */
package com.zenbeza.social.watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbeza.social.watch.json.ContactJson;

import java.util.List;

/**
 * @describe 描述：热键设置下拉框中的亲情号码列表，每行显示联系人名字
 */
public class MyspinnerAdapter extends BaseAdapter {

	private Context mContext;
	private List<ContactJson> list;

	public MyspinnerAdapter(Context context, List<ContactJson> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow positions, so they change when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; only their text is replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		TextView tv_name = (TextView) convertView.findViewById(android.R.id.text1);
		tv_name.setText(list.get(position).getName());
		return convertView;
	}
}
