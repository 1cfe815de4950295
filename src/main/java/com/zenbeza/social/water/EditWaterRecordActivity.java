/*
 * Shows one stored water record passed in by intent and lets the user delete it. The title bar's
 * right button opens a confirm dialog. Confirming removes the record from history type 2 by its
 * history id and closes the screen on success.
 */
package com.zenbeza.social.water;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.watch.views.WatchCustomAlertDialog;
import com.zenbeza.social.water.Json.DataJson;

public class EditWaterRecordActivity extends BaseActivity implements View.OnClickListener {
	private String Tag=EditWaterRecordActivity.class.getSimpleName();
	private TitleView titleView;
	private TextView tv_water_record;
	private TextView tv_date;
	private String currentDate;
	private DataJson dataJson=new DataJson();
	private String uid;
	private WatchCustomAlertDialog alertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_water_record);
		// Replaces the default instance; the extra may be absent, so dataJson can be null, and
		// each later use checks for that.
		dataJson=(DataJson) this.getIntent().getSerializableExtra("recordDataJson");
		initView();
	}

	private void initView() {
		titleView=(TitleView) findViewById(R.id.edit_water_record_title);
		titleView.setBackBtnText(getString(R.string.edit_water_record_title));
		titleView.setRightBtnBackgroudDrawable(getResources().getDrawable(R.drawable.water_delete));
		tv_water_record=(TextView) findViewById(R.id.tv_water_record);
		tv_date=(TextView) findViewById(R.id.tv_date);
		titleView.setLeftBtnListener(this);
		titleView.setRightBtnListener(this);
		uid=ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
		currentDate=StringUtil.formatCurrDay();
		if(dataJson!=null){
			tv_water_record.setText(dataJson.getValue());
			// The date line is filled only for records not from today whose ctime has at least 10
			// characters. The first 10 characters are the yyyy-MM-dd part of a yyyy-MM-dd HH:mm:ss
			// stamp.
			if(!(dataJson.getCtime().contains(currentDate))&&dataJson.getCtime().length()>=10)
			tv_date.setText(dataJson.getCtime().substring(0,10));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			// Deletion needs a non-empty history id, because the id is parsed to an int for the
			// delete call.
			if(dataJson!=null&&!dataJson.getHistID().isEmpty()){
				alertDialog=new WatchCustomAlertDialog(mContext);
				alertDialog.createDialog();
				alertDialog.setTip(getString(R.string.water_delete_record_title));
				alertDialog.setContent(getString(R.string.water_delete_record_content));
				alertDialog.setNegativeButton(getString(R.string.cancel), new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				alertDialog.setPositiveButton(getString(R.string.confirm), new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A result of 0 closes the screen; the dialog is dismissed either way.
						int sucess=VEChatManager.getInstance().deleteHistory(2,uid, Integer.parseInt(dataJson.getHistID()));
						if(sucess==0)
							finish();
						alertDialog.dismiss();
					}
				});
				alertDialog.show();
			}
			break;
		case R.id.back_tv:
			finish();
			break;
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
