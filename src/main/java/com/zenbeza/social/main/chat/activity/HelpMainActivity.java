/*
 * Help menu with three rows, each of which opens HelpDetailsActivity with the extras isImage,
 * image and title. For each row the drawable is chosen by the device language code: 7 picks the
 * Spanish variant, 1 or 2 the Chinese one, and any other code the English one. The function row
 * passes isImage false, so its chosen drawable is sent but not shown; the other two rows show
 * their image.
 */
package com.zenbeza.social.main.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.views.TitleView;

public class HelpMainActivity extends BaseActivity {

	private TitleView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_main);
		initView();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.title_help_main);
		titleView.setLeftBtnListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		titleView.setBackBtnText(getResources().getString(R.string.menu_help));
		titleView.setRightBtnBackgroudDrawable(null);
		findViewById(R.id.rela_function).setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						Intent intent = new Intent(mContext,
								HelpDetailsActivity.class);
						// false makes the details screen show its text section, so the image
						// picked below is not displayed for this row.
						intent.putExtra("isImage", false);
						// getLanguageInt is called again for each comparison, so one click may
						// query the language up to three times.
						if (DeviceUtils.getLanguageInt(mContext)==7) {
							intent.putExtra("image", R.drawable.sports_course_bg_img_spanish);//西吧牙语
						}else if (DeviceUtils.getLanguageInt(mContext)==1||
								DeviceUtils.getLanguageInt(mContext)==2) {
							intent.putExtra("image", R.drawable.bind_course_safe);//中文
						}else{
							intent.putExtra("image", R.drawable.sports_course_bg_img_english);
						}
						intent.putExtra(
								"title",
								getResources().getString(
										R.string.function_help));
						startActivity(intent);
					}
				});
		findViewById(R.id.rela_healthy).setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext,
								HelpDetailsActivity.class);
						// The health row picks the same three drawables as the function row; only
						// isImage and the title differ.
						intent.putExtra("isImage", true);
						if (DeviceUtils.getLanguageInt(mContext)==7) {
							intent.putExtra("image", R.drawable.sports_course_bg_img_spanish);//西吧牙语
						}else if (DeviceUtils.getLanguageInt(mContext)==1||
								DeviceUtils.getLanguageInt(mContext)==2) {
							intent.putExtra("image", R.drawable.bind_course_safe);//中文
						}else{
							intent.putExtra("image", R.drawable.sports_course_bg_img_english);
						}
						intent.putExtra(
								"title",
								getResources().getString(
										R.string.health_bind_course));
						startActivity(intent);
					}
				});
		
		// The safety row uses the care-course drawables, with bind_course for language codes 1 and
		// 2.
		findViewById(R.id.rela_safely).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext,HelpDetailsActivity.class);
						intent.putExtra("isImage", true);
						if (DeviceUtils.getLanguageInt(mContext)==7) {
							intent.putExtra("image", R.drawable.care_course_bg_img_spanish);//西吧牙语
						}else if (DeviceUtils.getLanguageInt(mContext)==1||
								DeviceUtils.getLanguageInt(mContext)==2) {
							intent.putExtra("image", R.drawable.bind_course);//中文
						}else{
							intent.putExtra("image", R.drawable.care_course_bg_img_english);
						}
						intent.putExtra("title", getResources().getString(R.string.care_bind_course));
						startActivity(intent);
					}
				});
	}

}
