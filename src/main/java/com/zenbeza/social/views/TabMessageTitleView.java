/*
 * Title bar for the message tab with a message toggle and a contacts toggle, side buttons shown or
 * hidden by style, and a right button that is hidden unless a stored preference is nonzero.
 * setAddress_book_bg records which toggle is selected and swaps their highlighted backgrounds and
 * text colors, and getMessageBoolean reads that choice back. The views are resolved in
 * onFinishInflate, so every setter must be called after inflation.
 */
package com.zenbeza.social.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.util.PreferenceUtils;

public class TabMessageTitleView extends RelativeLayout {

	public static final int CHATSTYLE = 0x00;
	public static final int SORTSTYLE = 0x01;
	public static final int ACTIVITYSTYLE = 0x02;
	public static final int FRIENDSTYLE = 0x03;

	/**
	 * Starts as true, so the message toggle counts as selected until setAddress_book_bg is called
	 * with true.
	 */
	private boolean isMessage = true;

	/** 搜索 */
	private TextView tv_search;
	/** 消息联系人、联系人按钮 */
	private TextView address_book_tv, tv_message;
	private TextView add_btn_tv;

	private ImageView riv_head_view;

	private Context myContext;
	
	private Resources resources;
	
	private Activity activity;
	

	public TabMessageTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		myContext = context;
		resources = ZenbezaSocialApplication.getInstance()
				.getmContext().getResources();
		// Requires an Activity context, otherwise the cast throws during inflation.
		activity = (Activity) context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private TextView right_tv;

	private void initView() {
		riv_head_view = (ImageView) findViewById(R.id.riv_head_view);
		right_tv = (TextView) findViewById(R.id.right_tv);
		address_book_tv = (TextView) findViewById(R.id.address_book);
		add_btn_tv = (TextView) findViewById(R.id.add_btn);
		tv_message = (TextView) findViewById(R.id.message);
		tv_search = (TextView) findViewById(R.id.search_tv);

        riv_head_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		

		// The preference is read only once, at inflation, and is 0 when missing, which hides the
		// right button. A later change takes effect only after the view is inflated again.
		int type = PreferenceUtils.getPrefInt(myContext,
				"httpTypeKey", 0);

		right_tv.setVisibility(type == 0 ? GONE : VISIBLE);
	}

	public TextView getAddBtn() {
		return add_btn_tv;
	}

	public void setStyle(int style) {
		// tv_message is not reset here, so an unknown style leaves it in whatever state the
		// previous call set.
		address_book_tv.setVisibility(View.GONE);
		add_btn_tv.setVisibility(View.GONE);

		switch (style) {
		case CHATSTYLE:
			address_book_tv.setVisibility(View.VISIBLE);
			tv_message.setVisibility(View.VISIBLE);
			add_btn_tv.setVisibility(View.VISIBLE);

			break;
		case SORTSTYLE:
			// INVISIBLE keeps the toggles' space in the layout, so the bar keeps its arrangement
			// while they are hidden, unlike GONE.
			address_book_tv.setVisibility(View.INVISIBLE);
			tv_message.setVisibility(View.INVISIBLE);
			add_btn_tv.setVisibility(View.VISIBLE);

			break;
		case ACTIVITYSTYLE:

			// Only the activity style changes the right button's background, and the other styles
			// keep whatever background it already had.
			right_tv.setBackgroundDrawable(resources
					.getDrawable(R.drawable.nav_btn_search_selector));

			address_book_tv.setVisibility(View.INVISIBLE);
			tv_message.setVisibility(View.INVISIBLE);
			add_btn_tv.setVisibility(View.GONE);

			break;
		case FRIENDSTYLE:
			address_book_tv.setVisibility(View.INVISIBLE);
			tv_message.setVisibility(View.INVISIBLE);
			add_btn_tv.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	/**
	 * True highlights the address-book toggle with its hl drawable and black text and shows the
	 * message toggle plain with white text. False does the reverse. Passing a null Boolean throws
	 * when it is unboxed on the next line.
	 */
	public void setAddress_book_bg(Boolean isTrueAddress_book) {// false:message
																// true:address_book

		isMessage = !isTrueAddress_book;
		if (isTrueAddress_book) {
			address_book_tv.setBackgroundResource(R.drawable.interact_right_friend_hl);
			address_book_tv.setTextColor(getResources().getColor(
					R.color.pet_black));
			tv_message
					.setBackgroundResource(R.drawable.interact_left_message);
			tv_message.setTextColor(getResources().getColor(R.color.pet_white));
		} else {
			address_book_tv.setBackgroundResource(R.drawable.interact_right_friend);

			address_book_tv.setTextColor(getResources().getColor(
					R.color.pet_white));
			
			tv_message.setBackgroundResource(R.drawable.interact_left_message_hl);
			tv_message.setTextColor(getResources().getColor(R.color.pet_black));
		}
	}

	/**
	 * 联系人
	 */
	public void setContactOnClickListener(OnClickListener onClickListener) {
		address_book_tv.setOnClickListener(onClickListener);
	}

	/**
	 * 会话
	 */
	public void setMessageOnClickListener(OnClickListener onClickListener) {
		tv_message.setOnClickListener(onClickListener);
	}

	/**
	 * 新增
	 */
	public void setAddBtnOnClickListener(OnClickListener onClickListener) {
		add_btn_tv.setOnClickListener(onClickListener);
	}

	/**
	 * Search
	 */
	public void setSearchBtnOnClickListener(OnClickListener onClickListener) {
		tv_search.setOnClickListener(onClickListener);
	}

	/**
	 * 右侧按钮
	 */
	public void setRightBtnOnClickListener(OnClickListener onClickListener) {
		right_tv.setOnClickListener(onClickListener);
	}
	
	/**
	 * True when the message toggle was the last one selected, or when setAddress_book_bg has never
	 * been called.
	 */
	public boolean getMessageBoolean(){
		return isMessage;
	}

}
