/*
 * Shows the permission settings screen: a title bar whose back button finishes the activity, plus
 * two sliding check boxes that are only looked up here. onCreate stores the application object
 * into the inherited application field before init wires the views; no listener or state is
 * attached to either check box in this code.
 */
package com.zenbeza.social.main.chat.activity;

import android.os.Bundle;
import android.view.View;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.widget.SlidingCheckBox;
import com.zenbeza.social.views.TitleView;

public class PowerActivity extends BaseActivity {

	private TitleView titleView;
	private SlidingCheckBox slbtn_openPer, slbtn_openSquare;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_power);
		application = (ZenbezaSocialApplication) getApplication();
		init();
	}

	private void init() {
		titleView = (TitleView) findViewById(R.id.power_title);
		slbtn_openPer = (SlidingCheckBox) findViewById(R.id.power_slbtn_openInfo);
		slbtn_openSquare = (SlidingCheckBox) findViewById(R.id.power_slbtn_openSquare);
		titleView.setBackBtnText(getResources().getString(R.string.power_setting));
		titleView.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
	}

}
