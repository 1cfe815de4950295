package com.zenbeza.social.buscardpay.shenzhentong;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.bracelet.bletask.EmptyBleCallBackImpl;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.buscardpay.citylinkpay.bean.CardPOR;

import java.util.ArrayList;
import java.util.List;

/**
 * Shenzhentong consumption: the card's spends, each with its date and amount, read from the card's
 * transaction records in the band.
 */
public class ConsumeHistoryActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chargehistory);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.consume_history);
		title.setOnClickListener(this);
		final ListView list = (ListView) findViewById(R.id.lv_history);
		// select, then READ RECORD 1..10 of the transaction records (newest first)
		String[] apdus = new String[11];
		apdus[0] = "00A40000021001";
		for (int i = 1; i < apdus.length; i++) {
			apdus[i] = String.format("00B2%02XC417", i);
		}
		new BleTianyuTask(apdus, mContext, new EmptyBleCallBackImpl() {
			@Override
			public void onFinish(Object result) {
				List<String> records = new ArrayList<String>();
				// a record: ATC(2) overdraft(3) amount(4) type(1, 02 a load) terminal(6) date(4) time(3), then 9000
				for (String r : ((CardPOR) result).getLastData().split(";")) {
					if (r.length() == 50 && r.endsWith("9000") && !r.startsWith("02", 18)) {
						long fen = Long.parseLong(r.substring(10, 18), 16);
						records.add(r.substring(32, 46).replaceFirst("(....)(..)(..)(..)(..)..", "$1-$2-$3 $4:$5")
								+ String.format("  %d.%02d", fen / 100, fen % 100));
					}
				}
				list.setAdapter(new ArrayAdapter<String>(ConsumeHistoryActivity.this,
						android.R.layout.simple_list_item_1, records));
			}
		}).work();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
