/*
 * Shows the string passed in the "wxsport" intent extra as a QR code, with a button that launches
 * another app by package name and then closes this screen. The QR is built once in initView; a
 * WriterException is only printed, and the image is then never set. The title's left button is
 * wired to this activity's onClick, which finishes only for the back_tv id.
 */
package com.zenbeza.social.sport.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.sport.util.Util;
import com.zenbeza.social.views.TitleView;

public class WeChatSportActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private TitleView titleView;

	private ImageView iv_wxsport;
	private Button bt_wxsport;
	private String wxsport = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wechat_sport);
		// Must be read before initView, which encodes it; getStringExtra gives null when the extra
		// is absent.
		wxsport = getIntent().getStringExtra("wxsport");
		initView();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.wechat_title);
		titleView.setBackBtnText(getString(R.string.wechat_sport));
		titleView.setLeftBtnListener(this);
		titleView.setRightBtnBackgroudDrawable(null);
		iv_wxsport = (ImageView) findViewById(R.id.iv_wxsport);
		// 将运动数据转换成二维码展示出来
		try {
			Bitmap bitmap = Util.Create2DCode(mContext, wxsport);
			iv_wxsport.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		bt_wxsport = (Button) findViewById(R.id.bt_wxsport);
		bt_wxsport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开微信应用
				Intent intent = getPackageManager()
						.getLaunchIntentForPackage(
								"com.tencent.mm");
				// getLaunchIntentForPackage returns null when the package is not installed or has
				// no launcher activity; in that case nothing is started, but the activity still
				// finishes.
				if (intent != null) {
					startActivity(intent);
				}
				finish();
			}
		});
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
		// Any other view id is ignored.
		switch (v.getId()) {
			case R.id.back_tv:
				finish();
				break;
		}
	}
}
