/*
 * Shows Const.CITY as a list and opens a card screen for the tapped city, passing that city's name
 * under Const.EXTRA_CITY; a tap on the title closes the screen.
 */
package com.zenbeza.social.buscardpay.comm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.buscardpay.comm.util.Const;
import com.zenbeza.social.buscardpay.shenzhentong.ReadCardInfoActivity;

/**
 * Lists the cities of Const.CITY. Shenzhen and Wuhan have card screens of their own; the other cities
 * use the City-link card screen. The chosen city goes on under Const.EXTRA_CITY.
 */
public class SelectCityActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the charge history layout for its title bar and list view.
		setContentView(R.layout.activity_chargehistory);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.select_city);
		title.setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.lv_history);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Const.CITY));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Class<?> screen;
				// Positions are indexes into Const.CITY: 0 opens the Shenzhen card reader, 1 the
				// Wuhan charge history, and every later index ShowCardMsgActivity.
				if (position == 0) {
					screen = ReadCardInfoActivity.class;
				} else if (position == 1) {
					// Fully qualified because the comm package has its own ChargeHistoryActivity.
					screen = com.zenbeza.social.buscardpay.wuhantong.ChargeHistoryActivity.class;
				} else {
					screen = ShowCardMsgActivity.class;
				}
				Intent intent = new Intent(mContext, screen);
				intent.putExtra(Const.EXTRA_CITY, Const.CITY[position]);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the title registers this listener, so any click arriving here closes the screen.
		finish();
	}
}
