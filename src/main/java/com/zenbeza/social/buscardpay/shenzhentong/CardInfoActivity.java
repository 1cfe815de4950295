/*
 * Screen that shows the stored card balance and lets the user pick a top-up amount. Tapping an
 * amount button opens the device channel and starts PayActivity with the chosen value. Other views
 * open the charge and consume history screens. Leaving through back closes the channel again.
 */
package com.zenbeza.social.buscardpay.shenzhentong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.bracelet.bletask.EmptyBleCallBackImpl;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.net.SingleRequestManager;

public class CardInfoActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "CardInfoActivity";
	private TextView mTvBalance;
	private TextView mTvHistory;
	private TextView tv_consume;
	private TextView mTvCopyRight;
	private TextView mTvTitle;
	private Button radioButton50;
	private Button radioButton100;
	private Button radioButton200;
	private Button radioButton300;

	/**
	 * Each amount button sets this before it is used, so the initial 50 is never sent.
	 */
	int money = 50;
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Go by the values, not the ids: money_50 gives 10, money_100 gives 20, money_200
			// gives 50 and money_300 gives 100.
			switch (v.getId()) {
			case R.id.money_50:
				money = 10;
				break;
			case R.id.money_100:
				money = 20;
				break;
			case R.id.money_200:
				money = 50;
				break;
			case R.id.money_300:
				money = 100;
				break;
			default:
				break;
			}
			// All three callbacks are empty, so the result of openChannel is ignored, and
			// PayActivity starts without waiting for it.
			BleCallBack callBack = new BleCallBack() {

				@Override
				public void onStart(Object startObject) {

				}

				@Override
				public void onFinish(Object result) {

				}

				@Override
				public void onFailed(Object error) {

				}
			};

			ZenbezaSDK.getInstance().openChannel(callBack);
			Intent intent = new Intent(mContext, PayActivity.class);
			// The amount travels as an int extra under the key "data".
			intent.putExtra("data", money);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardinfo);
		initView();
	}

	private void initView() {
		mTvBalance = (TextView) findViewById(R.id.tv_balance);
		mTvHistory = (TextView) findViewById(R.id.tv_history);
		mTvHistory.setOnClickListener(this);
		radioButton50 = (Button) findViewById(R.id.money_50);
		radioButton50.setOnClickListener(onClickListener);
		radioButton100 = (Button) findViewById(R.id.money_100);
		radioButton100.setOnClickListener(onClickListener);
		radioButton200 = (Button) findViewById(R.id.money_200);
		radioButton200.setOnClickListener(onClickListener);
		radioButton300 = (Button) findViewById(R.id.money_300);
		radioButton300.setOnClickListener(onClickListener);
		tv_consume = (TextView) findViewById(R.id.tv_consume);
		tv_consume.setOnClickListener(this);
		mTvCopyRight = (TextView) findViewById(R.id.tv_copyright);
		mTvCopyRight.setText(R.string.pay_service_support_company);
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mTvTitle.setText(R.string.bus_recharge);
		mTvTitle.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();

		// The balance is counted in hundredths and split into whole, tenth and hundredth digits.
		// Example: 1205 gives 12, 0 and 5, shown as "12.05". The balance is re-read on every
		// resume, so returning from payment shows the current stored value.
		int yuan = (int) (Shenzhentong.balance / 100);
		int jiao = (int) ((Shenzhentong.balance % 100) / 10);
		int fen = (int) (Shenzhentong.balance % 10);
		mTvBalance.setText(String.valueOf(yuan) + "." + jiao + fen);

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any queued network requests tagged with this screen's TAG.
		SingleRequestManager.getInstance(mContext).getRequestQueue()
				.cancelAll(TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_history:
			startActivity(new Intent(mContext, ChargeHistoryActivity.class));
			break;
		case R.id.tv_consume:
			startActivity(new Intent(mContext, ConsumeHistoryActivity.class));
			break;
		// Tapping the title acts as back, so it also closes the channel. It then falls through to
		// default, which does nothing.
		case R.id.title_text:
			onBackPressed();

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The channel is closed with a callback whose result is ignored.
		ZenbezaSDK.getInstance().closeChannel(new EmptyBleCallBackImpl());
	}

}
