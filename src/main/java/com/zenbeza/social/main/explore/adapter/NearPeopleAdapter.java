/*
 * Binds a list of NearPeopleBean entries into rows of the item_near_people layout for a list
 * widget. Each row shows a rounded avatar loaded by URI, a nickname, a distance string built by
 * getDistance, an optional signature, an optional nearby time with its separator, and a gender
 * icon. Rows are recycled through a ViewHodler stored as the view tag, so getView resets every
 * visibility and image on each bind. setList swaps the backing list and triggers a redraw.
 */
package com.zenbeza.social.main.explore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.explore.entity.NearPeopleBean;
import com.zenbeza.social.util.BitmapUtil;

import java.util.List;

public class NearPeopleAdapter extends BaseAdapter {

	/**
	 * Backing list that getCount, getItem and getView read directly, so it must not be null.
	 */
	private List<NearPeopleBean> userArr;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LayoutInflater layoutInflater;
	private Context mContext;
	
	public NearPeopleAdapter(List<NearPeopleBean> userArr, Context context){
		this.userArr = userArr;
		imageLoader = ImageLoader.getInstance();
		options = BitmapUtil.getHeadPortraitOPtion();
		this.mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Keeps the passed reference instead of copying it, so later changes to that list appear after
	 * the next notifyDataSetChanged.
	 */
	public void setList(List<NearPeopleBean> userArr){
		this.userArr = userArr;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return userArr.size();
	}

	@Override
	public Object getItem(int position) {
		return userArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setList calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;

		// The first use of a row inflates the layout and caches its child views in the holder, and
		// recycled rows take that holder back from the tag.
		if (convertView == null) {

			viewHodler = new ViewHodler();
			convertView = layoutInflater.inflate(R.layout.item_near_people,
					null);
			viewHodler.img_head = (SimpleDraweeView) convertView
					.findViewById(R.id.item_near_people_img_head);
			viewHodler.tv_nick = (TextView) convertView
					.findViewById(R.id.item_near_people_tv_nick);
			viewHodler.tv_distance = (TextView) convertView
					.findViewById(R.id.item_near_people_tv_distance);
			viewHodler.img_sex = (ImageView) convertView
					.findViewById(R.id.item_near_people_img_sex);
			viewHodler.tv_sign = (TextView) convertView
					.findViewById(R.id.item_near_people_tv_sign);
			viewHodler.tv_time = (TextView) convertView
					.findViewById(R.id.item_near_people_tv_time);
			viewHodler.tv_line = (TextView) convertView
					.findViewById(R.id.item_near_people_tv_line);

			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}

		// Rounding is reapplied on every bind, including binds of recycled rows.
		viewHodler.img_head.getHierarchy().setRoundingParams(BitmapUtil.getRoundImageParam());
		viewHodler.img_head.setImageURI(userArr.get(position).getIcon());
		viewHodler.tv_nick
				.setText(PetUtils.FilterNullString(userArr.get(position).getNick(), ""));
		viewHodler.tv_distance.setText(getDistance(userArr.get(position).getDistance()));
		viewHodler.tv_sign
				.setText(PetUtils.FilterNullString(userArr.get(position).getSign(), ""));
		// Both branches set visibility because a recycled row keeps whatever state the previous
		// item left. A null or empty time hides both the time and its separator line.
		if(userArr.get(position).getNearby_time()!=null && !userArr.get(position).getNearby_time().equals("")){
			viewHodler.tv_line.setVisibility(View.VISIBLE);
			viewHodler.tv_time.setVisibility(View.VISIBLE);
			viewHodler.tv_time.setText(userArr.get(position).getNearby_time());
		}else{
			viewHodler.tv_time.setVisibility(View.GONE);
			viewHodler.tv_line.setVisibility(View.GONE);
		}
		if(userArr.get(position).getSign()!=null && !userArr.get(position).getSign().equals(""))
			viewHodler.tv_sign.setVisibility(View.VISIBLE);
		else
			viewHodler.tv_sign.setVisibility(View.GONE);
		// A missing sex is treated as "1" and gets the boy icon, and every other value gets the
		// girl icon.
		if (PetUtils.FilterNullString(userArr.get(position).getSex(), "1").equals("1")) {
			viewHodler.img_sex.setBackgroundResource(R.drawable.near_people_icon_boy);
		} else {
			viewHodler.img_sex.setBackgroundResource(R.drawable.near_people_icon_girl);
		}
		return convertView;
	}

	private class ViewHodler {
		private SimpleDraweeView img_head;
		private TextView tv_nick;
		private TextView tv_distance;
		private ImageView img_sex;
		private TextView tv_sign;
		private TextView tv_time;
		private TextView tv_line;
	}
	
	/**
	 * Integer division scales values of 1000 or more by 1000, which are then followed by the
	 * km_within string, while smaller values keep their number and get m_within. For example,
	 * "2500" gives "2" plus km_within and "800" gives "800" plus m_within. Null or empty input
	 * gives an empty string, and a non-numeric string makes Long.valueOf throw
	 * NumberFormatException.
	 */
	private String getDistance(String str) {
		String str_m ="";
		if(str != null && !str.equals("")) {
			long distance = Long.valueOf(str);
			if(distance >= 1000) {
				str_m = (distance / 1000) + mContext.getResources().getString(R.string.km_within);
			} else {
				str_m = distance + mContext.getResources().getString(R.string.m_within);
			}
		}
		return str_m;
	}
}
