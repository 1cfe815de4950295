package com.zenbeza.social.buscardpay.wuhantong;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.buscardpay.wuhantong.bean.OrderDetailResult;
import com.zenbeza.social.buscardpay.wuhantong.bean.OrderRefundResult;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.util.HashMap;
import java.util.Map;

public class ChargeDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvAmount;
    private TextView mTvStatus;
    private TextView mTvCardNo;
    private TextView mTvPayTime;
    private TextView mTvPayId;
    private Button mBtnRefund;
    private Button mBtnRecharge;
    private Button mBtnVerify;
    /**
     * Holds the most recently created loading dialog so onDestroy can close it. Each new request
     * overwrites it.
     */
    private Dialog mLoadingDialog;

    private static final String TAG = "ChargeDetailActivity";

    /**
     * Assigned only when the order query returns resp_code 0. onClick reads it for every button
     * action.
     */
    private OrderDetailResult.Detail detail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargedetail);

        initView();

        Intent intent = getIntent();
        // A missing "pid" extra leaves payment_id null, and the query is still sent with that
        // value.
        String payment_id = null;
        if (intent != null) {
            payment_id = intent.getStringExtra("pid");
            orderDetailByPid(payment_id);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling everything tagged TAG stops Volley from delivering responses to this
        // destroyed activity's views.
        SingleRequestManager.getInstance(mContext).getRequestQueue().cancelAll(TAG);
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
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
    }

    private void orderDetailByPid(String paymentId) {
        // The query string comes from the signed parameter map, so every value in it is covered by
        // the "sign" entry.
        String url = String.format("http://partner.buscard.example/qqzh_t_5208/interfaces/orderDetailByPid.php?%s", HttpContent.getHttpGetRequestParams(getInitParams(paymentId)));
        Log.e("debug",url);
        Class<OrderDetailResult> c = OrderDetailResult.class;
        final Dialog loadingDialog = (LoadingDialogUtil.createLoadingDialog(this, "正在查询...", false));
        mLoadingDialog = loadingDialog;
        GsonRequest request = new GsonRequest<OrderDetailResult>(Request.Method.GET, url, c, null, new Response.Listener<OrderDetailResult>() {

            @Override
            public void onResponse(OrderDetailResult response) {
                // The dialog is dismissed first, so it closes whatever the response contains.
                loadingDialog.dismiss();
                if (response != null) {
                    int resp_code = response.getResp_code();
                    if (resp_code == 0) {
                        detail = response.getResp_detail();
                        // total_fee is an integer in hundredths of a yuan. Dividing by 100.0 gives
                        // a double, so 1250 shows as "12.5元" and 1000 as "10.0元".
                        mTvAmount.setText(detail.getTotal_fee() / 100.0 + "元");
                        mTvCardNo.setText(detail.getCard_no());
                        mTvPayId.setText(detail.getPayment_id());
                        mTvPayTime.setText(detail.getPay_time());
                        int status = detail.getPay_order_state();
                        // States 0 and 2 show refund and re-charge and hide verify. States 3 and 4
                        // show refund and verify and hide re-charge. States 1, 5, 6 and 7 change
                        // only the text and leave the buttons as the layout defines them. Any
                        // other value changes nothing.
                        switch (status) {
                            case 0:
                                mBtnRefund.setVisibility(View.VISIBLE);
                                mBtnRecharge.setVisibility(View.VISIBLE);
                                mBtnVerify.setVisibility(View.GONE);
                                mTvStatus.setText("订单已支付，但未圈存");
                                break;
                            case 1:
                                mTvStatus.setText(R.string.trade_success);
                                break;
                            case 2:
                                mBtnRefund.setVisibility(View.VISIBLE);
                                mBtnRecharge.setVisibility(View.VISIBLE);
                                mBtnVerify.setVisibility(View.GONE);
                                mTvStatus.setText("支付/圈存订单确认失败，可重试圈存");
                                break;
                            case 3:
                                mBtnRefund.setVisibility(View.VISIBLE);
                                mBtnRecharge.setVisibility(View.GONE);
                                mBtnVerify.setVisibility(View.VISIBLE);
                                mTvStatus.setText("支付/圈存订单需要确认");
                                break;
                            case 4:
                                mBtnRefund.setVisibility(View.VISIBLE);
                                mBtnRecharge.setVisibility(View.GONE);
                                mBtnVerify.setVisibility(View.VISIBLE);
                                mTvStatus.setText("其他错误");
                                break;
                            case 5:
                                mTvStatus.setText("订单已退款");
                                break;
                            case 6:
                                mTvStatus.setText("订单退款中");
                                break;
                            case 7:
                                mTvStatus.setText("订单退款失败");
                                break;
                        }
                    }else {
                        // A non-zero code is shown with its number. A null response does nothing
                        // beyond dismissing the dialog.
                        ToastUtil.showTextToast(mContext, "错误" + resp_code);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtil.showTextToast(mContext, error.toString());
                Log.e("debug","error:"+error.toString());
            }
        });

        // Caching is off, so every query reaches the server rather than replaying an earlier
        // answer.
        request.setShouldCache(false);//不需要缓存
        request.setTag(TAG);
        // Sets a 10-second timeout, one retry and a backoff multiplier of 1.0, so the retry also
        // waits 10 seconds, about 20 seconds in total.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                1, 1.0f));
        SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
    }

    /**
     * Builds the query parameters plus an MD5 "sign". stringA lists the same keys in ascending
     * alphabetical order as key=value pairs joined by "&", and the sign key is appended before
     * hashing. A new parameter must be added to both the map and stringA in its sorted place, or
     * the signed string and the sent values will differ.
     */
    private Map<String, String> getInitParams(String paymentId) {
        HashMap<String, String> map = new HashMap<String, String>();
        String identifid = HwApiUtil.suid;
        map.put("identifid", identifid);
        // An 8-character random nonce makes two requests signed in the same second still differ.
        String noncestr = StringUtil.getRandomString(8);
        map.put("noncestr", noncestr);
        String partner = "5208";
        map.put("partner", partner);
        String payment_id = paymentId;
        map.put("payment_id", payment_id);
        // Gives seconds since the epoch as a string: 1700000000123 ms becomes "1700000000".
        String timestamp = System.currentTimeMillis() / 1000 + "";
        map.put("timestamp", timestamp);
        String stringA = "identifid=" + identifid + "&noncestr=" + noncestr + "&partner=" + partner + "&payment_id=" + payment_id + "&timestamp=" + timestamp;
        String stringSignTemp = stringA + "&signkey=YOUR_SIGN_KEY";
        String sign = StringUtil.getMD5Str(stringSignTemp);
        map.put("sign", sign);
        return map;
    }

    /**
     * 退款
     */
    private void orderRefund(String payment_id, String refund_fee){
        // The dialog is created and stored in mLoadingDialog before the request goes out, so
        // onDestroy can close it if the activity ends mid-refund.
        final Dialog loadingDialog = (LoadingDialogUtil.createLoadingDialog(mContext, "退款中...", false));
        // Follows the same pattern as the order query. The refund fee travels as a string and is
        // also part of the signature.
        String url = String.format("http://partner.buscard.example/qqzh_t_5208/interfaces/orderRefund.php?%s", HttpContent.getHttpGetRequestParams(getRefundParams(payment_id,refund_fee)));
        Log.e("debug",url);
        mLoadingDialog = loadingDialog;
        Class<OrderRefundResult> c = OrderRefundResult.class;
        GsonRequest request = new GsonRequest<OrderRefundResult>(Request.Method.GET, url, c, null, new Response.Listener<OrderRefundResult>() {

            @Override
            public void onResponse(OrderRefundResult response) {
                loadingDialog.dismiss();
                if (response != null) {
                    int resp_code = response.getResp_code();
                    if (resp_code == 0) {
                        OrderRefundResult.Detail detail = response.getResp_detail();
                        // refund_ok is compared as the string "1". Any other value, including
                        // null, produces the failure toast.
                        if ("1".equals(detail.getRefund_ok())) {
                            ToastUtil.showTextToast(mContext,"退款完成!");
                        } else {
                            ToastUtil.showTextToast(mContext,"退款失败!");
                        }
                        // Logs the whole parsed response as JSON, re-serialized with Gson.
                        Log.e("debug", new Gson().toJson(response));
                    }else {
                        // A non-zero code shows the server's resp_msg instead of the numeric code.
                        ToastUtil.showTextToast(mContext,"错误:"+response.getResp_msg());
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                // Unlike the query's error handler, this toast shows a fixed text. Only the log
                // carries the error message.
                ToastUtil.showTextToast(mContext,"error!");
                Log.e("debug", "error:" + error.getMessage());
            }
        });

        request.setShouldCache(false);//不需要缓存
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                1, 1.0f));
        SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
    }

    /**
     * Uses the same signing scheme as getInitParams. refund_fee sits between payment_id and
     * timestamp in stringA to keep the keys in alphabetical order.
     */
    private Map<String, String> getRefundParams(String payment_id, String refund_fee) {
        HashMap<String, String> map = new HashMap<String, String>();
        String identifid = HwApiUtil.suid;

        map.put("identifid", identifid);
        String noncestr = StringUtil.getRandomString(8);
        map.put("noncestr", noncestr);
        String partner = "5208";
        map.put("partner", partner);
        map.put("payment_id", payment_id);
        String timestamp = System.currentTimeMillis() / 1000 + "";
        map.put("timestamp", timestamp);
        map.put("refund_fee",refund_fee);

        String stringA = "identifid=" + identifid + "&noncestr=" + noncestr + "&partner=" + partner + "&payment_id=" + payment_id + "&refund_fee=" + refund_fee + "&timestamp=" + timestamp;

        String stringSignTemp = stringA + "&signkey=YOUR_SIGN_KEY";
        String sign = StringUtil.getMD5Str(stringSignTemp);
        map.put("sign", sign);
        return map;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_text:
                // Tapping the title closes the activity.
                finish();
                break;
            case R.id.btn_refund:
                // Refunds the full total_fee as an integer string in hundredths, for example
                // "1250", not the yuan value shown on screen.
                orderRefund(detail.getPayment_id(),detail.getTotal_fee()+"");
                break;
            case R.id.btn_recharge://重新圈存
                Intent reChagreIntent = new Intent(this, ReChargeActivity.class);
                reChagreIntent.putExtra("todo", 2);
                reChagreIntent.putExtra("paymentId", detail.getPayment_id());
                reChagreIntent.putExtra("trade_amount", detail.getTotal_fee() + "");
                startActivity(reChagreIntent);
                break;
            case R.id.btn_orderverify://确认订单
                Intent verifyIntent = new Intent(this, ReChargeActivity.class);
                verifyIntent.putExtra("todo", 3);
                verifyIntent.putExtra("paymentId", detail.getPayment_id());
                // Only the verify path also passes trade_no.
                verifyIntent.putExtra("trade_no", detail.getTrade_no());
                verifyIntent.putExtra("trade_amount", detail.getTotal_fee() + "");
                startActivity(verifyIntent);
                break;
        }
    }
}
