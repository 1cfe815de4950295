/*
 * Runs one top-up of a transit card over BLE. It fetches a list of APDU commands for the trade id
 * from the bus server and writes them to the card through BleTianyuTask. It then reports the
 * result back, repeating until the server says the top-up has finished or failed. Control passes
 * from getApduFromServer to bleCallBack.onFinish and on to apduVerify, which either shows the
 * success dialog or hands a further APDU batch back to the BLE task. Failures lead to a dialog
 * whose button requests a refund, and the shared isCharging flag blocks leaving the screen while a
 * request or write is in flight.
 */
package com.zenbeza.social.buscardpay.shenzhentong;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.bracelet.bletask.EmptyBleCallBackImpl;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.buscardpay.citylinkpay.bean.CardPOR;
import com.zenbeza.social.buscardpay.shenzhentong.view.PromptDialog;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.ApduResponse;
import com.zenbeza.social.net.pojo.BaseResponseObject;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 深圳通 圈存
 */
public class WriteCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Also serves as the Volley request tag, so onDestroy can cancel every request this screen
     * queued.
     */
    private static final String TAG = "WriteCardActivity";

    /**
     * Message codes for mHandler: GET_APDU fetches the APDU list again and VERIFY_APDU reports the
     * last write result again; both are sent when the server answers with error code 1.
     */
    private static final int GET_APDU = 3;
    private static final int VERIFY_APDU = 4;
    /**
     * True while a fetch, write, verify or refund is under way; onBackPressed refuses to finish
     * while it is set.
     */
    private boolean isCharging;
    private TextView mTvTitle;
    private TextView mTvWarning;
    private String tradeId;
    /**
     * Latest APDU batch from the server, kept so that a BLE retry after a failed write resends the
     * same commands.
     */
    private ArrayList<String> apduList;
    /**
     * Latest write result from the BLE task, kept as a field because a delayed VERIFY_APDU retry
     * reports it again without a new write.
     */
    private CardPOR mCardPOR;
    private int errorCount = 0;

    /**
     * Built with the no-argument constructor during activity construction on the main thread, so
     * its delayed runnables run on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_APDU:
                    // Each retry waits one second and there is no cap, so error code 1 keeps
                    // polling once a second until another code arrives, a network error occurs or
                    // onDestroy clears the queue.
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            getApduFromServer(tradeId);
                        }
                    }, 1000);
                    break;
                case VERIFY_APDU:
                    // Reuses mCardPOR instead of a new write result, because code 1 only asks for
                    // the same outcome to be reported again.
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            apduVerify(mCardPOR);
                        }
                    }, 1000);

                    break;
                default:
                    break;
            }
        }


    };

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_text);
        mTvTitle.setText(R.string.bus_recharge);
        mTvTitle.setOnClickListener(this);
        mTvWarning = (TextView) findViewById(R.id.tvWarning);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shenzhentong_charge);
        initView();
        Intent intent = getIntent();
        // Without an intent nothing is requested and tradeId stays null.
        if (intent != null) {
            // The trade id from the launching screen identifies this top-up in every later fetch,
            // verify and refund request.
            tradeId = intent.getStringExtra("tradeId");
            getApduFromServer(tradeId);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The retry runnables are posted with postDelayed, so they are callbacks, not messages
        // with these what codes; removeCallbacksAndMessages(null) is the call that drops them.
        // Cancelling by TAG stops pending Volley listeners from touching a destroyed activity.
        mHandler.removeMessages(GET_APDU);
        mHandler.removeMessages(VERIFY_APDU);
        mHandler.removeCallbacksAndMessages(null);
        SingleRequestManager.getInstance(mContext).getRequestQueue().cancelAll(TAG);
    }

    /**
     * 向服务器请求apdu列表
     *
     * @param trade_id 交易id
     */
    private void getApduFromServer(String trade_id) {
        Lug.d("zheng", "Shenzhentong.cardNumber=" + Shenzhentong.cardNumber + "printNumber" + Shenzhentong.printNumber);
        // Reads the static Shenzhentong.cardNumber and HwApiUtil.suid, so both are expected to be
        // set before this screen opens; a null would appear in the query as the text null.
        String url = "https://bus-api.example/sz_bus/apdu?uid=" + HwApiUtil.suid + "&cid=" + Shenzhentong.cardNumber + "&trade_id=" + trade_id + "&ueprof=" + DeviceUtils.getPayUeprof(mContext);
        Lug.i("zheng", url);
        // Set before the request so that back stays blocked for the whole round trip, including
        // the BLE write that follows.
        isCharging = true;
        GsonRequest<ApduResponse> apduRequest = new GsonRequest<ApduResponse>(url, ApduResponse.class, null, new Response.Listener<ApduResponse>() {

            @Override
            public void onResponse(ApduResponse response) {
                int error_code = response.getError_code();

                // Code 0 with a list starts the write. Code 0 without a list, or code 1, means the
                // list is not ready yet and triggers a delayed fetch. Code 2 and any other code
                // end in the refund dialog, and only code 2 also sets the warning text.
                if (error_code == 0) {
                    String ps = response.getApdu();

                    // The literal text null is treated like a missing or empty value, so all three
                    // count as no list.
                    if (ps != null && !ps.isEmpty() && !"null".equals(ps)) {
                        Gson gson = new Gson();
                        // The apdu field holds a JSON array of command strings; for example, a
                        // two-element array becomes a two-element list and then a String array of
                        // length two for the task.
                        apduList = gson.fromJson(ps, new TypeToken<ArrayList<String>>() {
                        }.getType());

                        Lug.i("zheng", apduList.toString());
                        //发送指令

                        BleTianyuTask shenzhentongTask = new BleTianyuTask(apduList.toArray(new String[apduList.size()]), mContext, bleCallBack);
                        // The task reports back through bleCallBack: onFinish passes the write
                        // result to apduVerify, and onFailed handles retries.
                        shenzhentongTask.work();
                    } else {//ps 为空,未获取到个人化apdu,重新获取
                        mHandler.sendEmptyMessage(GET_APDU);

                    }
                } else if (error_code == 1) {  //code =1 未获取到个人化apdu,重新获取
                    mHandler.sendEmptyMessage(GET_APDU);

                } else if (error_code == 2) {
                    mTvWarning.setText("获取个人化apdu失败");
                    isCharging = false;
                    showErrorDialog();
                } else {
                    isCharging = false;
                    showErrorDialog();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A transport failure here shows no refund dialog, only the warning text and a
                // toast with the Volley error; clearing isCharging lets the user leave.
                mTvWarning.setText("获取个人化apdu失败");
                isCharging = false;
                ToastUtil.showTextToast(mContext, getString(R.string.pay_error_code) + arg0.toString());
            }
        });
        // Caching is off so that each repeated fetch of an identical URL reaches the server
        // instead of Volley's cache.
        apduRequest.setShouldCache(false);
        apduRequest.setTag(TAG);
        // Ten-second initial timeout, with Volley's default retry count and backoff multiplier.
        apduRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingleRequestManager.getInstance(mContext).addToRequestQueue(apduRequest);
    }

    /**
     * 发送指令后，上报写入指令执行结果，服务器可能返回需继续执行的apdu
     *
     * @param cardPOR 写卡结果
     */
    private void apduVerify(CardPOR cardPOR) {
        // Unlike the fetch URL, this query is built from the getParams map by HttpContent.
        String url = "https://bus-api.example/sz_bus/apdu_verify?" + HttpContent.getHttpGetRequestParams(getParams(cardPOR));
        Lug.i("zheng", url);
        GsonRequest<ApduResponse> apduRequest = new GsonRequest<ApduResponse>(url, ApduResponse.class, null, new Response.Listener<ApduResponse>() {

            @Override
            public void onResponse(ApduResponse response) {
                int error_code = response.getError_code();
                Lug.i("zheng", error_code + "--" + response.getApdu());
                // Code 0 with a null, empty or literal null apdu, or an empty JSON array, means
                // the top-up is complete. A non-empty array is another batch to write, and after
                // it onFinish calls back here, so the exchange loops until the server stops
                // sending commands.
                if (error_code == 0) {
                    String apdu = response.getApdu();

                    if (apdu == null || apdu.isEmpty() || "null".equals(apdu)) { //apdu:"",圈存成功
                        mTvWarning.setText("充值成功");
                        showSuccessDialog();
                    } else {
                        Gson gson = new Gson();
                        apduList = gson.fromJson(apdu, new TypeToken<ArrayList<String>>() {
                        }.getType());
                        if (apduList != null) {
                            Lug.i("zheng", apduList.toString());
                            if (apduList.size() > 0) {//发送指令
                                BleTianyuTask shenzhentongTask = new BleTianyuTask(apduList.toArray(new String[apduList.size()]), mContext, bleCallBack);
                                shenzhentongTask.work();
                            } else {//apduList为空数组
                                mTvWarning.setText("充值成功");
                                showSuccessDialog();
                            }
                        }

                    }
                } else if (error_code == 1) {
                    // Reports again after one second, using the stored mCardPOR.
                    mHandler.sendEmptyMessage(VERIFY_APDU);
                } else if (error_code == 2) { //code=2 充值失败，请自助退款
                    mTvWarning.setText("充值失败!");
                    isCharging = false;
                    showErrorDialog();
                } else {
                    isCharging = false;
                    showErrorDialog();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Unlike a failed fetch, a failed report shows the refund dialog in addition to
                // the warning and the toast.
                mTvWarning.setText("充值失败!");
                showErrorDialog();
                isCharging = false;
                ToastUtil.showTextToast(mContext, getString(R.string.pay_error_code) + arg0.toString());
            }
        });
        apduRequest.setShouldCache(false);
        apduRequest.setTag(TAG);
        apduRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingleRequestManager.getInstance(mContext).addToRequestQueue(apduRequest);
    }

    /**
     * 请求参数
     * uid 用户id
     * cid 卡号 Shenzhentong.cardNumber
     * trade_id 本次请求的交易id
     * apduSum 圈存操作共执行apdu的次数 cardPOR.getAPDUSum()
     * lastApduSW 最后执行apdu的返回状态 cardPOR.getLastApduSW()
     * lastApdu 最后执行的apdu指令 cardPOR.getLastApdu()
     * lastData 最后的apdu返回的data数据部分 cardPOR.getLastData()
     * ueprof 设备类型
     *
     * @param cardPOR 写卡结果
     * @return 请求参数
     */
    private Map<String, String> getParams(CardPOR cardPOR) {
        // HashMap keeps no fixed order, so the order of query parameters can differ between calls.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", HwApiUtil.suid);
        params.put("cid", Shenzhentong.cardNumber);
        params.put("trade_id", tradeId);
        // cardPOR must be non-null; its four getters supply the write statistics from the BLE
        // task's result.
        params.put("apduSum", cardPOR.getAPDUSum());
        params.put("lastApduSW", cardPOR.getLastApduSW());
        params.put("lastApdu", cardPOR.getLastApdu());
        params.put("lastData", cardPOR.getLastData());
        params.put("ueprof", DeviceUtils.getPayUeprof(mContext));
        Lug.d("zheng", "cardPOR=" + cardPOR.toString());
        return params;
    }

    /**
     * Shows a loading dialog for the whole request and dismisses it in both listeners. isCharging,
     * set by the refund button, is cleared only when the answer or error arrives, so back stays
     * blocked in the meantime.
     */
    private void orderRefund() {
        final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(WriteCardActivity.this, "正在退款...", false);
        String url = "https://bus-api.example/sz_bus/refund_request.php?" + "trade_id=" + tradeId + "&reason=充值失败" + "&ueprof=" + DeviceUtils.getPayUeprof(mContext);
        Lug.i("zheng", url);
        GsonRequest<BaseResponseObject> refundRequest = new GsonRequest<BaseResponseObject>(url, BaseResponseObject.class, null, new Response.Listener<BaseResponseObject>() {

            @Override
            public void onResponse(BaseResponseObject response) {
                isCharging = false;
                loadingDialog.dismiss();
                int error_code = response.getError_code();

                // Only code 0 counts as an accepted refund; any other code shows the server's
                // error text.
                if (error_code == 0) {
                    ToastUtil.showTextToast(mContext, "申请成功,将于2个工作日内退回到您的支付宝帐户,请注意查收");
                } else {
                    ToastUtil.showTextToast(mContext, "退款失败:" + response.getError_text());

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg) {
                isCharging = false;
                loadingDialog.dismiss();
                ToastUtil.showTextToast(mContext, "退款失败:" + arg.getMessage());

            }
        });
        refundRequest.setShouldCache(false);
        refundRequest.setTag(TAG);
        refundRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingleRequestManager.getInstance(mContext).addToRequestQueue(refundRequest);
    }

    /**
     * The only exit after success: its button opens ReadCardInfoActivity and finishes this screen
     * directly, so it bypasses onBackPressed and ignores isCharging.
     */
    private void showSuccessDialog() {
        PromptDialog promptDialog = new PromptDialog(mContext);
        promptDialog.show();
        promptDialog.setTvMessage("充值成功");
        promptDialog.setTvOperator("知道了");
        promptDialog.setIvIndicator(R.drawable.charge_success);
        promptDialog.setOperation(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WriteCardActivity.this, ReadCardInfoActivity.class));
                finish();
            }
        });
    }

    /**
     * Common end point for every terminal failure; its button sets isCharging before calling
     * orderRefund so that back is blocked while the refund is pending.
     */
    private void showErrorDialog() {

        PromptDialog promptDialog = new PromptDialog(mContext);
        promptDialog.show();
        promptDialog.setTvMessage("充值失败");
        promptDialog.setTvOperator("退款");
        promptDialog.setIvIndicator(R.drawable.charge_fail);
        promptDialog.setOperation(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCharging = true;
                orderRefund();
            }
        });
    }

    /**
     * Offers a retry for a failed BLE write. Because it is cancelable and onFailed has already
     * cleared isCharging, dismissing it leaves the user free to go back.
     */
    private void showWriteErrorDialog(View.OnClickListener listner) {
        PromptDialog promptDialog = new PromptDialog(mContext);
        promptDialog.show();
        promptDialog.setTvMessage("指令写入失败");
        promptDialog.setTvOperator("重试");
        promptDialog.setIvIndicator(R.drawable.charge_fail);
        promptDialog.setOperation(listner);
        promptDialog.setCancelable(true);
    }


    private BleCallBack bleCallBack = new BleCallBack() {

        @Override
        public void onStart(Object msg) {

        }


        @Override
        public void onFailed(Object msg) {
            // The counter is reset only here, not on success, so failures in different batches of
            // one session add up. Failures one to three offer a retry; the fourth resets the
            // counter to 0 and shows the refund dialog instead.
            errorCount++;
            isCharging = false;
            if (errorCount > 3) {
                errorCount = 0;
                showErrorDialog();
            } else {
                showWriteErrorDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isCharging = true;
                        // Closes and reopens the BLE channel before resending, then builds a new
                        // task from the whole stored apduList.
                        ZenbezaSDK.getInstance().closeChannel(new EmptyBleCallBackImpl());
                        ZenbezaSDK.getInstance().openChannel(new EmptyBleCallBackImpl());
                        BleTianyuTask shenzhentongTask = new BleTianyuTask(apduList.toArray(new String[apduList.size()]), mContext, bleCallBack);
                        shenzhentongTask.work();
                    }
                });
            }

        }

        @Override
        public void onFinish(Object msg) {
            // A null result is ignored, which leaves the screen waiting with isCharging still set;
            // a non-null result is cast to CardPOR.
            if (msg != null) {
                mCardPOR = (CardPOR) msg;
                // Reported at once; only a code 1 answer adds the one-second delay.
                apduVerify(mCardPOR);
                Log.e("zheng", mCardPOR.toString());
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The title text acts as the back button and goes through onBackPressed, so the same
        // isCharging guard applies.
        switch (v.getId()) {
            case R.id.title_text:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isCharging) {
            ToastUtil.showTextToast(mContext, "正在充值,请勿退出");
        } else {
            finish();
        }
    }
}
