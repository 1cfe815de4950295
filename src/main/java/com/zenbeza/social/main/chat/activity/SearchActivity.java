/*
 * Live search screen: each edit that leaves more than one trimmed character calls
 * VEChatManager.search, and replies are received as "search_action" broadcasts whose JSON extra is
 * parsed with Gson into a SearchResponse and shown by replacing the list adapter. Shorter input
 * empties the adapter and hides a footer row that opens SearchHttpActivity with the current
 * keyword. The receiver is registered in onCreate after initView and unregistered in onDestroy, so
 * the views it touches already exist when a reply arrives.
 */
package com.zenbeza.social.main.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.chat.adapter.SearchAdapter;
import com.zenbeza.social.main.chat.entity.search.SearchResponse;
import com.zenbeza.social.main.chat.util.StringUtils;
import com.zenbeza.social.main.chat.widget.ClearEditText;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.views.TitleView;

public class SearchActivity extends BaseActivity {
	private TitleView titleView;
	private ListView listView;
	private SearchAdapter adapter;// 适配器

	private Button button;
	private ClearEditText editText;// 编辑框
	private View footView;
	private TextView tv_nick;
	private String TAG = SearchActivity.class.getSimpleName();
	/**
	 * Shared by every broadcast the receiver handles; the receiver recreates it if it is null.
	 */
	private Gson gson = new Gson();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
		createReceiver();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(resultReceiver);
	}
	/**
	 * Builds the "search online" footer from the search-item layout by hiding the avatar and
	 * divider and showing the web icon; it reads listView, so initView calls it only after
	 * listView is assigned.
	 */
	private void initFootView() {
		footView = LayoutInflater.from(this).inflate(R.layout.item_search_item,
				null);
		footView.findViewById(R.id.img_head).setVisibility(View.GONE);
		footView.findViewById(R.id.item_search_tv_line).setVisibility(View.GONE);
		
		ImageView img= (ImageView) footView.findViewById(R.id.img_group_head);
		img.setVisibility(View.VISIBLE);
		img.setImageResource(R.drawable.search_http);
		
		tv_nick = ((TextView) footView.findViewById(R.id.tv_nick));
		TextView tv_content = ((TextView) footView.findViewById(R.id.tv_content));

		tv_nick.setText(getResources().getString(R.string.search_http));
		tv_content.setText(getResources().getString(R.string.search_about));
		tv_content.setVisibility(View.VISIBLE);
		// The false flag makes the footer not selectable as a list item, so only the click
		// listener set on the footer view below reacts to taps.
		listView.addFooterView(footView, null, false);
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyword is read and trimmed at tap time, so it matches whatever the box
				// holds then.
				startActivity(new Intent(mContext,SearchHttpActivity.class)
				.putExtra("keyWord", editText.getText().toString().trim()));
				
			}
		});
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.title_search);
		titleView.setBackBtnText(getResources().getString(R.string.watch_search));
		titleView.setRightBtnBackgroudDrawable(null);
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		editText = (ClearEditText) findViewById(R.id.map_search_ed);
		button = (Button) findViewById(R.id.map_search_btn);
		initFootView();
		/**
		 * 初始化
		 */
		adapter = new SearchAdapter(mContext, null, editText.getText().toString()
				.trim());
		// The adapter starts with a null response; real results arrive only when the receiver
		// installs a new adapter.
		listView.setAdapter(adapter);
		// Stays hidden until the first query long enough to be searched.
		footView.setVisibility(View.GONE);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Lug.i(TAG, "-------search------------>"
						+ editText.getText().toString());
				// Two trimmed characters are the minimum: "a" or " a " clears the list, while "ab"
				// searches. The search itself receives the untrimmed text.
				if (editText.getText().toString().trim().length() > 1) {
					VEChatManager.getInstance().search(
							editText.getText().toString());
					footView.setVisibility(View.VISIBLE);

				}else{
					// Clears the results so a shortened query does not keep showing stale matches.
					adapter.setData(null, editText.getText().toString());
					footView.setVisibility(View.GONE);
				}
				/** 改变文字颜色 */
				StringUtils.dealSearchTxt(SearchActivity.this, tv_nick,
						getResources().getString(R.string.search_http)
								+ ":"
								+ editText.getText().toString().trim(),
						editText.getText().toString().trim());
			}
		});

		
	}
	/**
	 * Pairs with the unregisterReceiver call in onDestroy.
	 */
	private void createReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("search_action");
		registerReceiver(resultReceiver, filter);
	}

	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The int extra is only logged; the display depends on the JSON string alone.
			int msg = intent.getExtras().getInt("broadcast_extra_data_int");
			String json = intent.getStringExtra("broadcast_extra_data");
			Lug.i(TAG, "接收到的json---->" + json);
			Lug.i(TAG, "接收到的msg---->" + msg);
			if (action.equals("search_action")) {
				if (gson == null) {
					gson = new Gson();
				}
				// A reply that arrives after the box was cleared below two characters is dropped.
				if (editText.getText().toString().trim().length() <= 1) {
					return;
				}
				SearchResponse response = gson.fromJson(json,
						SearchResponse.class);
				// Each reply builds a fresh adapter carrying the current trimmed text instead of
				// updating the old one.
				adapter = new SearchAdapter(mContext, response, editText
						.getText().toString().trim());
				listView.setAdapter(adapter);
			}
		}
	};

}
