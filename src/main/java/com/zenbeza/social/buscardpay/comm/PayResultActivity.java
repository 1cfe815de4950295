/*
 * Shows the success screen after card writing completes. Both the title tap and the back key open
 * ShowCardMsgActivity instead of going back to the payment screen.
 */
package com.zenbeza.social.buscardpay.comm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;

public class PayResultActivity extends BaseActivity implements View.OnClickListener
{
	private TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView()
	{
		setContentView(R.layout.activity_payresult);
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mTvTitle.setText("交易成功");
		mTvTitle.setOnClickListener(this);
	}

	@Override
	public void onBackPressed()
	{
		// super is not called and this activity is not finished, so the back key never closes this
		// screen itself.
		startActivity(new Intent(this, ShowCardMsgActivity.class));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_text:
			startActivity(new Intent(this, ShowCardMsgActivity.class));
			break;
		}
	}
}
