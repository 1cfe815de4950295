package com.zenbeza.social.buscardpay.wuhantong;

import android.os.Bundle;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;

/**
 * Hosts the Wuhan load step (FragmentStep4), handing on this screen's extras ("todo", "paymentId",
 * "trade_amount", "trade_no") as the fragment's arguments; "out_trade_no" is the merchant order of the payment.
 */
public class ReChargeActivity extends BaseActivity {

    private String out_trade_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wuhantong_recharge);
        out_trade_no = getIntent().getStringExtra("out_trade_no");
        if (savedInstanceState == null) {
            FragmentStep4 step = new FragmentStep4();
            step.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(R.id.recharge_container, step).commit();
        }
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }
}
