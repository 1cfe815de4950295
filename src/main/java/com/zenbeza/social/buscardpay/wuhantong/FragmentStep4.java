/*
 * Runs a transit card top-up as one chain of network calls and card exchanges, with each step
 * starting the next from its success callback. The chain starts by getting a payment ID (or taking
 * one from the fragment arguments), then reads the card over BLE. Next, writeInit gets card
 * commands from the server, and BleTianyuTask sends them to the card; writeApply uploads the
 * card's replies and gets the next batch; writeUpload reports the final replies. Any write code
 * other than "00" leads to a verification exchange through sendOrderVerify and orderFailedVerify.
 * The steps share the order and command fields below plus the static card fields in WhtConst.
 * Failures open a dialog that offers either a refund or a retry of the failed step.
 */
package com.zenbeza.social.buscardpay.wuhantong;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.bracelet.bletask.EmptyBleCallBackImpl;
import com.zenbeza.charge.shenzhentong.BleReadAllCardInfoTask;
import com.zenbeza.charge.shenzhentong.CardInfo;
import com.zenbeza.charge.tianyu.BleTianyuTask;
import com.zenbeza.hw.bleservice.util.Helper;
import com.zenbeza.social.R;
import com.zenbeza.social.buscardpay.wuhantong.bean.OrderRefundResult;
import com.zenbeza.social.buscardpay.wuhantong.bean.OrderVerifyResult;
import com.zenbeza.social.buscardpay.wuhantong.bean.PaymentIdResult;
import com.zenbeza.social.buscardpay.wuhantong.bean.WriteInitResult;
import com.zenbeza.social.buscardpay.wuhantong.bean.WriteUploadResult;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Must be hosted by a ReChargeActivity, because getParams casts getActivity() to that type to read
 * the outside trade number.
 */
public class FragmentStep4 extends Fragment {

    /**
     * Every request is tagged with this value, and onDetach cancels by the same literal text, so
     * pending requests are dropped when the fragment leaves its activity.
     */
    private static final String TAG = "FragmentStep4";
    private TextView mTvWarning;
    /**
     * Set by getPaymentId or from the arguments, then sent as payment_id in the init, apply,
     * upload, verify and refund requests.
     */
    private String paymentId;
    /**
     * Amount string from the order; it is signed into each request, used as the refund fee, and
     * parsed as an int and added to the stored balance after a successful write.
     */
    private String trade_amount;
    /**
     * Trade number given by the init response, or by the arguments in the verify case; it is used
     * only by getApplyParams.
     */
    private String trade_no;
    /**
     * Commands from the init response, kept so that a failed BLE exchange can resend the same
     * list.
     */
    private String[] initApdus;
    /**
     * Card replies to the init commands; writeApply uploads them, and its retry dialog uploads
     * them again.
     */
    private String[] writeApplyApdus;
    /**
     * Commands from the apply response, kept so that applyCallBack's retry resends them.
     */
    private String[] writeApplyReturnApdus;
    /**
     * Card replies to the apply commands; writeUpload sends them, and its retry dialog sends them
     * again.
     */
    private String[] writeUploadApdus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The warning TextView is the only status display, and every later step writes its
        // progress or error into it.
        View inflate = inflater.inflate(R.layout.fragment_wuhantong04, null);
        mTvWarning = (TextView) inflate.findViewById(R.id.tvWarning);

