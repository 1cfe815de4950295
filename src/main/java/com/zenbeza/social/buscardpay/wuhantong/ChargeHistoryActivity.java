/*
 * Lists the user's charge orders. onCreate binds the views and sends one signed GET query. A
 * successful response builds an adapter over the returned order list. Tapping a row opens
 * ChargeDetailActivity with that order's payment id as "pid". Pending requests carry TAG, so
 * onDestroy cancels them and closes the loading dialog.
 */
package com.zenbeza.social.buscardpay.wuhantong;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.buscardpay.wuhantong.bean.OrderQueryResult;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 武汉通交易历史
 */
public class ChargeHistoryActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private TextView mTvTitle;

    /**
     * Stays null until the first successful query. Until then the list has no adapter and so no
     * rows to tap.
     */
    private MyAdapter mAdapter;
    private Dialog mLoadingDialog;

    private static final String TAG = "ChargeHistoryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView must run first, because the response callback writes into mListView.
        getHistoryData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SingleRequestManager.getInstance(mContext).getRequestQueue().cancelAll(TAG);
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void initView() {
        // The content view is set inside initView, so it must come before the findViewById calls
        // below it.
        setContentView(R.layout.activity_chargehistory);
        mTvTitle = (TextView) findViewById(R.id.title_text);
        mTvTitle.setText(R.string.deal_detail);
        mTvTitle.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.lv_history);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after mAdapter was attached on a successful response, so
                // mAdapter is set whenever this runs.
                OrderQueryResult.Detail.Data data = (OrderQueryResult.Detail.Data) mAdapter.getItem(position);
                Intent intent = new Intent(ChargeHistoryActivity.this, ChargeDetailActivity.class);
                intent.putExtra("pid", data.getPayment_id());
                startActivity(intent);
            }
        });
    }

    private void getHistoryData() {
        String url = String.format("http://partner.buscard.example/qqzh_t_5208/interfaces/yxtOrderQuery.php?%s", HttpContent.getHttpGetRequestParams(getInitParams()));
        Log.e("debug", url);
        Class<OrderQueryResult> c = OrderQueryResult.class;
        final Dialog loadingDialog = (LoadingDialogUtil.createLoadingDialog(this, "正在查询...", false));
        mLoadingDialog = loadingDialog;
        GsonRequest request = new GsonRequest<OrderQueryResult>(Request.Method.GET, url, c, null, new Response.Listener<OrderQueryResult>() {

            @Override
            public void onResponse(OrderQueryResult response) {
                loadingDialog.dismiss();
                if (response != null) {
                    int resp_code = response.getResp_code();
                    if (resp_code == 0) {
                        OrderQueryResult.Detail detail = response.getResp_detail();
                        // A null order list is accepted, because the adapter then reports zero
                        // rows.
                        List<OrderQueryResult.Detail.Data> list = detail.getOrder_lists();

                        // Each response replaces the adapter rather than updating the old one.
                        mAdapter = new MyAdapter(list);
                        mListView.setAdapter(mAdapter);
                    }else {
                        ToastUtil.showTextToast(mContext, "错误" + resp_code);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtil.showTextToast(mContext, error.toString());
                Log.e("debug", "error:" + error.toString());
            }
        });

        request.setShouldCache(false);//不需要缓存
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                1, 1.0f));
        SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
    }

    /**
     * Signs the four parameters in alphabetical order with the same scheme as the detail screen,
     * but without payment_id.
     */
    private Map<String, String> getInitParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        String identifid = HwApiUtil.suid;
        map.put("identifid", identifid);
        String noncestr = StringUtil.getRandomString(8);
        map.put("noncestr", noncestr);
        String partner = "5208";
        map.put("partner", partner);
        String timestamp = System.currentTimeMillis() / 1000 + "";
        map.put("timestamp", timestamp);
        String stringA = "identifid=" + identifid + "&noncestr=" + noncestr + "&partner=" + partner + "&timestamp=" + timestamp;
        String stringSignTemp = stringA + "&signkey=YOUR_SIGN_KEY";
        String sign = StringUtil.getMD5Str(stringSignTemp);
        map.put("sign", sign);
        return map;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_text:
                finish();
                break;
        }
    }

    private class MyAdapter extends BaseAdapter {
        private List<OrderQueryResult.Detail.Data> list;

        public MyAdapter(List<OrderQueryResult.Detail.Data> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows instead of an exception.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, because orders carry no numeric id used
            // here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the views cached in their ViewHolder tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_history, null);
                viewHolder = new ViewHolder();
                viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                viewHolder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_createtime);
                viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();

            OrderQueryResult.Detail.Data data = list.get(position);

            // The fee is in hundredths, so 1250 displays as "¥ 12.5".
            viewHolder.tvAmount.setText("¥ " + data.getTotal_fee() / 100.0);

            int status = data.getOrder_state();
            // Uses the same state codes as the detail screen. An unknown code leaves the status
            // text of whatever order this recycled row showed before.
            switch (status) {
                case 0:
                    viewHolder.tvStatus.setText("订单已支付，但未圈存");
                    break;
                case 1:
                    viewHolder.tvStatus.setText(R.string.trade_success);
                    break;
                case 2:
                    viewHolder.tvStatus.setText("支付/圈存订单确认失败，可重试圈存");
                    break;
                case 3:
                    viewHolder.tvStatus.setText("支付/圈存订单需要确认");
                    break;
                case 4:
                    viewHolder.tvStatus.setText("其他错误");
                    break;
                case 5:
                    viewHolder.tvStatus.setText("订单已退款");
                    break;
                case 6:
                    viewHolder.tvStatus.setText("订单退款中");
                    break;
                case 7:
                    viewHolder.tvStatus.setText("订单退款失败");
                    break;
            }
            // The pay time is shown in the create-time field.
            viewHolder.tvCreateTime.setText(data.getPay_time());

            return convertView;
        }

        /**
         * Caches a row's three text views so getView avoids repeated lookups.
         */
        private class ViewHolder {
            public TextView tvStatus;
            public TextView tvCreateTime;
            public TextView tvAmount;

        }
    }
}
