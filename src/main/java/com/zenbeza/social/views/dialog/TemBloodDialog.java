/*
 * Shows a title with confirm and cancel buttons colored tab_textcolor_h, where style 1 turns it
 * into a single-button notice by hiding the cancel button and the view found as dialog_tem_view.
 * Title, button texts, colors and listeners are stored by setters and applied once in onCreate, on
 * the first show, so they must be set before showing. Buttons without a caller listener only
 * dismiss the dialog.
 */
package com.zenbeza.social.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenbeza.social.R;

public class TemBloodDialog extends Dialog implements
		View.OnClickListener {

	private Button btn_yes;
	private Button btn_no;
	private TextView  title_tv;
	private String title_text;
	private int style = 0;
	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;

	private String yes;
	private String no;

	private int yesColor;
	private int noColor;
	
	private View view;

	public TemBloodDialog(Context context) {
		this(context, 0);
	}

	public TemBloodDialog(Context context, int style) {
		super(context, R.style.CustomDialog);
		this.style = style;
		yes = context.getResources().getString(R.string.confirm);
		no = context.getResources().getString(R.string.cancel);

		yesColor = context.getResources().getColor(R.color.tab_textcolor_h);
		noColor = context.getResources().getColor(R.color.tab_textcolor_h);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tem_blood);
		// Apart from the buttons, only the back key can close it.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);

		title_tv = (TextView) findViewById(R.id.dialog_tem_title);
		btn_yes = (Button) findViewById(R.id.dialog_tem_btn_yes);
		btn_no = (Button) findViewById(R.id.dialog_tem_btn_no);
		view = findViewById(R.id.dialog_tem_view);

		if (title_tv != null) {
			title_tv.setText(title_text);
		}

		if (btn_yes != null) {
			btn_yes.setText(yes);
			btn_yes.setTextColor(yesColor);
		}
		if (btn_no != null) {
			btn_no.setText(no);
			btn_no.setTextColor(noColor);
		}

		// GONE rather than INVISIBLE, so the hidden button and view take no space in the layout.
		if (style == 1) {
			btn_no.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}

		btn_yes.setOnClickListener(okListener != null ? okListener : this);
		btn_no.setOnClickListener(cancelListener != null ? cancelListener : this);
	}

	public TextView getTitle_tv() {
		return title_tv;
	}

	/**
	 * 确定按钮的监听器
	 * 
	 * @param okListener
	 */
	public void setOkListener(android.view.View.OnClickListener okListener) {
		this.okListener = okListener;
	}

	/**
	 * 取消按钮的监听器
	 */
	public void setCancelListener(
			android.view.View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setNoColor(int noColor) {
		this.noColor = noColor;
	}

	public void setYesColor(int yesColor) {
		this.yesColor = yesColor;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setYes(String yes) {
		this.yes = yes;
	}

	public void setTitle_text(String title_text) {
		this.title_text = title_text;
	}

	/**
	 * Returns null until the dialog has been shown; with style 1 the button exists but is hidden.
	 */
	public Button getBtn_no() {
		return btn_no;
	}


	@Override
	public void onClick(View view) {
		this.dismiss();
	}
}
