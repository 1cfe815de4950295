/*
 * Shows the bound card's balance and lets the user pick a recharge amount of 50, 100, 200 or 300,
 * each of which opens PayActivity. onCreate reads an optional card number from the launching
 * intent, then initView binds the views and attaches one shared check listener to all four amount
 * buttons. The listener passes the chosen amount as the "data" extra and forwards the intent's
 * card number when it has one. The title closes the screen, and the right-hand button opens
 * PayActivity with no extras.
 */
package com.zenbeza.social.buscardpay.comm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.views.MutilineRadioGroup;

public class ChargeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mIvMenu;// 右边按钮

    private TextView mTvBalance;

    private MutilineRadioGroup mutilineRadioGroup;
    private RadioButton radioButton50;
    private RadioButton radioButton100;
    private RadioButton radioButton200;
    private RadioButton radioButton300;

    /**
     * Card number from the launching intent. It may stay null and is only forwarded to
     * PayActivity; the balance uses the number stored in Keeper.
     */
    private String cardNo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            cardNo = intent.getStringExtra("cardNo");
        }

        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_commcharge);

        mTvTitle = (TextView) findViewById(R.id.title_text);
        mTvTitle.setText(R.string.bus_recharge);
        mTvTitle.setOnClickListener(this);

        mIvMenu = (TextView) findViewById(R.id.sport_right_btn);
        mIvMenu.setOnClickListener(this);

        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        // This local shadows the field, so the balance shown is for Keeper's bound card, not for
        // the intent's card number.
        String cardNo = Keeper.getBindCardNo(this);
        mTvBalance.setText(Keeper.getKeyCardBalance(this, cardNo));

        mutilineRadioGroup = (MutilineRadioGroup) findViewById(R.id.money_group);

        radioButton50 = (RadioButton) findViewById(R.id.money_50);
        radioButton50.setOnCheckedChangeListener(onCheckedChangeListener);
        radioButton100 = (RadioButton) findViewById(R.id.money_100);
        radioButton100.setOnCheckedChangeListener(onCheckedChangeListener);
        radioButton200 = (RadioButton) findViewById(R.id.money_200);
        radioButton200.setOnCheckedChangeListener(onCheckedChangeListener);
        radioButton300 = (RadioButton) findViewById(R.id.money_300);
        radioButton300.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Initialised with the instance, before onCreate calls initView, so it is already set when the
     * buttons receive it.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A change to unchecked is ignored, so only selecting a button starts PayActivity.
            if (isChecked) {
                Intent intent = new Intent(mContext,PayActivity.class);
                // Fallback amount if a button id outside the four cases reaches the switch.
                int money = 50;
                switch (buttonView.getId()) {
                case R.id.money_50:
                    money = 50;
                    break;
                case R.id.money_100:
                    money = 100;
                    break;
                case R.id.money_200:
                    money = 200;
                    break;
                case R.id.money_300:
                    money = 300;
                    break;

                default:
                    break;
                }
                intent.putExtra("data", money);
                // Null or empty card numbers are not forwarded, so PayActivity then gets no cardNo
                // extra.
                if (cardNo != null && !cardNo.isEmpty()) {
                    intent.putExtra("cardNo", cardNo);
                }
                
                startActivity(intent);

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_text:
            finish();
            break;
        case R.id.sport_right_btn:
            Intent intent = new Intent(ChargeActivity.this,PayActivity.class);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

}
