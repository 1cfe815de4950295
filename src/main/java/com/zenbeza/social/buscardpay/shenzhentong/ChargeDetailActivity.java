/*
 * Shows the details of one recharge order passed in as a Serializable extra. A numeric trade
 * status is turned into status text, and the refund button is shown only for statuses 5, 9 and 10,
 * unless a refund status hides it again. Tapping refund sends a Volley request for the order's
 * trade id. On success the screen shows a toast and closes; otherwise it shows the error.
 */
package com.zenbeza.social.buscardpay.shenzhentong;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.BaseResponseObject;
import com.zenbeza.social.net.pojo.RechargeHistoryResponse;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

public class ChargeDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mTvTitle;
	private TextView mTvAmount;
	private TextView mTvStatus;
	private TextView mTvCardNo;
	private TextView mTvPayTime;
	private TextView mTvPayId;
	private Button mBtnRefund;
	private Button mBtnRecharge;
	private Button mBtnVerify;
	private static final String TAG = "ChargeDetailActivity";
	/**
	 * Read from the "data" extra in onCreate. initView dereferences it without a check, so the
	 * screen needs that extra to open.
	 */
	private RechargeHistoryResponse.Data data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shenzhentong_chargedetail);
		Intent intent = getIntent();

		if (intent != null) {
			data = (RechargeHistoryResponse.Data) intent.getSerializableExtra("data");
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending refund request so its callbacks do not run after the screen is gone.
		SingleRequestManager.getInstance(mContext).getRequestQueue()
				.cancelAll(TAG);
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mTvTitle.setText("充值订单详情");
		mTvTitle.setOnClickListener(this);
		mTvAmount = (TextView) findViewById(R.id.tv_amount);
		mTvStatus = (TextView) findViewById(R.id.tv_status);
		mTvCardNo = (TextView) findViewById(R.id.tv_cardno);
		mTvPayTime = (TextView) findViewById(R.id.tv_paytime);
		mTvPayId = (TextView) findViewById(R.id.tv_paymentid);
		mBtnRefund = (Button) findViewById(R.id.btn_refund);
		mBtnRecharge = (Button) findViewById(R.id.btn_recharge);
		mBtnVerify = (Button) findViewById(R.id.btn_orderverify);
		mBtnRefund.setOnClickListener(this);
		mBtnRecharge.setOnClickListener(this);
		mBtnVerify.setOnClickListener(this);
		mTvAmount.setText(data.getPRICE() + "元");
		mTvCardNo.setText(data.getCID());
		mTvPayId.setText(data.getTRADE_ID());
		mTvPayTime.setText(data.getCREATE_TIME());

		// A status not listed here leaves the status text as the layout sets it.
		int status = data.getTRADE_STATUS();
		switch (status) {

		case 0:
			mTvStatus.setText("待支付");
			break;
		case 1:
			mTvStatus.setText("支付成功");
			break;
		case 2:
			mTvStatus.setText("支付失败");
			break;
		case 3:
			mTvStatus.setText("扣款成功 ");
			break;
		case 4:
			mTvStatus.setText("扣款失败");
			break;
		case 5:
			mTvStatus.setText("写入硬件失败");
			// Statuses 5, 9 and 10 are the only ones that make the refund button visible.
			mBtnRefund.setVisibility(View.VISIBLE);
			break;
		case 6:
			mTvStatus.setText("支付宝支付成功");
			break;
		case 7:
			mTvStatus.setText("退款中");
			break;
		case 8:
			mTvStatus.setText("退款成功");
			break;

		case 9:
			mTvStatus.setText("充值请求城联成功");
			mBtnRefund.setVisibility(View.VISIBLE);
			break;
		case 10:
			mTvStatus.setText("充值请求城联失败");
			mBtnRefund.setVisibility(View.VISIBLE);
			break;
		case 11:
			mTvStatus.setText("充值apdu请求失败");
			break;
		case 12:
			mTvStatus.setText("可疑交易apdu请求失败");
			break;
		case 13:
			mTvStatus.setText("可疑交易核对");
			break;
		case 100:
			mTvStatus.setText(R.string.trade_success);
			break;

		}

		// Checked after the trade status so it overrides that text. Refund status 1 or 2 also
		// hides the refund button.
		if (data.getREFUND_STATUS() == 1) {
			mTvStatus.setText("正在退款");
			mBtnRefund.setVisibility(View.INVISIBLE);
		} else if (data.getREFUND_STATUS() == 2) {
			mTvStatus.setText("已退款");
			mBtnRefund.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 申请订单退款。
	 * 
	 * @param out_trade_no
	 */

	private void orderRefund(String out_trade_no) {

		final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(this,
				"正在退款...", false);
		// The query carries the trade id, a fixed reason text and the device profile from
		// DeviceUtils.
		String url = "https://api.busapp.example/sz_bus/refund_request.php?trade_id=" + out_trade_no
				+ "&reason=充值失败&ueprof="
				+ DeviceUtils.getPayUeprof(mContext);
		Lug.i("zheng", url);
		GsonRequest<BaseResponseObject> request = new GsonRequest<BaseResponseObject>(
				url, BaseResponseObject.class, null,
				new Response.Listener<BaseResponseObject>() {
					@Override
					public void onResponse(BaseResponseObject response) {

						loadingDialog.dismiss();
						// An error_code of 0 means the refund was accepted, so the screen closes.
						// Any other code shows the server's error_text and keeps the screen open.
						int error_code = response.getError_code();
						if (error_code == 0) {

							ToastUtil
									.showTextToast(mContext,
											"申请成功,将于2个工作日内退回到您的支付宝帐户,请注意查收");
							finish();
						} else {
							ToastUtil.showTextToast(mContext, "退款失败:"
									+ response.getError_text());

						}

					}
				},
				new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or parse failure: the dialog is dismissed and Volley's message
						// is shown.
						loadingDialog.dismiss();
						ToastUtil.showTextToast(mContext,
								"退款失败:" + error.getMessage());
					}
				});
		// Caching is off, so each tap reaches the server. The tag lets onDestroy cancel the
		// request. The retry policy allows a 10000 ms timeout, one retry and a backoff multiplier
		// of 1.0.
		request.setShouldCache(false);
		request.setTag(TAG);
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title closes the screen.
		case R.id.title_text:
			finish();
			break;
		case R.id.btn_refund:

			// The refund targets the trade id shown on this screen.
			orderRefund(data.getTRADE_ID());
			break;
		default:
			break;
		}
	}
}
