/*
 * Shows a body fat screen: it inflates its layout, sets the title bar's back text and left button
 * listener, and keeps references to ten value text views. onClick closes the screen when the
 * clicked view's id is back_tv; the lifecycle overrides only call super.
 */
package com.zenbeza.social.sport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.views.TitleView;

public class BodyFatActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_tizong_value;
	private TextView tv_bmi_value;
	private TextView tv_zhifang_value;
	private TextView tv_jirou_value;
	private TextView tv_gutou_value;
	private TextView tv_water_value;
	private TextView tv_nianlin_value;
	private TextView tv_neizang_value;
	private TextView tv_daixie_value;
	private TextView tv_danbaizhi_value;

	private TitleView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_fat);
		initView();
	}

	private void initView() {
		// The title bar's back text shows the body fat label, and the right button's background
		// drawable is cleared.
		titleView = (TitleView) findViewById(R.id.body_fat_title);
		titleView.setBackBtnText(getString(R.string.body_fat));
		titleView.setRightBtnBackgroudDrawable(null);
		// This activity is the left button listener, so clicks are routed to onClick below.
		titleView.setLeftBtnListener(this);

		// Each field below is looked up once here and must exist in activity_body_fat, or later
		// use would hit null.
		tv_tizong_value = (TextView) findViewById(R.id.tv_tizong_value);
		tv_bmi_value = (TextView) findViewById(R.id.tv_bmi_value);
		tv_zhifang_value = (TextView) findViewById(R.id.tv_zhifang_value);
		tv_jirou_value = (TextView) findViewById(R.id.tv_jirou_value);
		tv_gutou_value = (TextView) findViewById(R.id.tv_gutou_value);
		tv_water_value = (TextView) findViewById(R.id.tv_water_value);
		tv_nianlin_value = (TextView) findViewById(R.id.tv_nianlin_value);
		tv_neizang_value = (TextView) findViewById(R.id.tv_neizang_value);
		tv_daixie_value = (TextView) findViewById(R.id.tv_daixie_value);
		tv_danbaizhi_value = (TextView) findViewById(R.id.tv_danbaizhi_value);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only back_tv is handled, and it closes the screen; any other id is ignored.
		case R.id.back_tv:
			finish();
			break;

		default:
			break;
		}

	}
}
