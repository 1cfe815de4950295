/*
 * Language picker: lists the language_array names and shows a check mark on the row at
 * checkPosition, which starts from the saved language index. Tapping a row only moves the mark.
 * The title bar's save button applies the choice through DeviceUtils.changeLanguage, overwrites
 * the serialized ChannelItem data with null, finishes every activity through AppManager, and
 * starts MainTabActivity again. A non-selectable header view sits above the rows, so list
 * positions are one ahead of adapter positions.
 */
package com.zenbeza.social.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.social.AppManager;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.chat.entity.ChannelItem;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.views.TitleView;

public class SettingLanguageActivity extends BaseActivity {
	private ListView listView;
	private ListAdapter adapter;
	private TitleView titleView;
	private int checkPosition = 0;
	private String[] langs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_language);
		initView();
		checkPosition = PreferenceUtils.getPrefInt(mContext, SettingActivity.SETTING_LANG_SELECT_SHARE_KEY, 0);
		// Must be set before setAdapter, because getCount and getView read langs.
		langs = getResources().getStringArray(R.array.language_array);
		adapter = new ListAdapter();
		listView.setAdapter(adapter);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.setting_language_listview);
		titleView = (TitleView) findViewById(R.id.setting_language_title);
		titleView.setBackBtnText(getResources().getString(R.string.setting_more_language));
		titleView.setLeftBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnText(getResources().getString(R.string.save));
		titleView.setRightBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save passes the marked adapter position as the language index.
				DeviceUtils.changeLanguage(checkPosition,mContext);
				SerializeUtils.serialization(ChannelItem.FILENAME, null);
				// Finishing every activity and then starting MainTabActivity rebuilds the app's
				// screens after the change instead of returning to this one.
				AppManager.getAppManager().finishAllActivity();
				startActivity(new Intent(mContext, MainTabActivity.class));
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// the header view takes list position 0
				int position = pos - 1;
				// Example: tapping the first language arrives as pos 1 and gives checkPosition 0.
				// The header is added as not selectable, so its position 0 never reaches here, and
				// checkPosition never becomes -1.
				checkPosition = position;
				// Redraws the rows so the check mark moves to the new choice.
				adapter.notifyDataSetChanged();
				
			}
		});
		View headView = LayoutInflater.from(this).inflate(
				R.layout.view_collect_head, null);
		// Added inside initView, which onCreate calls before setAdapter; older Android versions
		// require header views to be added before the adapter is set.
		listView.addHeaderView(headView, null, false);
	}

	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return langs.length;
		}

		@Override
		public Object getItem(int position) {
			return langs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			// Rows are recycled: a new row is inflated and its ViewHolder stored as the tag only
			// when none is offered, otherwise the cached holder is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_report_listview,
						null);
				holder = new ViewHolder();

				holder.tv = (TextView) convertView
						.findViewById(R.id.item_report_tv);
				holder.img = (ImageView) convertView
						.findViewById(R.id.item_report_img);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The position here is an adapter index without the header, matching checkPosition;
			// each recycled row has its visibility reset, so only one row shows the mark.
			if (position == checkPosition) {
				holder.img.setVisibility(View.VISIBLE);
			} else {
				holder.img.setVisibility(View.GONE);
			}
			holder.tv.setText(langs[position]);
			return convertView;
		}

		class ViewHolder {
			TextView tv;
			ImageView img;
		}
	}
}
