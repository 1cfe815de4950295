/*
 * Asks for a new device name in an editable field under a title, with confirm and cancel buttons
 * in black. The field starts with an optional preset text and a hint taken from
 * please_input_new_devicename. Title, texts, colors and listeners are stored by setters and
 * applied once in onCreate, on the first show. After showing, callers read the typed value with
 * getEditTextString, can limit input to numbers with setEditNumType, or change the hint live;
 * buttons without a caller listener only dismiss the dialog.
 */
package com.zenbeza.social.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbeza.social.R;

public class ModifyDeviceNameDialog extends Dialog implements
		View.OnClickListener {

	private Button btn_yes;
	private Button btn_no;
	/**
	 * Despite its name, this is the EditText that holds the user's input.
	 */
	private EditText remind_tv;
	private TextView title_tv;
	private String remind_text;
	private String title_text;
	private int style = 0;
	private android.view.View.OnClickListener okListener;
	private android.view.View.OnClickListener cancelListener;
	
	private String yes;
	private String no;
	private String ed_hint;

	private int yesColor;
	private int noColor;

	public ModifyDeviceNameDialog(Context context) {
		this(context, 0);
	}

	public ModifyDeviceNameDialog(Context context, int style) {
		super(context, R.style.CustomDialog);
		this.style = style;
		yes = context.getResources().getString(R.string.confirm);
		no = context.getResources().getString(R.string.cancel);
		ed_hint = context.getResources().getString(R.string.please_input_new_devicename);
		
		yesColor = context.getResources().getColor(R.color.black);
		noColor = context.getResources().getColor(R.color.black);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_modify_device_name);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);

		remind_tv = (EditText) findViewById(R.id.dialog_remind_tv);
		title_tv = (TextView) findViewById(R.id.dialog_remind_title);
		// With style 1, links in the preset or typed text are auto-detected.
		if (this.style == 1) {
			remind_tv.setAutoLinkMask(Linkify.ALL);
		}
		btn_yes = (Button) findViewById(R.id.dialog_remind_btn_yes);
		btn_no = (Button) findViewById(R.id.dialog_remind_btn_no);

		if (remind_text != null && remind_tv != null) {
			remind_tv.setText(remind_text);
		}
		if(ed_hint != null && remind_tv != null) {
			remind_tv.setHint(ed_hint);
		}
		// A null title leaves the layout's own title text in place.
		if (title_tv != null && title_text != null) {
			title_tv.setText(title_text);
		}

		if(btn_yes != null) {
			btn_yes.setText(yes);
			btn_yes.setTextColor(yesColor);
		}
		if(btn_no != null) {
			btn_no.setText(no);
			btn_no.setTextColor(noColor);
		}
		btn_yes.setOnClickListener(okListener != null ? okListener : this);
		btn_no.setOnClickListener(cancelListener != null ? cancelListener : this);
	}
	
	/**
	 * Works only after the dialog has been shown, since the field is null before.
	 * DigitsKeyListener(false, true) accepts digits and a decimal point but no sign, so "12.5" can
	 * be typed and "-3" cannot.
	 */
	public void setEditNumType() {
		remind_tv.setKeyListener(new DigitsKeyListener(false, true));
	}

	public String getEd_hint() {
		return ed_hint;
	}

	/**
	 * Stores the hint for onCreate and, if the field already exists, shows it at once.
	 */
	public void setEd_hint(String ed_hint) {
		this.ed_hint = ed_hint;
		if (remind_tv != null) {
			remind_tv.setHint(ed_hint);
		}
	}

	public TextView getTitle_tv() {
		return title_tv;
	}

	public TextView getRemind_tv() {
		return remind_tv;
	}
	
	/**
	 * Also needs the dialog to have been shown; it returns the current text, which is an empty
	 * string if nothing was typed.
	 */
	public String getEditTextString(){
		return remind_tv.getText().toString();
	}

	public void setRemind_text(String remind_text) {
		this.remind_text = remind_text;
	}
	
	/**
	 * Replaces the dismissing default, so this listener decides whether the dialog closes.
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
	
	@Override
	public void onClick(View view) {
		this.dismiss();
	}
}
