/*
 * Shows the eight contact avatars in a grid with their labels, marks one as selected, and returns
 * the chosen drawable id to the caller. The caller's current avatar arrives as the "default_pic"
 * extra and is preselected. Taps move the mark and update default_pic, and save sends default_pic
 * back under select_pic with RESULT_OK.
 */
package com.zenbeza.social.watch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.views.TitleView;

public class ContactHeadSelecteActivity extends BaseActivity implements
		OnClickListener {

	private TitleView titleView;
	
	private TextView contact_select_header_save;
	
	private GridView gv_contact_select;
	
	/**
	 * Extra key that BindContactActivity.onActivityResult reads the chosen drawable id from.
	 */
	public static final String select_pic="select_pic";
	
	private int default_pic;
	
	private GridViewAdapter adapter;
	
	private int[] res;
	
	private String[] name;

	/**
	 * Position marked before any match or tap, the first default avatar in res.
	 */
	private int index = 6;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_contact_head_select_activity);
		default_pic = getIntent().getIntExtra("default_pic", 0);
		initView();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.contact_select_header_title);
		
		titleView.setBackBtnText(getResources().getString(R.string.watch_contact_header_select));
		titleView.setRightBtnBackgroudDrawable(null);
		titleView.setLeftBtnListener(this);
		
		contact_select_header_save=(TextView) findViewById(R.id.contact_select_header_save);
		contact_select_header_save.setOnClickListener(this);
		
		gv_contact_select=(GridView) findViewById(R.id.gv_contact_select);
		
		// res and name are parallel arrays, so entry i of each describes the same cell;
		// BindContactActivity maps each of these drawable ids to a server icon key.
		res=new int[] {R.drawable.watch_father,R.drawable.watch_mother,R.drawable.watch_grandfather,
				R.drawable.watch_grandmother,R.drawable.watch_grandpa,R.drawable.watch_grandma,
				R.drawable.watch_default_header_1,R.drawable.watch_default_header_2};
		
		name=new String[] {
				getResources().getString(R.string.father),
				getResources().getString(R.string.mother),
				getResources().getString(R.string.grandfather),
				getResources().getString(R.string.grandmother),
				getResources().getString(R.string.grandpa),
				getResources().getString(R.string.grandma),
				getResources().getString(R.string.watch_default_header_1),
				getResources().getString(R.string.watch_default_header_2)
		};
		
		adapter=new GridViewAdapter(mContext, res, name);
		gv_contact_select.setAdapter(adapter);
		gv_contact_select.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				// The drawable id, not the position, is what save returns.
				default_pic=res[position];
			}
		});

		// Moves the mark to the incoming avatar; if no entry matches, the mark stays at position
		// 6.
		for (int i = 0; i < res.length; i++) {
			if (res[i] == default_pic) {
				adapter.setSelectedPosition(i);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.contact_select_header_save:
			// The intent only carries the extra back to the caller's onActivityResult; it is not
			// started.
			Intent intent =new Intent(ContactHeadSelecteActivity.this, AddContactItemActivity.class);
			intent.putExtra(select_pic, default_pic);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Draws one cell per drawable and shows the check image only on selectedPosition; after
	 * setSelectedPosition, notifyDataSetChanged must be called for the grid to redraw.
	 */
	public class GridViewAdapter extends BaseAdapter {
		private Context context;

		private int[] resId;
		
		private String[] name;

		private Boolean isChecked = false;

		private int selectedPosition = index;

		public GridViewAdapter(Context context, int[] res,String[] name) {
			this.context = context;
			this.resId = res;
			this.name=name;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public int getCount() {
			return resId.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Recycled cells reuse the views cached in their tag; new ones inflate the layout and
			// cache them.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.watch_item_contact_header_select, null);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_header);
				viewHolder.iv_header = (ImageView) convertView	.findViewById(R.id.iv_header);
				viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_header_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_name.setText(name[position]);
			viewHolder.iv_header.setImageResource(resId[position]);
			
			// Visibility is set in both branches because a recycled cell may still show the mark
			// from its earlier position.
			if (selectedPosition == position) {
				viewHolder.iv_select.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_select.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			ImageView iv_header;
			ImageView iv_select;
		}
	}
}
