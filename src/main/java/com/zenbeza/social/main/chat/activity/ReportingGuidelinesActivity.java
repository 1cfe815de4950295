/*
 * Shows the static reporting guidelines layout, opened from the guideline text in ReportActivity.
 * The title bar is labelled, its back button finishes the activity, and the right button's
 * drawable is cleared; no other state or input is handled.
 */
package com.zenbeza.social.main.chat.activity;

import android.os.Bundle;
import android.view.View;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.views.TitleView;

public class ReportingGuidelinesActivity extends BaseActivity {

	private TitleView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_guidelenes);
		titleView = (TitleView)findViewById(R.id.report_guidelines_titleview);
		titleView.setBackBtnText(getResources().getString(R.string.reporting_guidelines));
		titleView.setLeftBtnListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ReportingGuidelinesActivity.this.finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
	}

	
}
