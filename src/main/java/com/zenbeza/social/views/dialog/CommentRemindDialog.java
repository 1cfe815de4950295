/*
 * Shows a confirm-or-cancel prompt with a title, a message and two buttons whose texts and colors
 * start as the confirm and cancel strings in pet_black. The setters only store values that
 * onCreate copies into the views once, on the first show, so they must be called before showing;
 * later calls change nothing on screen. Each button uses the caller's listener if one was set, or
 * else just dismisses the dialog.
 */
package com.zenbeza.social.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenbeza.social.R;

public class CommentRemindDialog extends Dialog implements
		View.OnClickListener {

	private Button btn_yes;
	private Button btn_no;
	private TextView remind_tv;
	private TextView title_tv;
	private String remind_text;
	private String title_text;
	private int style = 0;
	private android.view.View.OnClickListener okListener;
	private android.view.View.OnClickListener cancelListener;
	
		
	private String yes;
	private String no;
	
	private int yesColor;
	private int noColor;

	public CommentRemindDialog(Context context) {
		this(context, 0);
	}

	/**
	 * Style 1 makes the message auto-link its text; any other value leaves it plain.
	 */
	public CommentRemindDialog(Context context, int style) {
		super(context, R.style.CustomDialog);
		this.style = style;
		yes = context.getResources().getString(R.string.confirm);
		no = context.getResources().getString(R.string.cancel);
		
		yesColor = context.getResources().getColor(R.color.pet_black);
		noColor = context.getResources().getColor(R.color.pet_black);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_remind);
		// Outside taps are ignored, but the back key can still cancel the dialog.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);

		remind_tv = (TextView) findViewById(R.id.dialog_remind_tv);
		title_tv = (TextView) findViewById(R.id.dialog_remind_title);
		if (this.style == 1) {
			remind_tv.setAutoLinkMask(Linkify.ALL);
		}
		btn_yes = (Button) findViewById(R.id.dialog_remind_btn_yes);
		btn_no = (Button) findViewById(R.id.dialog_remind_btn_no);

		// Without a message, the layout's own text stays in place.
		if (remind_text != null) {
			remind_tv.setText(remind_text);
		}
		if(title_tv != null)
		{
			title_tv.setText(title_text);
		}
		
		if(btn_yes != null)
		{
			btn_yes.setText(yes);
			btn_yes.setTextColor(yesColor);
		}
		if(btn_no != null)
		{
			btn_no.setText(no);
			btn_no.setTextColor(noColor);
		}
		btn_yes.setOnClickListener(okListener != null ? okListener : this);
		btn_no.setOnClickListener(cancelListener != null ? cancelListener : this);
	}
	


	/**
	 * The view getters return null until the dialog has been shown once.
	 */
	public TextView getTitle_tv() {
		return title_tv;
	}

	public TextView getRemind_tv() {
		return remind_tv;
	}

	public void setRemind_text(String remind_text) {
		this.remind_text = remind_text;
	}
	
	/**
	 * When set, this replaces the dismissing default, so the listener must dismiss the dialog
	 * itself if it should close.
	 */
	public void setOkListener(android.view.View.OnClickListener okListener) {
		this.okListener = okListener;
	}
	
	public void setCancelListener(android.view.View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}
	
	

	public void setNoColor(int noColor) {
		this.noColor = noColor;
	}

	public void setYesColor(int yesColor) {
		this.yesColor = yesColor;
	}
	
	public void setNo(String no)
	{
		this.no = no;
	}
	
	public void setYes(String yes)
	{
		this.yes = yes;
	}
	
	public void setTitle_text(String title_text) {
		this.title_text = title_text;
	}
	
	public Button getBtn_no() {
		return btn_no;
	}

	@Override
	public void onClick(View view) {
		this.dismiss();
	}
}
