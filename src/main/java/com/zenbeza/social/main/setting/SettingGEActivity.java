/*
 * General settings screen: shows the name of the saved language and links to the language and
 * network screens. The name comes from indexing language_array, the same array
 * SettingLanguageActivity lists, with the saved language index.
 */
package com.zenbeza.social.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.views.TitleView;

public class SettingGEActivity extends BaseActivity {
	private TitleView titleView;
	private TextView tv_laug;
	private String[] langs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_ge);
		// Must be loaded before initView, which indexes it.
		langs = getResources().getStringArray(R.array.language_array);
		initView();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.setting_ge_title);
		titleView.setBackBtnText(getResources().getString(R.string.setting_ge));
		titleView.setLeftBtnListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
		tv_laug = (TextView) findViewById(R.id.setting_ge_tv_laug);
		// Saved index, defaulting to 0 (the first entry) when unset; it has to lie within
		// language_array or the lookup below throws ArrayIndexOutOfBoundsException.
		int type = PreferenceUtils.getPrefInt(this, SettingActivity.SETTING_LANG_SELECT_SHARE_KEY, 0);
		tv_laug.setText(langs[type]);
		findViewById(R.id.setting_ge_rela_language).setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
				    	startActivity(new Intent(mContext ,SettingLanguageActivity.class ));
					}
				});
		findViewById(R.id.setting_ge_rela_network).setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext ,SettingNetworkActivity.class ));
					}
				});
	}

}
