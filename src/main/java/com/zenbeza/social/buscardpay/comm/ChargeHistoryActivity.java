/*
 * Lists the recharge records for the card bound in Keeper. onCreate builds the view, then sends
 * one Volley GET for that card's history through the shared request queue. When the reply has
 * error code 0, its records are wrapped in MyAdapter and set on the list. Without a bound card, a
 * toast is shown and no request is made. Network errors are only logged and other codes are
 * ignored, so in those cases the list stays empty.
 */
package com.zenbeza.social.buscardpay.comm;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.RechargeHistoryResponse;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;

import java.util.List;

public class ChargeHistoryActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private ListView mListView;

    private static final String TAG = "ChargeHistoryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        getHistoryData();

    }

    private void initView() {
        setContentView(R.layout.activity_chargehistory);

        mTvTitle = (TextView) findViewById(R.id.title_text);
        mTvTitle.setText(R.string.deal_detail);
        mTvTitle.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.lv_history);
    }

    private void getHistoryData() {
        String cardNo = Keeper.getBindCardNo(this);
        // Null and empty card numbers both stop here, before any request is built.
        if (cardNo == null || cardNo.isEmpty()) {
            ToastUtil.showTextToast(mContext, R.string.empty_cardno);
            return;
        }

        // Asks for page 0 with a page size of 10000, so all records are expected in one reply.
        String url = "https://webapi.sns.example/ali/history?uid=" + HwApiUtil.suid + "&page=" + 0 + "&page_size=" + 10000 + "&cid="
                + cardNo;
        Log.e("zheng", url);

        GsonRequest<RechargeHistoryResponse> request = new GsonRequest<RechargeHistoryResponse>(Request.Method.GET, url,
                RechargeHistoryResponse.class, null, new Response.Listener<RechargeHistoryResponse>() {
                    @Override
                    public void onResponse(RechargeHistoryResponse response) {
                        int error_code = response.getError_code();
                        // Only code 0 fills the list; other codes leave the list without an
                        // adapter.
                        if (error_code == 0) {
                            List<RechargeHistoryResponse.Data> list = response.getData();
                            MyAdapter adapter = new MyAdapter(list);
                            mListView.setAdapter(adapter);

                            Log.e("zheng", String.valueOf(list));
                        }

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are logged only; the user sees an empty list.
                        Lug.i("zheng", error.toString());
                    }

                });

        // Caching is off, so each visit fetches fresh records; the tag lets queued requests be
        // cancelled by this name.
        request.setShouldCache(false);
        request.setTag("ChargeHistoryActivity");
        // A 10-second timeout with one retry. With a backoff multiplier of 1.0, Volley grows the
        // retry's timeout by 10000 × 1.0, to 20 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        SingleRequestManager.getInstance(mContext).addToRequestQueue(request);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_text:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Maps each history record to a row showing its amount, status and creation time.
     */
    private class MyAdapter extends BaseAdapter {

        private List<RechargeHistoryResponse.Data> list;

        public MyAdapter(List<RechargeHistoryResponse.Data> list) {
            super();
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null data list from the response is shown as an empty list instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and then reused; the ViewHolder kept in the tag avoids
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_history, null);
                viewHolder = new ViewHolder();
                viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                viewHolder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_createtime);
                viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            RechargeHistoryResponse.Data data = list.get(position);
            // The price is shown after a yen sign, exactly as getPRICE returns it.
            viewHolder.tvAmount.setText("\u00a5 " + data.getPRICE());
            int status = data.getTRADE_STATUS();
            // Status 100 is shown as success; any other code is appended to the failure text, e.g.
            // 101 becomes the failure string followed by 101.
            if (status == 100) {
                viewHolder.tvStatus.setText(R.string.trade_success);
            } else {
                viewHolder.tvStatus.setText(getString(R.string.trade_failure) + status);

            }

            viewHolder.tvCreateTime.setText(data.getCREATE_TIME());

            return convertView;
        }

        private class ViewHolder {
            public TextView tvStatus;
            public TextView tvCreateTime;
            public TextView tvAmount;

        }

    }
}
