/*
 * Shows the bus card balance read from the bound wristband and brings the card up to date with the
 * server. Each resume runs checkDevice, which gates on binding, Bluetooth and charge support, then
 * starts a BLE card read. A finished read caches the balance, then asks the server for pending
 * APDUs. Written APDUs produce a CardPOR that is sent back for verification, which may return more
 * APDUs or a delayed re-poll through readCardMsgHandler. The fields cardNo and mCardPOR carry
 * state between these asynchronous callbacks, and onDestroy tears all of it down.
 */
package com.zenbeza.social.buscardpay.comm;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.charge.CardInfo;
import com.zenbeza.charge.citylink.BleReadAllCardInfoTask;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.hw.devicetype.DeviceProductFactory;
import com.zenbeza.hw.devicetype.pojo.BaseDeviceProduct;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.buscardpay.citylinkpay.BleWriteApduListTask;
import com.zenbeza.social.buscardpay.citylinkpay.bean.CardPOR;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.ApduResponse;
import com.zenbeza.social.net.pojo.CheckApduResponse;
import com.zenbeza.social.sport.activity.DeviceListActivity;
import com.zenbeza.social.sport.activity.ScanDeviceActivity;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the click listener itself, so one onClick switch serves the title, the menu icon, the
 * warning text and the three popup entries.
 */
