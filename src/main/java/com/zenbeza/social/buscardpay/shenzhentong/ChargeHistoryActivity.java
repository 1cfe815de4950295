package com.zenbeza.social.buscardpay.shenzhentong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenbeza.social.R;
import com.zenbeza.social.net.pojo.RechargeHistoryResponse;

/**
 * Shenzhentong recharge history: the common history list, where a tap opens the order's detail
 * (with its refund) under the extra "data".
 */
public class ChargeHistoryActivity extends com.zenbeza.social.buscardpay.comm.ChargeHistoryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ListView) findViewById(R.id.lv_history)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ChargeDetailActivity.class);
				intent.putExtra(Shenzhentong.DATA, (RechargeHistoryResponse.Data) parent.getItemAtPosition(position));
				startActivity(intent);
			}
		});
	}
}