        Bundle arguments = getArguments();
        if (arguments == null) {
            getPaymentId();
        } else {
            // The default of 1 applies when the key is absent; any value other than 1, 2 or 3
            // starts no step, so the screen stays idle.
            int todo = arguments.getInt("todo", 1);
            switch (todo) {
                case 1:
                    getPaymentId();
                    break;
                case 2:
                    //已有支付ID,直接圈存初始化
                    paymentId = arguments.getString("paymentId");
                    trade_amount = arguments.getString("trade_amount");

                    Log.e("zheng", "" + trade_amount);
                    // Goes straight to the card read and init, skipping getPaymentId, so the
                    // caller must supply both paymentId and trade_amount.
                    readCard(false);
                    break;
                case 3:
                    //已有订单,进行圈存失败校验
                    paymentId = arguments.getString("paymentId");
                    trade_no = arguments.getString("trade_no");
                    trade_amount = arguments.getString("trade_amount");
                    // Passing true makes the card read lead to sendOrderVerify instead of
                    // writeInit, so no new write is attempted for this existing order.
                    readCard(true);
                    break;

                default:
                    break;
            }
        }


        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels this fragment's in-flight requests, so a late response cannot run callbacks that
        // use getActivity() after detach.
        SingleRequestManager.getInstance(getActivity()).getRequestQueue().cancelAll("FragmentStep4");
    }

    private void getPaymentId() {
        // Builds a GET URL whose query comes from getParams; because the nonce and timestamp
        // differ each time, every call produces a new, freshly signed URL.
        String url = "http://recharge-api.example/qqzh_t_5208/interfaces/wxTransIdGetByOutid.php?"
                + HttpContent.getHttpGetRequestParams(getParams());
        Log.e("zheng", url);
        GsonRequest<PaymentIdResult> request = new GsonRequest<>(Request.Method.GET, url, PaymentIdResult.class,
                null, new Response.Listener<PaymentIdResult>() {
            @Override
            public void onResponse(PaymentIdResult response) {
                int code = response.getResp_code();
                // Only code 0 with hasOrder equal to 1 moves the flow on; codes 0 (without an
                // order), 1, 2, 3 and 11 show a message, and any other code leaves the text
                // unchanged.
                if (code == 0) {
                    PaymentIdResult.Detail resp_detail = response.getResp_detail();
                    if (resp_detail.getHasOrder() == 1) {
                        paymentId = resp_detail.getPayment_id();
                        // The cash fee is turned into a string here, so for cash_fee 100
                        // trade_amount becomes "100"; later steps sign it in that form and
                        // parseInt it.
                        trade_amount = resp_detail.getCash_fee() + "";
                        readCard(false);

                    } else {
                        mTvWarning.setText("获取支付订单号:订单不存在");
                    }
                } else if (code == 1) {
                    mTvWarning.setText("获取支付订单号:用户不存在");
                } else if (code == 2) {
                    mTvWarning.setText("获取支付订单号:参数为空");
                } else if (code == 3) {
                    mTvWarning.setText("获取支付订单号:加密校验失败");
                } else if (code == 11) {
                    mTvWarning.setText("获取支付订单号:系统错误");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error here only shows a toast; unlike later steps, it offers no retry
                // or refund dialog.
                ToastUtil.showTextToast(getActivity(), error.toString());
                Log.e("zheng", "error:" + error.toString());
            }
        });
        // Caching is off because each request carries a new nonce and timestamp and has to reach
        // the server.
        request.setShouldCache(false);
        request.setTag(TAG);
        // Volley retry policy with a 10 second timeout, one retry and a backoff multiplier of 1.0,
        // so both attempts wait up to 10 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        SingleRequestManager.getInstance(getActivity()).addToRequestQueue(request);

    }


    /**
     * 读卡:卡号和余额存入WhtConst,然后圈存初始化(或圈存失败校验)
     */
    private void readCard(final boolean verify) {
        // Reads card number and balance over BLE; the results go into the static WhtConst fields
        // that getInitParams and getApplyParams read later.
        new BleReadAllCardInfoTask(getActivity(), new EmptyBleCallBackImpl() {
            @Override
            public void onFinish(Object result) {
                CardInfo card = (CardInfo) result;
                // the read gives the card's one number (hex); the print number is its decimal
                WhtConst.logicNumber = card.cardNo;
                // The same card number is used as both logic and physic number, so those two
                // request parameters always carry equal values.
                WhtConst.physicNumber = card.cardNo;
                WhtConst.printNumber = "" + Long.parseLong(card.cardNo, 16);
                // The balance is cast to int and sent as left_amount; writeUpload later adds the
                // trade amount to this stored value.
                WhtConst.balance = (int) card.balance;
                // The verify flag chooses the next step: true runs the verification exchange for
                // an existing order, false starts a new write with writeInit.
                if (verify) {
                    sendOrderVerify();
                } else {
                    writeInit(paymentId);
                }
            }

            @Override
            public void onFailed(Object error) {
                mTvWarning.setText("卡片读取失败");
                // A failed read offers refund or a retry that rereads with the same verify flag.
                showErrorDialog("卡片读取失败", new Runnable() {
                    @Override
                    public void run() {
                        readCard(verify);
                    }
                });
            }
        }).work();
    }

    /**
     * 获取支付订单号请求参数
     */
    private Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();


        // An 8-character random nonce; together with the second-based timestamp it makes every
        // signed URL different.
        String nonce_str = StringUtil.getRandomString(8);
        params.put("noncestr", nonce_str);

        String out_trade_no = ((ReChargeActivity) getActivity()).getOut_trade_no();
        params.put("out_trade_no", out_trade_no);

        String partnerid = "5208";
        params.put("partner", partnerid);

        // Timestamp in whole seconds, e.g. 1700000000123 ms becomes "1700000000".
        String timestamp = (System.currentTimeMillis() / 1000) + "";
        params.put("timestamp", timestamp);

        // The signed text lists the parameters in alphabetical key order as key=value pairs joined
        // by "&", then appends the sign key; the server must build the same string, so adding a
        // parameter means adding it here in the same place.
        String signStr =
                "noncestr=" + nonce_str +
                        "&out_trade_no=" + out_trade_no +
                        "&partner=" + partnerid +
                        "&timestamp=" + timestamp +
                        "&signkey=" + "YOUR_SIGN_KEY";
        // The MD5 of that string is sent as the sign parameter, next to the plain values it
        // covers.
        String sign = StringUtil.getMD5Str(signStr);
        params.put("sign", sign);

        return params;
    }


    /**
     * 接收支付ID后上传服务器请求writeInit
     */

    private void writeInit(final String paymengId) {

        // The URL takes payment_id from the paymentId field through getInitParams; the method
        // argument is only handed on to the retry callbacks.
        String url = "http://recharge-api.example/qqzh_t_5208/interfaces/writeInit.php?"
                + HttpContent.getHttpGetRequestParams(getInitParams());
        Log.e("zheng", url);
        GsonRequest<WriteInitResult> request = new GsonRequest<>(Request.Method.GET, url, WriteInitResult.class,
                null, new Response.Listener<WriteInitResult>() {
            @Override
            public void onResponse(WriteInitResult response) {
                int code = response.getResp_code();
                if (code == 0) {
                    WriteInitResult.Detail detail = response.getResp_detail();
                    // Keeps the trade number that getApplyParams signs into the apply, upload and
                    // verify requests.
                    trade_no = detail.getTrade_no();
                    String downAPDUStr = detail.getApdus();

                    // The apdus field is a packed hex string, and parseDownAPDU splits it into
                    // separate commands ordered by their sequence numbers.
                    initApdus = parseDownAPDU(downAPDUStr);

                    // Sends the init commands to the card; mBleCallBack handles the replies and
                    // starts writeApply.
                    new BleTianyuTask(initApdus, getActivity(), mBleCallBack).work();
                } else {
                    // A nonzero code shows the code and offers refund or a retry of writeInit with
                    // the same payment ID.
                    mTvWarning.setText("圈存初始化错误:" + code);
                    showErrorDialog("圈存初始化错误", new Runnable() {
                        @Override
                        public void run() {
                            writeInit(paymengId);
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error shows the error text as a toast and then offers the same
                // refund-or-retry dialog.
                ToastUtil.showTextToast(getActivity(), error.toString());
                showErrorDialog("圈存初始化错误", new Runnable() {
                    @Override
                    public void run() {
                        writeInit(paymengId);
                    }
                });
                Log.e("zheng", "error:" + error.toString());
            }
        });
        request.setShouldCache(false);
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        SingleRequestManager.getInstance(getActivity()).addToRequestQueue(request);


    }

    /**
     * 圈存初始化请求参数
     */
    private Map<String, String> getInitParams() {
        // Reads the card fields that readCard stored, so it must run after a successful read.
        Map<String, String> params = new HashMap<>();

        String card_no = WhtConst.logicNumber;
        params.put("card_no", card_no);

        String identifid = HwApiUtil.suid;
        params.put("identifid", identifid);

        String left_amount = WhtConst.balance + "";
        params.put("left_amount", left_amount);

        String noncestr = StringUtil.getRandomString(8);
        params.put("noncestr", noncestr);

        String partner = "5208";
        params.put("partner", partner);

        String payment_id = paymentId;
        params.put("payment_id", payment_id);

        String physic_no = WhtConst.physicNumber;
        params.put("physic_no", physic_no);

        String print_no = WhtConst.printNumber;
        params.put("print_no", print_no);

        String timestamp = (System.currentTimeMillis() / 1000) + "";
        params.put("timestamp", timestamp);

        params.put("trade_amount", trade_amount);

        // The sign text follows alphabetical key order, from card_no to trade_amount, then appends
        // the sign key before hashing with MD5.
        String sign = "card_no=" + card_no +
                "&identifid=" + identifid +
                "&left_amount=" + left_amount +
                "&noncestr=" + noncestr +
                "&partner=" + partner +
                "&payment_id=" + payment_id +
                "&physic_no=" + physic_no +
                "&print_no=" + print_no +
                "&timestamp=" + timestamp +
                "&trade_amount=" + trade_amount +
                "&signkey=" + "YOUR_SIGN_KEY";
        String signStr = StringUtil.getMD5Str(sign);
        params.put("sign", signStr);
        return params;
    }

    /**
     * 解析服务器下发的APDU数据,每条由序号、长度和内容组成
     */
    private String[] parseDownAPDU(String downAPDUStr) {
        // Each byte takes two hex characters, so byte index i in the array matches character index
        // 2*i in downAPDUStr.
        byte[] downAPDU = Helper.hexToBytesArray(downAPDUStr);
        // Byte 2 holds the number of commands and sets the size of the returned array.
        int downAPDUNum = downAPDU[2];
        String[] returnApdu = new String[downAPDUNum];
        // The first command's sequence number is at byte 8, its length at byte 9, and its data
        // starts at byte 10.
        int dataLen = downAPDU[9];
        int offset = 8 + 2;
        // Cuts the first command's data as hex; with length 3 this takes characters 20 to 26,
        // which are bytes 10 to 12.
        String tempStr = downAPDUStr.substring(10 * 2, (10 + dataLen) * 2);
        // Commands are placed by sequence number minus one, so they come back in sequence order
        // whatever their order in the data; a sequence number outside 1 to count throws.
        returnApdu[downAPDU[8] - 1] = tempStr;
        Log.i("zheng", returnApdu[0]);

        for (int j = 1; j < downAPDUNum; j++) {
            // Steps past the previous data plus one more byte. Example: first data of 3 bytes at
            // bytes 10 to 12 gives offset 14, byte 14 is the sequence number, byte 15 the length,
            // and data starts at 16.
            offset = offset + dataLen + 1;
            // Each later command is read as sequence byte, length byte, then data, with one byte
            // skipped between the end of one command's data and the next sequence byte.
            dataLen = downAPDU[offset + 1];
            offset = offset + 2;
            tempStr = downAPDUStr.substring((offset) * 2, (offset + dataLen) * 2);
            returnApdu[downAPDU[offset - 2] - 1] = tempStr;
            Log.i("zheng", returnApdu[downAPDU[offset - 2] - 1]);
        }
        return returnApdu;
    }

    /**
     * 圈存申请:上传初始化写卡结果,获取申请APDU
     */
    private void writeApply(String[] datas) {
        // Uploads the card's replies to the init commands, packed by encodeUpAPDU with type "01".
        String url = "http://recharge-api.example/qqzh_t_5208/interfaces/writeApply.php?"
                + HttpContent.getHttpGetRequestParams(getApplyParams(datas, "01"));
        Log.e("zheng", url);
        GsonRequest<WriteInitResult> request = new GsonRequest<>(Request.Method.GET, url, WriteInitResult.class,
                null, new Response.Listener<WriteInitResult>() {
            @Override
            public void onResponse(WriteInitResult response) {
                // A null response does nothing, so the flow stops without a message.
                if (response != null) {
                    int code = response.getResp_code();
                    if (code == 0) {
                        WriteInitResult.Detail detail = response.getResp_detail();
                        String downAPDUStr = detail.getApdus();
                        // The response uses the same packed command format as the init response
                        // and is parsed the same way.
                        writeApplyReturnApdus = parseDownAPDU(downAPDUStr);
                        // Sends the apply commands to the card; applyCallBack takes the replies on
                        // to writeUpload.
                        new BleTianyuTask(writeApplyReturnApdus, getActivity(), applyCallBack).work();
                        Log.e("zheng", new Gson().toJson(response));
                    } else {
                        mTvWarning.setText("圈存申请错误:" + response.getResp_msg());
                        showErrorDialog("圈存申请请求失败", new Runnable() {
                            @Override
                            public void run() {
                                // The retry uploads the stored init replies again, which were kept
                                // in writeApplyApdus by mBleCallBack.
                                writeApply(writeApplyApdus);
                            }
                        });
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mTvWarning.setText("圈存申请失败");
                showErrorDialog("圈存申请请求失败", new Runnable() {
                    @Override
                    public void run() {
                        writeApply(writeApplyApdus);
                    }
                });
            }
        });
        request.setShouldCache(false);
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        SingleRequestManager.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Shared by writeApply (type "01"), writeUpload (type "02") and orderFailedVerify (type "02");
     * it packs the given card replies into the apdus parameter and signs all fields.
     */
    private Map<String, String> getApplyParams(String[] applyDatas, String s) {
        Map<String, String> params = new HashMap<>();

        String card_no = WhtConst.logicNumber;
        params.put("card_no", card_no);

        String identifid = HwApiUtil.suid;
        params.put("identifid", identifid);

        String physic_no = WhtConst.physicNumber;
        params.put("physic_no", physic_no);

        String print_no = WhtConst.printNumber;
        params.put("print_no", print_no);

        params.put("trade_amount", trade_amount);

        String left_amount = WhtConst.balance + "";
        params.put("left_amount", left_amount);

        params.put("trade_no", trade_no);

        // The type code is the first byte of the packed string, so the server can tell which stage
        // the replies belong to.
        String apdus = encodeUpAPDU(applyDatas, s);
        //上传APDUs
        params.put("apdus", apdus);

        String payment_id = paymentId;
        params.put("payment_id", payment_id);

        String timestamp = (System.currentTimeMillis() / 1000) + "";
        params.put("timestamp", timestamp);

        String noncestr = StringUtil.getRandomString(8);
        params.put("noncestr", noncestr);

        String partner = "5208";
        params.put("partner", partner);


        // The sign text again lists keys in alphabetical order, starting with apdus and ending
        // with trade_no, then appends the sign key before hashing.
        String sign = "apdus=" + apdus +
                "&card_no=" + card_no +
                "&identifid=" + identifid +
                "&left_amount=" + left_amount +
                "&noncestr=" + noncestr +
                "&partner=" + partner +
                "&payment_id=" + payment_id +
                "&physic_no=" + physic_no +
                "&print_no=" + print_no +
                "&timestamp=" + timestamp +
                "&trade_amount=" + trade_amount +
                "&trade_no=" + trade_no +
                "&signkey=" + "YOUR_SIGN_KEY";
        String signStr = StringUtil.getMD5Str(sign);
        params.put("sign", signStr);
        return params;
    }

    /**
     * 把APDU转化成服务器需要的格式
     *
     * @param writeApplyApdus
     */
    private String encodeUpAPDU(String[] writeApplyApdus, String type) {
        // Output format: type, count, a 4-byte little-endian total length, then each entry as a
        // length byte followed by its hex data.
        String sendApduStr = type;
        // The count is written as two hex digits, e.g. 2 entries give "02".
        sendApduStr += String.format("%02X", writeApplyApdus.length);
        int hexOffset = 0;
        String tempStrApduStr = "";
        // hexOffset adds up hex characters, so half of it is the number of data bytes.
        for (String temp : writeApplyApdus) {
            int len = temp.length();
            hexOffset += len;
            // Each entry's byte length is half its hex length, e.g. "CCDDEE" has 6 characters,
            // which gives 3 and is written as "03".
            len /= 2;
            tempStrApduStr += String.format("%02X", len);
            tempStrApduStr += temp;
        }
        // The total length covers all data bytes plus one length byte per entry. For "AABB" and
        // "CCDDEE" that is 5 + 2 = 7, written as "00000007".
        String lengthStr = String.format("%08X", hexOffset / 2 + writeApplyApdus.length);
        // Reverses the four byte pairs into little-endian, so "00000007" becomes "07000000"; the
        // full output for type "01" is then "010207000000" followed by "02AABB03CCDDEE".
        StringBuffer sb = new StringBuffer();
        sb.append(lengthStr.substring(6, 8));
        sb.append(lengthStr.substring(4, 6));
        sb.append(lengthStr.substring(2, 4));
        sb.append(lengthStr.substring(0, 2));
        sendApduStr += sb.toString();

        sendApduStr += tempStrApduStr;
        return sendApduStr;
    }


    /**
     * 圈存数据上传服务器
     *
     * @param datas
     */
    private void writeUpload(String[] datas) {
        // Sends the card's replies to the apply commands with type "02"; the write_code in the
        // response decides between success and verification.
        String url = "http://recharge-api.example/qqzh_t_5208/interfaces/writeUpload.php?"
                + HttpContent.getHttpGetRequestParams(getApplyParams(datas, "02"));
        Log.e("zheng", url);

        GsonRequest<WriteUploadResult> request = new GsonRequest<>(Request.Method.GET, url, WriteUploadResult.class,
                null, new Response.Listener<WriteUploadResult>() {
            @Override
            public void onResponse(WriteUploadResult response) {
                if (response != null) {
                    int code = response.getResp_code();
                    if (code == 0) {
                        WriteUploadResult.Detail detail = response.getResp_detail();
                        String write_code = detail.getWrite_code();
                        // "00" means success, and it is the only code that updates the stored
                        // balance; the other codes only change the message text.
                        if ("00".equals(write_code)) {
                            mTvWarning.setText("圈存成功!!");
                            // Adds the parsed trade amount to the cached balance, e.g. 500 plus
                            // "100" gives 600; a non-numeric amount would throw here.
                            WhtConst.balance += Integer.parseInt(trade_amount);
                        } else if ("DF".equals(write_code)) {
                            mTvWarning.setText("圈存失败!!");
                        } else if ("F0".equals(write_code)) {
                            mTvWarning.setText("待确认,请调用圈存失败校验接口!!");
                        } else {
                            mTvWarning.setText("圈存失败!!");
                        }
                        // Any code other than "00" starts the verification exchange with the card
                        // and server to settle the result.
                        if (!"00".equals(write_code)) {
                            sendOrderVerify();
                        }
                        Log.e("zheng", new Gson().toJson(response));
                    } else {
                        // A nonzero response code offers refund or re-sending the stored apply
                        // replies from writeUploadApdus.
                        showErrorDialog("圈存上报失败", new Runnable() {
                            @Override
                            public void run() {
                                writeUpload(writeUploadApdus);
                            }
                        });
                        ToastUtil.showTextToast(getActivity(), "错误" + code);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                showErrorDialog("圈存上报失败", new Runnable() {
                    @Override
                    public void run() {
                        writeUpload(writeUploadApdus);
                    }
                });
                Log.e("zheng", "error:" + error.toString());
            }
        });
        request.setShouldCache(false);
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        SingleRequestManager.getInstance(getActivity()).addToRequestQueue(request);
    }


    /**
     * Handles the card's replies to the init commands; on success their String[] result becomes
     * the input to writeApply.
     */
    private BleCallBack mBleCallBack = new BleCallBack() {

        @Override
        public void onStart(Object startObject) {
            mTvWarning.setText("圈存初始化开始");
        }

        @Override
        public void onFailed(Object error) {
            mTvWarning.setText("圈存初始化失败");
            showErrorDialog("圈存初始化写入失败", new Runnable() {
                @Override
                public void run() {
                    // The retry resends the stored initApdus through this same callback, so it can
                    // repeat as often as the user chooses.
                    new BleTianyuTask(initApdus, getActivity(), mBleCallBack).work();
                }
            });
        }

        @Override
        public void onFinish(Object result) {
            // A null result leaves the message and state unchanged, and no request is sent.
            if (result != null) {
                mTvWarning.setText("圈存初始化成功");
                writeApplyApdus = (String[]) result;
                writeApply(writeApplyApdus);
                for (String temp : writeApplyApdus) {
                    Log.i("zheng", temp);
                }
            }

        }
    };

    /**
     * Handles the card's replies to the apply commands; on success they are stored and sent on to
     * writeUpload.
     */
    private BleCallBack applyCallBack = new BleCallBack() {

        @Override
        public void onStart(Object startObject) {
            mTvWarning.setText("圈存申请开始");
        }

        @Override
        public void onFailed(Object error) {
            mTvWarning.setText("圈存申请失败");
            showErrorDialog("圈存申请写入失败", new Runnable() {
                @Override
                public void run() {
                    // The retry resends the stored apply commands through this callback.
                    new BleTianyuTask(writeApplyReturnApdus, getActivity(), applyCallBack).work();
                }
            });
        }

        @Override
        public void onFinish(Object result) {
            if (result != null) {
                mTvWarning.setText("圈存申请成功");
                writeUploadApdus = (String[]) result;
                writeUpload(writeUploadApdus);
                for (String temp : writeUploadApdus) {
                    Log.i("zheng", temp);
                }
            }

        }
    };

    /**
     * Handles the card's replies to the fixed verification commands and sends them on to
     * orderFailedVerify.
     */
    private BleCallBack verifyCallBack = new BleCallBack() {

        @Override
        public void onStart(Object startObject) {
            mTvWarning.setText("圈存校验开始");
        }

        @Override
        public void onFailed(Object error) {
            // A failed verification exchange only updates the message; no retry or refund dialog
            // is shown on this path.
            mTvWarning.setText("圈存校验失败");
        }

        @Override
        public void onFinish(Object result) {
            if (result != null) {
                String[] writeVerifyApdus = (String[]) result;
                orderFailedVerify(writeVerifyApdus);
                for (String temp : writeVerifyApdus) {
                    Log.i("zheng", temp);
                }
            }

        }
    };

    /**
     * Sends a fixed command list that does not depend on the order, then uploads the card's
     * replies for the server to check.
     */
    private void sendOrderVerify() {
        String[] requestApdu = new String[]{"00A40000021001",
                "0020000003123456",
                "00B095001F",
                "805C000204",
                "00B201C417",
                "805001020B0100000000102700001298",
                "805000020B0100000000102700001298"};
        // verifyCallBack gets the replies and calls orderFailedVerify, which also uses trade_no,
        // so that must already be set.
        new BleTianyuTask(requestApdu, getActivity(), verifyCallBack).work();
    }


    //圈存失败校验
    private void orderFailedVerify(String[] datas) {
        // Reuses getApplyParams with type "02", so the card fields, trade number and amount are
        // signed the same way as in writeUpload.
        String url = "http://recharge-api.example/qqzh_t_5208/interfaces/orderFailedVerify.php?"
                + HttpContent.getHttpGetRequestParams(getApplyParams(datas, "02"));
        Log.e("zheng", url);

        GsonRequest<OrderVerifyResult> request = new GsonRequest<>(Request.Method.GET, url, OrderVerifyResult.class,
                null, new Response.Listener<OrderVerifyResult>() {
            @Override
            public void onResponse(OrderVerifyResult response) {
                if (response != null) {
                    int code = response.getResp_code();
                    if (code == 0) {
                        OrderVerifyResult.Detail detail = response.getResp_detail();
                        String verifyResultStr = detail.getVerify_result();
                        // Result "01" is success, "02" failure and "03" pending; any other value
                        // is shown as failure.
                        if ("01".equals(verifyResultStr)) {
                            mTvWarning.setText("圈存成功!!");
                        } else if ("02".equals(verifyResultStr)) {
                            mTvWarning.setText("圈存失败!!");
                        } else if ("03".equals(verifyResultStr)) {
                            mTvWarning.setText("卡片交易结果待确认!!");
                        } else {
                            mTvWarning.setText("圈存失败!!");
                        }
                        Log.e("zheng", new Gson().toJson(response));
                    } else {
                        // A nonzero code or transport error here only shows a toast, and no
                        // further step runs.
                        ToastUtil.showTextToast(getActivity(), "错误" + code);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showTextToast(getActivity(), "error");
                Log.e("zheng", "error" + error.getMessage());
            }
        });
        request.setShouldCache(false);
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        SingleRequestManager.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Created when the fragment object is built and bound to that thread's Looper, so retries
     * posted through it run later on that thread, after the click handler finishes.
     */
    private Handler handler = new Handler();

    /**
     * Asks the server to refund the order's trade_amount for paymentId; the loading dialog is
     * dismissed in both the success and error callbacks.
     */
    private void orderRefund() {
        final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(getActivity(), "退款中...", false);
        String url = "http://recharge-api.example/qqzh_t_5208/interfaces/orderRefund.php?"
                + HttpContent.getHttpGetRequestParams(getRefundParams());
        Log.e("zheng", url);

        GsonRequest<OrderRefundResult> request = new GsonRequest<>(Request.Method.GET, url, OrderRefundResult.class,
                null, new Response.Listener<OrderRefundResult>() {
            @Override
            public void onResponse(OrderRefundResult response) {
                int code = response.getResp_code();
                loadingDialog.dismiss();
                if (response != null) {
                    if (code == 0) {
                        OrderRefundResult.Detail detail = response.getResp_detail();
                        // Only a refund_ok of "1" counts as refunded and changes the warning text;
                        // any other value only shows a failure toast.
                        if ("1".equals(detail.getRefund_ok())) {
                            ToastUtil.showTextToast(getActivity(), "退款完成!");
                            mTvWarning.setText("已退款!");
                        } else {
                            ToastUtil.showTextToast(getActivity(), "退款失败!");
                        }
                        Log.e("zheng", new Gson().toJson(response));
                    } else {
                        ToastUtil.showTextToast(getActivity(), "错误:" + response.getResp_msg());
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtil.showTextToast(getActivity(), "error!");
                Log.e("zheng", "error:" + error.getMessage());
            }
        });
        request.setShouldCache(false);
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        SingleRequestManager.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Signs only the fields needed for a refund, in alphabetical key order, with refund_fee set to
     * trade_amount.
     */
    private Map<String, String> getRefundParams() {
        Map<String, String> params = new HashMap<>();


        String identifid = HwApiUtil.suid;
        params.put("identifid", identifid);

        String noncestr = StringUtil.getRandomString(8);
        params.put("noncestr", noncestr);

        String partner = "5208";
        params.put("partner", partner);

        String payment_id = paymentId;
        params.put("payment_id", payment_id);


        String timestamp = (System.currentTimeMillis() / 1000) + "";
        params.put("timestamp", timestamp);

        String refund_fee = trade_amount;
        params.put("refund_fee", refund_fee);

        String signStr =
                "identifid=" + identifid +
                        "&noncestr=" + noncestr +
                        "&partner=" + partner +
                        "&payment_id=" + payment_id +
                        "&refund_fee=" + refund_fee +
                        "&timestamp=" + timestamp +
                        "&signkey=" + "YOUR_SIGN_KEY";
        String sign = StringUtil.getMD5Str(signStr);
        params.put("sign", sign);

        return params;
    }

    /**
     * The shared failure dialog for all steps: the refund button calls orderRefund, and the retry
     * button posts the given step to the handler.
     */
    private void showErrorDialog(String title, final Runnable runnable) {
        final CommentRemindDialog myDialog = new CommentRemindDialog(getActivity());

        myDialog.setTitle_text(title);
        myDialog.setRemind_text("是否重试?");
        // The positive button is labelled as refund and the negative one as retry, so
        // setOkListener refunds and setCancelListener retries.
        myDialog.setYes("退款");
        myDialog.setNo("重试");
        myDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderRefund();
                myDialog.dismiss();
            }
        });
        myDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting through the handler runs the retry on a later turn of the loop, after
                // this dialog is dismissed.
                handler.post(runnable);
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }
}
