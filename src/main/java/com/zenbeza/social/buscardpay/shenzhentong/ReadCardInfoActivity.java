/*
 * Reads the transit card through the bracelet over Bluetooth and runs a server-driven APDU check
 * before moving on to CardInfoActivity. onResume either shows a warning for unsupported devices,
 * or registers the connection listener and reads at once if already connected; otherwise the read
 * starts on service discovery. The read result is copied into Keeper and Shenzhentong's static
 * fields, then checkError asks the server for an APDU batch. Each batch runs on the card through
 * BleTianyuTask, and its CardPOR result goes to apduVerify, which may return another batch. This
 * repeats until the server sends no commands or reports failure.
 */
package com.zenbeza.social.buscardpay.shenzhentong;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.bracelet.bletask.EmptyBleCallBackImpl;
import com.zenbeza.charge.shenzhentong.BleReadAllCardInfoTask;
import com.zenbeza.charge.shenzhentong.CardInfo;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.hw.devicetype.DeviceProductFactory;
import com.zenbeza.hw.devicetype.pojo.BaseDeviceProduct;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.buscardpay.citylinkpay.bean.CardPOR;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.ApduResponse;
import com.zenbeza.social.net.pojo.CheckApduResponse;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.sport.util.SimpleConnectionListenner;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReadCardInfoActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTvWarning;
	private BleReadAllCardInfoTask bleReadAllCardInfoTask;
	private static final String TAG="ReadCardInfoActivity";
	private TextView mTvTitle;
	private BlueToothUtil mBlueToothUtil;
	private MyConnectListenner myConnectListenner;
	/**
	 * Result of the last card batch, kept so apduVerify can resend it when the server answers code
	 * 1.
	 */
	private CardPOR mCardPOR;
	/**
	 * sid and tradeId come from the check_apdu_error response (cid and trade_id) and are sent back
	 * with every apduVerify call through getParams.
	 */
	private String sid;
	private String tradeId;
	/**
	 * Only the latest request is kept: each checkError or apduVerify call overwrites it, so
	 * onDestroy cancels only that one.
	 */
	private Request<?> mPendingRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_cardinfo);
		mTvWarning=(TextView) findViewById(R.id.tv_warning);
		mTvTitle=(TextView) findViewById(R.id.title_text);
		mTvTitle.setText(R.string.bus_recharge);
		mTvTitle.setOnClickListener(this);
		mBlueToothUtil=BlueToothUtil.getInstance(getApplication());
		myConnectListenner=new MyConnectListenner();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		BaseDeviceProduct baseDeviceProduct = DeviceProductFactory.createDeviceProduct(Keeper.getDeviceType(mContext));
		// A non-zero canCharge stops the flow here; the listener is not registered and no read
		// runs.
		if (baseDeviceProduct.canCharge != 0) {
			mTvWarning.setText("该手环不支持深圳通充值!");
		}else{
			mBlueToothUtil.setListenner(myConnectListenner);
			// If not yet connected, MyConnectListenner starts the read once services are
			// discovered; because this runs on every resume, coming back to this screen reads the
			// card again.
			if(mBlueToothUtil.isConnected()){
				readCardInfo();
			}
		}
	}
	
	@Override
	public void onStop() {
		// Unregistered on stop so connection events no longer reach a stopped screen; onResume
		// registers it again.
		mBlueToothUtil.setListenner(null);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps the pending response listeners, which change views and start
		// activities, from running after destroy.
		if (mPendingRequest != null) {
			mPendingRequest.cancel();
		}
		super.onDestroy();
	}
	
	private BleCallBack readCardMsgCallBack = new BleCallBack() {
		@Override
		public void onStart(Object startObject) {
			 mTvWarning.setText("正在读取卡片信息...");
		}

		@Override
		public void onFinish(Object result) {
			CardInfo cardInfo = (CardInfo) result;
			// 现金
			Keeper.setKeyCardBalance(mContext, cardInfo.cardNo, "" + cardInfo.balance);
			Keeper.setBindCardNo(mContext, cardInfo.cardNo);
			Log.e("zheng", "cardInfo: " + cardInfo);
			// 获得的卡号是16进制的
			Shenzhentong.cardNumber = "" + Integer.parseInt(cardInfo.cardNo, 16);
			Shenzhentong.printNumber = ""+ Integer.parseInt(cardInfo.cardNo, 16);
			Shenzhentong.balance = cardInfo.balance;
			Shenzhentong.lastRecord=cardInfo.lastRecord;
			// 检查当前apdulist 是否有误
			checkError();
			// checkError only queues its request, so the channel is closed before any server reply
			// arrives.
			ZenbezaSDK.getInstance().closeChannel(new EmptyBleCallBackImpl());
		}

		@Override
		public void onFailed(Object error) {
			mTvWarning.setText("卡片读取失败!");
		}
	};
	
	

	private void readCardInfo(){
		bleReadAllCardInfoTask = new BleReadAllCardInfoTask(mContext, readCardMsgCallBack);
		bleReadAllCardInfoTask.work();
	}
	/**
	 * 进行圈存校验 上传apdu到服务器 返回是apdulist
	 */
	private void checkError(){
		// cardTransSeq is always "0000"; the other values come from the card just read.
		String url = Shenzhentong.CHECKAPDU_ERROR + "?uid=" + HwApiUtil.suid + "&cid=" + Shenzhentong.cardNumber + "&cardTransSeq=" + "0000"
				+ "&lastRecord=" + Shenzhentong.lastRecord + "&balance=" + Shenzhentong.balance
				+ "&ueprof=" + DeviceUtils.getPayUeprof(mContext);
		Log.e("zheng", url);
		GsonRequest<CheckApduResponse> gsonrequest = new GsonRequest<CheckApduResponse>(Request.Method.GET,url, CheckApduResponse.class, null,
				new Response.Listener<CheckApduResponse>() {

					@Override
					public void onResponse(CheckApduResponse response) {
						int error_code = response.getError_code();
						Lug.i("zheng", error_code + "--" + response.getApdu_list());
						Lug.i("zheng", "sid: " + response.getCid() + "--trade_id: " + response.getTrade_id());
						// Only code 1 can start a card batch; code 0, any other code, and a null
						// or empty list all go straight to CardInfoActivity.
						switch (error_code) {
						case 1:
							String apdu = response.getApdu_list();
							tradeId = response.getTrade_id();
							sid = response.getCid();
							Gson gson = new Gson();
							// apdu_list arrives as JSON text holding an array of strings and is
							// parsed here into a list.
							ArrayList<String> apdulist = gson.fromJson(apdu, new TypeToken<ArrayList<String>>() {
							}.getType());
							if (apdulist != null) {
								Lug.i("zheng", apdulist.toString());
								if(apdulist.size()>0){
									// 执行蓝牙任务 返回为圈存校验结果
									BleTianyuTask task = new BleTianyuTask(apdulist.toArray(new String[apdulist.size()]), mContext, mLongPackBleCallBack);
									task.work();
								}else{
									startCardInfoActivity();
								}
							}else{
								startCardInfoActivity();
							}
							break;
						case 0:
							startCardInfoActivity();
							break;
						default:
							startCardInfoActivity();
							break;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Lug.i("zheng", error.toString());
						// On a network error the screen stays here showing the failure text; no
						// retry happens beyond the request's retry policy.
						mTvWarning.setText("圈存校验失败");
					}
				});
		gsonrequest.setShouldCache(false);
		gsonrequest.setTag(TAG);
		// 10-second timeout, one retry, backoff multiplier 1.
		gsonrequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
		mPendingRequest = gsonrequest;
		SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonrequest);

	}
	/**
	 * 服务器返回的apdulist 执行蓝牙任务后的结果 并发送到服务器
	 * @param cardPOR
	 */
	private void apduVerify(CardPOR cardPOR){
		// The query string is built from getParams.
		String url = Shenzhentong.APDU_VERIFY_ERROR + "?" + HttpContent.getHttpGetRequestParams(getParams(cardPOR));
		Lug.i("zheng", url);
		GsonRequest<ApduResponse> request = new GsonRequest<ApduResponse>(url, ApduResponse.class, null,
				new Response.Listener<ApduResponse>() {

					@Override
					public void onResponse(ApduResponse response) {
						int error_code = response.getError_code();
						Lug.i("zheng", error_code + "--" + response.getApdu());
						switch (error_code) {
						case 0:
							String apdu = response.getApdu();
							// The literal text "null" is treated like an absent command list and
							// ends the exchange.
							if(apdu == null || apdu.isEmpty()||"null".equals(apdu)){
								startCardInfoActivity();
								return;
							}
							Gson gson = new Gson();
							ArrayList<String> apdulist = gson.fromJson(apdu, new TypeToken<ArrayList<String>>() {
							}.getType());
								if (apdulist != null) {
									Lug.i("zheng", apdulist.toString());
									if(apdulist.size()>0){
										// 执行蓝牙任务
										BleTianyuTask task = new BleTianyuTask(apdulist.toArray(new String[apdulist.size()]), mContext, mLongPackBleCallBack);
										task.work();
									}else{
										startCardInfoActivity();
									}
								}
							break;
						case 1:
							// 再次圈存校验
							apduVerify(mCardPOR);
							break;
						case 2:
							mTvWarning.setText("圈存校验失败");
							break;
						default:
							break;

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showTextToast(mContext,
								getString(R.string.pay_error_code) + error.toString());
						mTvWarning.setText("圈存校验失败");
					}
				});
		request.setShouldCache(false);
		request.setTag(TAG);
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
		mPendingRequest = request;
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}
	/**
	 * 圈存校验结果的请求参数
	 */
	private Map<String, String> getParams(CardPOR cardPOR) {
		// sid and trade_id are always set by this point, because card batches start only from a
		// code 1 check_apdu_error response or from a later apduVerify answer.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", HwApiUtil.suid);
		map.put("cid", Shenzhentong.cardNumber);
		map.put("trade_id", tradeId);
		map.put("sid", sid);
		map.put("apduSum", cardPOR.getAPDUSum());
		map.put("lastApduSW", cardPOR.getLastApduSW());
		map.put("lastApdu", cardPOR.getLastApdu());
		map.put("lastData", cardPOR.getLastData());
		map.put("ueprof", DeviceUtils.getPayUeprof(mContext));
		return map;
	}
	
	private BleCallBack mLongPackBleCallBack = new BleCallBack() {
		
		@Override
		public void onStart(Object startObject) {
		}
		
		@Override
		public void onFinish(Object result) {
			// Stored so that a code 1 answer can resend the same result.
			mCardPOR=(CardPOR) result;
			apduVerify(mCardPOR);
			Log.e("zheng", mCardPOR.toString());
		}
		
		@Override
		public void onFailed(Object error) {
			mTvWarning.setText("圈存校验失败");
		}
	};
	
	private class MyConnectListenner extends SimpleConnectionListenner{

		@Override
		public void onServiceDiscoverd() {
			readCardInfo();
		}

		@Override
		public void onDisconnected() {
			mTvWarning.setText("蓝牙连接断开!");
		}
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_text:
			onBackPressed();
			break;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Closes the bracelet's channel when leaving this screen.
		ZenbezaSDK.getInstance().closeChannel(new EmptyBleCallBackImpl());
	}
	
	public void startCardInfoActivity(){
		startActivity(new Intent(mContext, CardInfoActivity.class));
		// Finishing removes this screen, so going back from CardInfoActivity does not resume it
		// and read the card again.
		finish();
	}
}
