/*
 * Shows one help page set by intent extras: the title text, and either a drawable image on a light
 * grey background or the layout's text section on the app background color. onCreate reads the
 * extras before initView uses them.
 */
package com.zenbeza.social.main.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.views.TitleView;

public class HelpDetailsActivity extends BaseActivity {

	private TitleView titleView;
	private ImageView img;
	private LinearLayout lin;
	private boolean isImage=false;
	private String title="";
	private int loadImg=0;
	private LinearLayout lin_main;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_details);
		
		Intent intent=getIntent();
		if (intent!=null) {
			isImage=intent.getBooleanExtra("isImage", false);
			// If the title extra is missing, this sets title to null and the "" default is lost.
			title=intent.getStringExtra("title");
			loadImg=intent.getIntExtra("image", 0);
		}
		
		initView();
		
	}
	private void initView() {
		titleView=(TitleView) findViewById(R.id.title_help_detials);
		titleView.setLeftBtnListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
		titleView.setBackBtnText(title);
		img=(ImageView) findViewById(R.id.help_detail_img);
		lin=(LinearLayout) findViewById(R.id.help_detail_lin);
		lin_main=(LinearLayout) findViewById(R.id.lin_main);
		// loadImg is applied only in this branch, so an "image" extra has no effect when isImage
		// is false.
		if (isImage) {
			img.setVisibility(View.VISIBLE);
			lin.setVisibility(View.GONE);
			img.setImageResource(loadImg);
			lin_main.setBackgroundColor(Color.parseColor("#f7f7f7"));
		}else{
			img.setVisibility(View.GONE);
			lin.setVisibility(View.VISIBLE);
			
			lin_main.setBackgroundColor(getResources().getColor(R.color.app_main_background_color));
		}
	}
}
