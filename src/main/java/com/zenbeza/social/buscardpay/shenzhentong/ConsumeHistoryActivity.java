package com.zenbeza.social.buscardpay.shenzhentong;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shenzhentong consumption: the card's last transaction record, as read from the band on the card screen.
 */
public class ConsumeHistoryActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chargehistory);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.consume_history);
		title.setOnClickListener(this);
		List<String> records = new ArrayList<String>();
		if (!TextUtils.isEmpty(Shenzhentong.lastRecord)) {
			records.add(Shenzhentong.lastRecord);
		}
		((ListView) findViewById(R.id.lv_history)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, records));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
