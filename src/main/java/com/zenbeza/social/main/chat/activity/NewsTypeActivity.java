/*
 * Lets the user choose news channels from a multiple-choice list built from
 * R.array.news_channel_names, ticking the ones already stored in the serialized channel file. A
 * channel's id is its 1-based position in that array, so the array's order is what ties stored ids
 * to names. onCreate fills listView and names before the title's right button can call save, and
 * save reads both.
 */
package com.zenbeza.social.main.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.chat.entity.ChannelItem;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.views.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * News channel settings: the user ticks the channels to keep. Saving stores them in ChannelItem.FILENAME
 * and returns RESULT_OK with "json", the list [{"type":id,"typename":name},...] that the news page reads.
 */
public class NewsTypeActivity extends BaseActivity {

	private ListView listView;
	private String[] names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_type);
		names = getResources().getStringArray(R.array.news_channel_names);
		listView = (ListView) findViewById(R.id.news_type_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		@SuppressWarnings("unchecked")
		List<ChannelItem> saved = (List<ChannelItem>) SerializeUtils.deserialization(ChannelItem.FILENAME);
		if (saved != null) {
			for (ChannelItem item : saved) {
				// Stored ids outside 1..names.length are skipped, so an id left over from a longer
				// array ticks nothing; id 3 ticks row 2.
				if (item.getId() >= 1 && item.getId() <= names.length) {
					listView.setItemChecked(item.getId() - 1, true);
				}
			}
		}
		TitleView titleView = (TitleView) findViewById(R.id.news_type_title);
		titleView.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnText(getString(R.string.save));
		titleView.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		ArrayList<ChannelItem> chosen = new ArrayList<ChannelItem>();
		List<Map<String, String>> json = new ArrayList<Map<String, String>>();
		// Positions the user never touched are absent from this array, and get(i) returns false
		// for them.
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < names.length; i++) {
			if (checked.get(i)) {
				// Row i is stored as id i + 1, the reverse of the - 1 used when loading.
				chosen.add(new ChannelItem(i + 1, names[i]));
				Map<String, String> map = new HashMap<String, String>();
				// The id goes out as a string, so row 2 gives "type":"3".
				map.put("type", "" + (i + 1));
				map.put("typename", names[i]);
				json.add(map);
			}
		}
		// The file is written even when nothing is ticked: an empty list is stored and "json" is
		// "[]".
		SerializeUtils.serialization(ChannelItem.FILENAME, chosen);
		Intent data = new Intent();
		data.putExtra("json", new Gson().toJson(json));
		setResult(RESULT_OK, data);
		finish();
	}
}