public class ShowCardMsgActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The only message id readCardMsgHandler handles; it schedules a re-verification of mCardPOR.
     */
    private static final int VERIFY_APDU = 0x03;
    /**
     * Used both as the log tag and as the Volley request tag, so onDestroy can cancel every
     * request this screen queued.
     */
    private static final String TAG = "COMMShowCardMsgActivity";
    private BleReadAllCardInfoTask bleReadAllCardInfoTask;
    private LinearLayout mLinearLayoutPay;
    private TextView mTvPayWarning;
    private TextView pay_car_balance;
    private String cardNo;
    private TextView mTvTitle;
    private ImageView mIvMenu;
    private PopupWindow mPopupWindow;
    /**
     * Latest APDU write result, kept between a write and the server verification that follows it.
     */
    private CardPOR mCardPOR;
    /**
     * Set in onDestroy so a late server reply cannot schedule another delayed re-verification.
     */
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once in onCreate, so turning on Bluetooth or binding a
        // device elsewhere is picked up on return.
        checkDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // Cancelling by tag drops pending error-check and verify requests, so their listeners do
        // not touch a finished activity.
        SingleRequestManager.getInstance(this).getRequestQueue().cancelAll(TAG);
        // Passing null removes both queued VERIFY_APDU messages and the delayed Runnables already
        // posted by handleMessage.
        readCardMsgHandler.removeCallbacksAndMessages(null);
        if (bleReadAllCardInfoTask != null) {
            bleReadAllCardInfoTask.stopTask();
        }
        // Closes the SDK channel when leaving; its callbacks are empty, so the result is ignored.
        closeNFC();
    }

    private void initView() {
        setContentView(R.layout.activity_showcardmsgcomm);
        mTvTitle = (TextView) findViewById(R.id.title_text);
        mTvTitle.setText(R.string.bus_recharge);
        mTvTitle.setOnClickListener(this);
        mIvMenu = (ImageView) findViewById(R.id.sport_right_btn);
        mIvMenu.setImageResource(R.drawable.more);
        mIvMenu.setVisibility(View.VISIBLE);
        mIvMenu.setOnClickListener(this);

        mLinearLayoutPay = (LinearLayout) findViewById(R.id.ll_pay);
        pay_car_balance = (TextView) findViewById(R.id.pay_car_balance);
        mTvPayWarning = (TextView) findViewById(R.id.pay_warning);
        mTvPayWarning.setOnClickListener(this);

        initPopupWindow();
    }

    private void initPopupWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_sport_menu, null, false);
        TextView mTvSetting = (TextView) view.findViewById(R.id.tv_sport_setting);
        TextView mTvHistory = (TextView) view.findViewById(R.id.tv_sport_history);
        TextView mTvPublish = (TextView) view.findViewById(R.id.tv_sport_publish);
        mTvSetting.setOnClickListener(this);
        mTvHistory.setOnClickListener(this);
        mTvPublish.setOnClickListener(this);
        // Width is 120 dp converted to pixels. The last argument makes the popup focusable, so it
        // takes key and touch input while shown.
        mPopupWindow = new PopupWindow(view, PetUtils.dip2px(mContext, 120), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets touches outside the popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Starts from the warning state; checkStatus then sets the final visibility and message. A
     * cached balance is shown at once while a fresh read runs, and both branches still read the
     * card so the display is refreshed.
     */
    private void checkDevice() {
        mTvPayWarning.setVisibility(View.VISIBLE);
        mLinearLayoutPay.setVisibility(View.GONE);
        if (checkStatus()) {
            cardNo = Keeper.getBindCardNo(this);
            String balance = Keeper.getKeyCardBalance(this, cardNo);
            if (!balance.equals("")) {
                mLinearLayoutPay.setVisibility(View.VISIBLE);
                mTvPayWarning.setVisibility(View.GONE);
                pay_car_balance.setText(getString(R.string.pay_my_card_money_format, balance));
                // 向服务器检测状态并读卡
                readCardInfo();
            } else {
                readCardInfo();
            }
        }
    }

    /**
     * Checks in order: a bound MAC address, an enabled adapter, a live connection, and charge
     * support for the bound device type. The first failing check sets its own warning text, and
     * only the last branch returns true. BluetoothManager needs API 18, hence the annotation.
     */
    @TargetApi(18)
    private boolean checkStatus() {
        String bindAddress = Keeper.getBindDeviceMacAddress(mContext);
        boolean result = false;
        if (bindAddress.equals("")) {

            mTvPayWarning.setText(R.string.pay_pls_bind_device_first);
        } else {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (!manager.getAdapter().isEnabled()) {
                mTvPayWarning.setText(R.string.bluetooth_closed);
            } else if (!BlueToothUtil.getInstance(getApplication()).isConnected()) {
                mTvPayWarning.setText(R.string.device_disconnected);
            } else {
                BaseDeviceProduct product = DeviceProductFactory.createDeviceProduct(Keeper
                        .getDeviceType(mContext));
                // Charge support is read from the product created for the stored device type; any
                // value other than VISIBLE counts as unsupported.
                if (product.canCharge == product.VISIBLE) {
                    result = true;
                } else {
                    mTvPayWarning.setText(R.string.pay_not_support_charge_remind);
                }
            }
        }
        // Leaves the screen consistent with the result: the warning is shown on failure and the
        // pay panel on success.
        if (!result) {
            mTvPayWarning.setVisibility(View.VISIBLE);
            mLinearLayoutPay.setVisibility(View.GONE);
        } else {
            mTvPayWarning.setVisibility(View.GONE);
            mLinearLayoutPay.setVisibility(View.VISIBLE);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_text:
            finish();
            break;
        case R.id.sport_right_btn:

            mPopupWindow.showAsDropDown(mIvMenu);

            break;
        case R.id.charge_card:
            // Rechecks the device before charging, because the connection can drop after the
            // screen was shown; the card number passed on is the last one read or stored.
            if (checkStatus()) {
                Intent intent = new Intent(this, ChargeActivity.class);
                intent.putExtra("cardNo", cardNo);
                startActivity(intent);
            }
            break;
        case R.id.charge_check:
            // This local reads the stored bound card number, not the field. Until a card number is
            // stored, the history screen is blocked and the user is asked to wait for the read.
            String cardNo = Keeper.getBindCardNo(mContext);
            if (cardNo == null || cardNo.isEmpty()) {
                ToastUtil.showTextToast(mContext, "请等待卡号读取成功!");
            } else {
                Intent intentmsg = new Intent(this, ChargeHistoryActivity.class);
                startActivity(intentmsg);
            }
            break;
        case R.id.pay_warning:
            // Tapping the warning text is the manual retry for a failed or pending card read.
            readCardInfo();
            break;
        case R.id.tv_sport_setting:
            finish();
            break;
        case R.id.tv_sport_history:
            Intent switchIntent = new Intent(ShowCardMsgActivity.this, DeviceListActivity.class);
            switchIntent.putExtra("isFromPay", true);
            startActivity(switchIntent);
            mPopupWindow.dismiss();
            break;
        case R.id.tv_sport_publish:
            Intent bindIntent = new Intent(ShowCardMsgActivity.this, ScanDeviceActivity.class);
            bindIntent.putExtra("isFromPay", true);
            startActivity(bindIntent);
            mPopupWindow.dismiss();
            break;
        default:
            break;
        }
    }

    /**
     * 读卡
     */
    private void readCardInfo() {
        // Replaces the field, so onDestroy stops only the most recent task. Progress and results
        // come back through readCardMsgCallBack.
        bleReadAllCardInfoTask = new BleReadAllCardInfoTask(mContext, readCardMsgCallBack);
        bleReadAllCardInfoTask.work();
    }

    /**
     * 为充值读卡
     */
    private void doReadForCharge() {
        bleReadAllCardInfoTask = new BleReadAllCardInfoTask(mContext, readCardMsgCallBack, true);
        bleReadAllCardInfoTask.work();
    }

    /**
     * 关闭nfc
     */
    private void closeNFC() {
        ZenbezaSDK.getInstance().closeChannel(new BleCallBack() {

            @Override
            public void onStart(Object startObject) {
            }

            @Override
            public void onFinish(Object result) {

            }

            @Override
            public void onFailed(Object error) {

            }
        });
    }

    private void checkError() {
        // Uses the card number from the last read. A reply with error_code 1 carries a JSON string
        // array of APDUs to write to the card.
        String url = "https://api.buscard.example/ali/check_apdu_error?uid=" + HwApiUtil.suid + "&cid=" + cardNo;

        Log.e("zheng", url);

        GsonRequest<CheckApduResponse> request = new GsonRequest<CheckApduResponse>(Request.Method.GET, url,
                CheckApduResponse.class, null, new Listener<CheckApduResponse>() {

                    @Override
                    public void onResponse(CheckApduResponse response) {
                        // Only error_code 1 leads to a write; any other code or a network error is
                        // just logged.
                        if (response.getError_code() == 1) {
                            String apdu = response.getApdu_list();

                            Gson gson = new Gson();
                            // apdu_list is itself a JSON string, so it is parsed a second time
                            // into a list of APDU strings.
                            ArrayList<String> apdulist = gson.fromJson(apdu, new TypeToken<ArrayList<String>>() {
                            }.getType());
                            if (apdulist != null) {
                                Lug.i("zheng", apdulist.toString());
                                if (apdulist.size() > 0) {
                                    // Results of the write go to mBleCallBack, which starts the
                                    // verify loop.
                                    BleWriteApduListTask task = new BleWriteApduListTask(mContext, mBleCallBack,
                                            apdulist);
                                    task.work();

                                }

                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Lug.i("zheng", error.toString());
                    }
                });
        // Caching is off so each check reflects current server state. The retry policy allows one
        // retry: 10000 ms for the first try, and with multiplier 1.0 the timeout grows to 20000 ms
        // for the retry.
        request.setShouldCache(false);
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
    }

    private void checkAPDUVerify(final CardPOR cardPOR) {
        // The query string is built from getParams, so the server sees the write result for this
        // card.
        String url = "https://api.buscard.example/ali/check_apdu_verify" + "?" + HttpContent.getHttpGetRequestParams(getParams(cardPOR));
        Lug.i("zheng", url);
        GsonRequest<ApduResponse> request = new GsonRequest<ApduResponse>(url, ApduResponse.class, null,
                new Listener<ApduResponse>() {
                    @Override
                    public void onResponse(ApduResponse response) {
                        int error_code = response.getError_code();
                        Lug.i("zheng", error_code + "--" + response.getApdu());
                        // Code 0 may carry more APDUs: they are written and their result is
                        // verified again, which repeats until another code ends it. Code 0 with an
                        // empty or literal "null" apdu ends the loop quietly.
                        if (error_code == 0) {
                            String apdu = response.getApdu();
                            if (apdu != null && !apdu.isEmpty() && !"null".equals(apdu)) {
                                Gson gson = new Gson();
                                ArrayList<String> apdulist = gson.fromJson(apdu,
                                        new TypeToken<ArrayList<String>>() {
                                        }.getType());
                                if (apdulist != null) {
                                    Lug.i("zheng", apdulist.toString());
                                    if (apdulist.size() > 0) {
                                        BleWriteApduListTask task = new BleWriteApduListTask(mContext, mBleCallBack,
                                                apdulist);
                                        task.work();
                                    }
                                }
                            }
                        } else if (error_code == 1) {
                            // Code 1 re-polls the same mCardPOR after one second through the
                            // handler, without writing anything.
                            readCardMsgHandler.sendEmptyMessage(VERIFY_APDU);
                        } else if (error_code == 0x02) {
                            ToastUtil.showTextToast(mContext, "充值失败!!");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showTextToast(mContext, "错误:" + error.toString());
                    }
                });
        request.setShouldCache(false);
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        SingleRequestManager.getInstance(ShowCardMsgActivity.this).addToRequestQueue(request);
    }

    /**
     * Carries the user id, card number and the four CardPOR fields. HashMap order is unspecified,
     * so the query parameter order can vary between calls.
     */
    private Map<String, String> getParams(CardPOR cardPOR) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", HwApiUtil.suid);
        map.put("cid", cardNo);
        map.put("apduSum", cardPOR.getAPDUSum());
        map.put("lastApduSW", cardPOR.getLastApduSW());
        map.put("lastApdu", cardPOR.getLastApdu());
        map.put("lastData", cardPOR.getLastData());
        return map;
    }

    /**
     * Created on the main thread, so the delayed re-verification runs on the UI thread, the same
     * thread as the Volley listeners.
     */
    Handler readCardMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case VERIFY_APDU:
                if (mDestroyed) {
                    break;
                }
                // The delay paces re-polling to one verify request per second while the server
                // keeps answering code 1.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAPDUVerify(mCardPOR);
                    }
                }, 1000);
                break;
            }
        }
    };
    /**
     * Drives the UI during a card read: onStart shows the reading message, onFinish shows the
     * balance, and onFailed leaves the warning with a failure text.
     */
    BleCallBack readCardMsgCallBack = new BleCallBack() {

        @Override
        public void onStart(Object startObject) {
            mLinearLayoutPay.setVisibility(View.GONE);
            mTvPayWarning.setVisibility(View.VISIBLE);
            mTvPayWarning.setText(R.string.pay_reading_card_msg);

        }

        @Override
        public void onFinish(Object result) {
            mLinearLayoutPay.setVisibility(View.VISIBLE);
            mTvPayWarning.setVisibility(View.GONE);
            // Expects the read to finish with a CardInfo. Its card number replaces the field, so
            // the following checkError and later charge use the number just read.
            CardInfo cardInfo = (CardInfo) result;
            cardNo = cardInfo.cardNo;
            Keeper.setKeyCardBalance(mContext, cardNo, cardInfo.balance);
            pay_car_balance.setText(getString(R.string.pay_my_card_money_format, cardInfo.balance));
            Log.e("zheng", "cardInfo: " + cardInfo);
            // Each successful read is followed by a server check for pending APDUs for this card.
            checkError();
        }

        @Override
        public void onFailed(Object error) {
            // Only the text changes, because onStart already hid the pay panel and showed the
            // warning.
            mTvPayWarning.setText(R.string.pay_read_card_fail);
        }

    };

    /**
     * Receives the result of every APDU list write, from both checkError and checkAPDUVerify, and
     * feeds it back into verification.
     */
    private BleCallBack mBleCallBack = new BleCallBack() {
        @Override
        public void onStart(Object startObject) {

        }

        @Override
        public void onFinish(Object result) {
            if (result != null) {
                // keep the result for the delayed re-verification in readCardMsgHandler
                mCardPOR = (CardPOR) result;
                // A null result ends the loop with no verify request and no message.
                checkAPDUVerify(mCardPOR);
                Log.e("zheng", mCardPOR.toString());
            }
        }

        @Override
        public void onFailed(Object info) {
            // A failed write ends the loop; the user sees the charge failure tip, and nothing is
            // retried automatically.
            Toast.makeText(mContext, getString(R.string.pay_charge_fail_remind_tip), Toast.LENGTH_LONG).show();
        }
    };
}
