/*
 * Confirms a bus card top-up and pays it through Alipay. The amount arrives as an int intent
 * extra. pay() first checks that a card number is already in Shenzhentong's static fields, then
 * signFromServer asks the server for a signed order. Alipay's PayTask blocks until the user
 * finishes, so it runs on a worker thread and posts its result back through mHandler to the main
 * thread. There, status "9000" opens WriteCardActivity with the server's trade id and closes this
 * screen.
 */
package com.zenbeza.social.buscardpay.shenzhentong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.bracelet.bletask.EmptyBleCallBackImpl;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.buscardpay.comm.alipay.PayResult;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.AlipayResponse;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;

public class PayActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Message code that ties the worker thread's Alipay result to its branch in mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	public static final String TAG="PayActivity";
	private TextView mTvTitle;
	private CheckBox mCbWx;
	private CheckBox mCbAlipay;
	/**
	 * Trade id from the signing response; it is set before the payment thread starts, so it is in
	 * place when a "9000" result forwards it to WriteCardActivity.
	 */
	private String tradeId;
	private int mMoney;
	private TextView mTvAmount;
	/**
	 * The handler is created while the activity is constructed on the main thread, so messages
	 * posted by the payment thread are handled on the main thread, where toasts and starting
	 * activities are allowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				// Only "9000" moves on to card writing; "8000" shows a toast and keeps the user on
				// this screen, and any other status shows a failure toast.
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					Intent intent=new Intent(PayActivity.this,WriteCardActivity.class);
					intent.putExtra("tradeId", tradeId);
					startActivity(intent);
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(PayActivity.this, R.string.confirmming_pay, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PayActivity.this, R.string.fail_pay, Toast.LENGTH_SHORT).show();
				}
				break;
			}

			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		Intent intent=getIntent();
		if(intent != null){
			// A missing extra leaves the amount at 0, which is still displayed and sent to the
			// server.
			mMoney=intent.getIntExtra(Shenzhentong.DATA, 0);
		}
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SingleRequestManager.getInstance(this).getRequestQueue().cancelAll(PayActivity.TAG);
	}
	
	private void initView(){
		mTvTitle=(TextView) findViewById(R.id.title_text);
		mTvTitle.setText(R.string.confirm_order);
		mTvTitle.setOnClickListener(this);
		TextView tv_amount=(TextView) findViewById(R.id.tv_amount);
		tv_amount.setText(mMoney+"");
		mCbWx=(CheckBox) findViewById(R.id.cb_wx);
		mCbAlipay=(CheckBox) findViewById(R.id.cb_alipay);
		// 现在版本只能使用支付宝付款
		mCbAlipay.setChecked(true);
		// Disabled so the box stays ticked; neither checkbox changes what signFromServer does,
		// since it always goes through Alipay.
		mCbAlipay.setEnabled(false);
	}
	
	public void pay(View v){

		// cardNumber is filled by ReadCardInfoActivity's read callback; without it there is no
		// card to sign an order for.
		if ((Shenzhentong.cardNumber == null || Shenzhentong.cardNumber.isEmpty())) {
			Toast.makeText(mContext, R.string.empty_cardno, Toast.LENGTH_SHORT).show();
			return;
		}
		signFromServer();
	}

	private void signFromServer() {
		Lug.d("zheng", "cardNumber=" + Shenzhentong.cardNumber + "printNumber" + Shenzhentong.printNumber);
		String url = Shenzhentong.GET_ALISIGN;
		// Positional arguments fill GET_ALISIGN in the order uid, cid, lastRecord, balance, price,
		// ueprof; the price is the amount divided by 1000.0, so an amount of 5000 is sent as 5.0.
		url = String.format(url, HwApiUtil.suid, Shenzhentong.cardNumber, Shenzhentong.lastRecord, Shenzhentong.balance,
				mMoney / 1000.0, DeviceUtils.getPayUeprof(mContext));
		Log.e("zheng", url);
		GsonRequest<AlipayResponse> request = new GsonRequest<AlipayResponse>(url, AlipayResponse.class, null,
				new Response.Listener<AlipayResponse>() {

					@Override
					public void onResponse(AlipayResponse response) {
						final String payInfo = response.getOrder_info();
						tradeId = response.getTrade_id();
						Log.e("zheng", tradeId);
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								// 构造PayTask 对象
								PayTask alipay = new PayTask(PayActivity.this);
								// 调用支付接口，获取支付结果
								String result = alipay.pay(payInfo, true);
								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};

						// PayTask.pay blocks until payment ends, so it must not run on the main
						// thread; its result returns through mHandler.
						Thread payThread = new Thread(payRunnable);
						payThread.start();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showTextToast(mContext, R.string.getsign_error);
					}
				});
		request.setShouldCache(false);
		// The tag lets onDestroy cancel this request so its listeners do not run after the
		// activity is gone.
		request.setTag(TAG);
		// 10-second timeout, one retry, backoff multiplier 1.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		SingleRequestManager.getInstance(this).addToRequestQueue(request);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_text:
			onBackPressed();
			break;
		case R.id.rl_wxpay:
			mCbWx.setChecked(!mCbWx.isChecked());
			break;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Closes the bracelet's channel once the user leaves the payment screen.
		ZenbezaSDK.getInstance().closeChannel(new EmptyBleCallBackImpl());
	}
}
