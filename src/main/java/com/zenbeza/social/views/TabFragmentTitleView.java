/*
 * Title bar for tab pages, where the style passed to setStyle decides whether the address-book and
 * add buttons are shown and which background the right button gets. Screens attach their click
 * handlers through the setter methods. The views are found in onFinishInflate, so setStyle and the
 * setters must be called after inflation.
 */
package com.zenbeza.social.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.ZenbezaSocialApplication;

public class TabFragmentTitleView extends RelativeLayout {

	private Activity activity;

	/**
	 * Style values accepted by setStyle. Any other value falls to the default branch, which leaves
	 * both side buttons hidden and keeps the right button's current background.
	 */
	public static final int CHATSTYLE = 0x00;
	public static final int SORTSTYLE = 0x01;
	public static final int ACTIVITYSTYLE = 0x02;
	public static final int FRIENDSTYLE = 0x03;

	/**
	 * Drawables are resolved from the application-wide context's resources, taken at construction,
	 * so the application instance must already exist when this view is inflated.
	 */
	private Resources resources = ZenbezaSocialApplication.getInstance()
			.getmContext().getResources();

	private TextView address_book_tv;
	private TextView add_btn_tv;

	public TabFragmentTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast means this view must be inflated with an Activity context, otherwise
		// construction throws a ClassCastException.
		activity = (Activity) context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private TextView right_tv;

	private TextView main_menu_tv;

	private void initView() {
		right_tv = (TextView) findViewById(R.id.right_tv);
		address_book_tv = (TextView) findViewById(R.id.address_book);
		add_btn_tv = (TextView) findViewById(R.id.add_btn);

	}

	public void setStyle(int style) {
		// Both buttons are hidden first so that only CHATSTYLE turns them back on and every other
		// style leaves them gone.
		address_book_tv.setVisibility(View.GONE);
		add_btn_tv.setVisibility(View.GONE);

		switch (style) {
		case CHATSTYLE:
			address_book_tv.setVisibility(View.VISIBLE);
			add_btn_tv.setVisibility(View.VISIBLE);

			// The chat and activity styles share the same search background on the right button.
			right_tv.setBackgroundDrawable(resources
					.getDrawable(R.drawable.nav_btn_search_selector));

			break;
		case SORTSTYLE:

			right_tv.setBackgroundDrawable(resources
					.getDrawable(R.drawable.nav_btn_more_sel_selector));
			break;
		case ACTIVITYSTYLE:
			right_tv.setBackgroundDrawable(resources
					.getDrawable(R.drawable.nav_btn_search_selector));
			break;
		case FRIENDSTYLE:
			right_tv.setBackgroundDrawable(resources
					.getDrawable(R.drawable.nav_btn_editor_selector));
			break;

		default:
			break;
		}

	}

	/**
	 * 联系人
	 */
	public void setAddressBookOnClickListener(OnClickListener onClickListener) {
		address_book_tv.setOnClickListener(onClickListener);
	}

	/**
	 * 新增
	 */
	public void setAddBtnOnClickListener(OnClickListener onClickListener) {
		add_btn_tv.setOnClickListener(onClickListener);
	}

	/**
	 * 右侧按钮
	 */
	public void setRightBtnOnClickListener(OnClickListener onClickListener) {
		right_tv.setOnClickListener(onClickListener);
	}

}
