/*
 * Runs a bus-card top-up screen, from payment through writing the card. It shows the amount from
 * the launching intent and offers two mutually exclusive checkboxes. pay() asks the server for a
 * signed order and runs the Alipay PayTask on a worker thread, which posts the result to mHandler.
 * On success it polls the server for APDU command lists and writes each one through
 * BleWriteApduListTask. bleCallBack.onFinish reports the last result to apduVerify, which either
 * starts another write round or opens PayResultActivity. tradeId, cardNo, mCardPOR and
 * loadingDialog are shared across these asynchronous steps.
 */
package com.zenbeza.social.buscardpay.comm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.buscardpay.citylinkpay.BleWriteApduListTask;
import com.zenbeza.social.buscardpay.citylinkpay.bean.CardPOR;
import com.zenbeza.social.buscardpay.comm.alipay.PayResult;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.AlipayResponse;
import com.zenbeza.social.net.pojo.ApduResponse;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Also used as the Volley request tag, so onDestroy can cancel every request this screen
	 * queued.
	 */
	public static final String TAG = "PayActivity";
	
	private TextView mTvTitle;
	private CheckBox mCbWx;
	private CheckBox mCbAlipay;
	/**
	 * Read from the "data" extra, defaulting to 0, and only displayed.
	 */
	private int mMoney;
	private CardPOR mCardPOR;
	/**
	 * Stays null until a successful payment status creates it, which is why every dismiss is
	 * null-checked.
	 */
	private Dialog loadingDialog;

	private String cardNo;
	private TextView mTvAmount;
	/**
	 * Set from the sign response and reused by getApduFromServer and getParams; null before that
	 * response arrives.
	 */
	private String tradeId;

	private static final int SDK_PAY_FLAG = 1;
	private static final int GET_APDU = 3;
	private static final int VERIFY_APDU = 4;
	/**
	 * Built on the main thread, so handleMessage runs on the UI thread even when the payment
	 * thread sends the message.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case SDK_PAY_FLAG:
			{
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000"))
				{
					// Not cancelable, so it stays up until a BLE callback, server code 2 or a
					// network error dismisses it.
					loadingDialog = LoadingDialogUtil.createLoadingDialog(PayActivity.this.mContext,
							PayActivity.this.getString(R.string.pay_doing_charge_card_msg), false);
					loadingDialog.setCancelable(false);
					
					// 支付成功，请求从服务器下apdu
					mHandler.sendEmptyMessage(GET_APDU);
				} else
				{
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000"))
					{
						// No APDU download starts in this branch, so the top-up flow stops here.
						Toast.makeText(PayActivity.this, R.string.confirmming_pay, Toast.LENGTH_SHORT).show();

					} else
					{
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(PayActivity.this, R.string.fail_pay, Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			// Each GET_APDU message schedules one getApduFromServer call a second later. Code 1 or
			// an empty list sends GET_APDU again, and no limit is placed on the number of rounds.
			case GET_APDU:
			{
				// 向服务器下apdu
				postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						getApduFromServer(tradeId);
					}
				}, 1000);
				break;
			}
			// Sent when apdu_verify answers code 1; it resends the same stored mCardPOR after one
			// second.
			case VERIFY_APDU:
			{
				// 向服务器发送最后返回的数据验签
				postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						apduVerify(mCardPOR);
					}
				}, 1000);
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Shared by every BleWriteApduListTask created here; onFinish feeds the card result back into
	 * apduVerify, closing the write-and-verify loop.
	 */
	private BleCallBack bleCallBack = new BleCallBack()
	{
		@Override
		public void onStart(Object startObject)
		{

		}

		@Override
		public void onFailed(Object error)
		{
			if (loadingDialog != null)
			{
				// 充值失败一定要取消弹窗
				loadingDialog.dismiss();
			}
			Toast.makeText(mContext, getString(R.string.pay_charge_fail_remind_tip), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFinish(Object result)
		{

			// The dialog is dismissed before verifying, so later verify and write rounds run with
			// no dialog on screen.
			if (loadingDialog != null)
			{
				// 充值成功一定要取消弹窗
				loadingDialog.dismiss();
			}

			// A null result ends the flow with no message.
			if (result != null)
			{
				mCardPOR = (CardPOR) result;
				Log.e("zheng", mCardPOR.toString());

				// 将最后调的一条apdu发送给服务器，并获取还未执行的apdu列表
				apduVerify(mCardPOR);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		
		Intent intent = getIntent();
		if(intent != null){
			mMoney = intent.getIntExtra("data", 0);
			cardNo = intent.getStringExtra("cardNo");
		}

		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued requests and any pending delayed poll runnables, so neither runs after the
		// activity is gone.
		SingleRequestManager.getInstance(this).getRequestQueue().cancelAll(TAG);
		mHandler.removeCallbacksAndMessages(null);
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}

	private void initView()
	{
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mTvTitle.setText(R.string.confirm_order);
		mTvTitle.setOnClickListener(this);
		
		TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_amount.setText(""+mMoney);
		

		mCbWx = (CheckBox) findViewById(R.id.cb_wx);
		mCbAlipay = (CheckBox) findViewById(R.id.cb_alipay);

		// Together with the listener below, this keeps exactly one box checked. Example:
		// unchecking a checked mCbWx makes this listener check mCbAlipay. mCbAlipay's listener
		// then sees mCbWx already unchecked and does nothing, which stops the recursion.
		mCbWx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					if (mCbAlipay.isChecked())
					{
						mCbAlipay.setChecked(false);
					}
				} else
				{
					{
						if (!mCbAlipay.isChecked())
						{
							mCbAlipay.setChecked(true);
						}
					}
				}
			}
		});

		mCbAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					if (mCbWx.isChecked())
					{
						mCbWx.setChecked(false);
					}
				} else
				{
					{
						if (!mCbWx.isChecked())
						{
							mCbWx.setChecked(true);
						}
					}
				}
			}
		});
	}
	
	public void pay(View v){
		// Stops a null or empty card number before any server call.
		if(cardNo == null || cardNo.isEmpty()){
			Toast.makeText(mContext, R.string.empty_cardno, Toast.LENGTH_SHORT).show();
		}else{
			signFromServer();
		}
	}

	private void signFromServer()
	{
		// The response supplies the order string for the SDK and the trade id for the later APDU
		// requests.
		String url = "https://pay.example/ali/alisign?uid="+HwApiUtil.suid+"&cid="+cardNo+"&price=0.01&type=0";
		GsonRequest<AlipayResponse> request = new GsonRequest<AlipayResponse>(url, AlipayResponse.class, null,  new Response.Listener<AlipayResponse>()
		{

			@Override
			public void onResponse(AlipayResponse response)
			{
				final String payInfo = response.getOrder_info();
				
				tradeId = response.getTrade_id();
				Log.e("zheng", tradeId);
				
				// PayTask.pay blocks until the payment UI returns, so it runs off the main thread.
				// Its result string travels back as an SDK_PAY_FLAG message.
				Runnable payRunnable = new Runnable()
				{

					@Override
					public void run()
					{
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

				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();

			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				ToastUtil.showTextToast(PayActivity.this.mContext, R.string.getsign_error);
			}
		});

		request.setShouldCache(false);
		request.setTag(TAG);
		// Ten-second timeout with Volley's default retry count and backoff; all three requests
		// here use the same policy.
		request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                 DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		SingleRequestManager.getInstance(this).addToRequestQueue(request);
	}
	
	private void getApduFromServer(String trade_id){
		String url = "https://pay.example/ali/apdu?uid="+HwApiUtil.suid+"&cid="+cardNo+"&trade_id="+trade_id;
		Lug.i("zheng",url);
		GsonRequest<ApduResponse> gsonRequest = new GsonRequest<ApduResponse>(url, ApduResponse.class, null,  new Response.Listener<ApduResponse>()
				{

					@Override
					public void onResponse(ApduResponse response)
					{
						// Code 0 with a list starts a write. Code 0 without a list, or code 1,
						// polls again. Code 2 dismisses the dialog and shows a failure. Any other
						// code does nothing.
						int error_code = response.getError_code();
						if (error_code == 0)
						{
							String apdu = response.getApdu();
							if(apdu != null && !apdu.isEmpty()){
								Gson gson = new Gson();
								// The apdu field is a JSON string array, e.g. ["a","b"] becomes a
								// two-element list handed to the write task.
								ArrayList<String> apdulist = gson.fromJson(apdu, new TypeToken<ArrayList<String>>()
								{
								}.getType());
								Lug.i("zheng", apdulist.toString());

								BleWriteApduListTask task = new BleWriteApduListTask(mContext, bleCallBack, apdulist);
								task.work();
							}else{
								//如果没有数组，继续下载
								mHandler.sendEmptyMessage(GET_APDU);
							}
						} else if (error_code == 1)
						{
							// 服务器继续下载
							mHandler.sendEmptyMessage(GET_APDU);
						} else if (error_code == 2)
						{
							// 服务异常
							if (loadingDialog != null)
							{
								loadingDialog.dismiss();
							}
							ToastUtil.showTextToast(mContext, R.string.fail_pay);
						}
					}
				}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if (loadingDialog != null)
				{
					loadingDialog.dismiss();
				}
				// The failure toast includes the Volley error text.
				ToastUtil.showTextToast(PayActivity.this.mContext, getString(R.string.pay_error_code)+error.toString());
			}
		});

		gsonRequest.setShouldCache(false);
		gsonRequest.setTag(TAG);
		gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                 DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		SingleRequestManager.getInstance(this).addToRequestQueue(gsonRequest);
	}

	private void apduVerify(CardPOR cardPOR)
	{
		// The query string is built from getParams, so the verify call carries the stored trade id
		// and card number.
		String url = "https://pay.example/ali/apdu_verify?"+ HttpContent.getHttpGetRequestParams(getParams(cardPOR));
		Lug.i("zheng",url);
		GsonRequest<ApduResponse> gsonRequest = new GsonRequest<ApduResponse>(url, ApduResponse.class, null,  new Response.Listener<ApduResponse>()
				{

					@Override
					public void onResponse(ApduResponse response)
					{
						int error_code = response.getError_code();
						Lug.i("zheng",error_code+"--"+response.getApdu());
						if (error_code == 0)
						{
							String apdu = response.getApdu();
							// A literal "null" string is treated the same as a missing list, and
							// that case counts as completion.
							if(apdu != null && !apdu.isEmpty() && !"null".equals(apdu)){
								Gson gson = new Gson();
								ArrayList<String> apdulist = gson.fromJson(apdu, new TypeToken<ArrayList<String>>()
								{
								}.getType());
								// If parsing yields null, nothing further happens.
								if(apdulist != null){
									Lug.i("zheng", apdulist.toString());
									
									// A non-empty list starts another write round. Its onFinish
									// calls apduVerify again, so the loop ends only on an empty or
									// absent list, code 2, or a network error.
									if(apdulist.size() > 0){
										BleWriteApduListTask task = new BleWriteApduListTask(mContext, bleCallBack, apdulist);
										task.work();
									}else{
										//apdulist列表为空，说明服务器apdu已写完
										//进入交易成功界面
										startActivity(new Intent(PayActivity.this,PayResultActivity.class));
									}
								}
							}else{
								//没有apdu列表，说明安装apdu列表已写完，数据已验签
								//进入交易成功界面
								startActivity(new Intent(PayActivity.this,PayResultActivity.class));
							}
						} else if (error_code == 1)
						{
							// 从新向服务器验签
							mHandler.sendEmptyMessage(VERIFY_APDU);
						} else if (error_code == 2)
						{
							// 服务异常
							if (loadingDialog != null)
							{
								loadingDialog.dismiss();
							}
							ToastUtil.showTextToast(mContext, R.string.fail_pay);
						}
					}
				}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if (loadingDialog != null)
				{
					loadingDialog.dismiss();
				}
				ToastUtil.showTextToast(PayActivity.this.mContext, getString(R.string.pay_error_code)+error.toString());
			}
		});

		gsonRequest.setShouldCache(false);
		gsonRequest.setTag(TAG);
		gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                 DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		SingleRequestManager.getInstance(this).addToRequestQueue(gsonRequest);
	}
	
	/**
	 * Values come from the current cardNo, tradeId and the card result; cardNo or tradeId may
	 * still be null here.
	 */
	private Map<String,String> getParams(CardPOR cardPOR){
		Map<String,String> map = new HashMap<String,String>();
		map.put("uid", HwApiUtil.suid);
		map.put("cid", cardNo);
		map.put("trade_id", tradeId);
		map.put("apduSum", cardPOR.getAPDUSum());
		map.put("lastApduSW", cardPOR.getLastApduSW());
		map.put("lastApdu", cardPOR.getLastApdu());
		map.put("lastData", cardPOR.getLastData());
		return map;
	}

	@Override
	public void onClick(View v)
	{
		// Tapping a row flips its box, and the checkbox listeners then set the other box to the
		// opposite state.
		switch(v.getId()){
		case R.id.title_text:
			finish();
			break;
		case R.id.rl_wxpay:
			mCbWx.setChecked(mCbWx.isChecked()?false:true);
			break;
		case R.id.rl_alipay:
			mCbAlipay.setChecked(mCbAlipay.isChecked()?false:true);
			break;
		}
	}
}
