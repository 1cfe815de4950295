/*
 * Contact-number dialog built like the add-contact dialog. createDialog sets the layout, binds the
 * title, the text field, two buttons and an extra underlined text view, and returns this for
 * chaining. Every setter and getEditText depends on createDialog having run first. The extra text
 * view does nothing until addContactNumber gives it a listener.
 */
package com.zenbeza.social.watch.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbeza.social.R;

public class WatchAddContactNumberDialog extends Dialog {

	private Context mContext;
	private TextView tv_add_contact;
	private Button tv_cancle;
	private Button tv_ok;
	private EditText et_name;
	private TextView tv_title;
	
	public WatchAddContactNumberDialog(Context context) {
		super(context, R.style.comment_dialog_style);
		this.mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public WatchAddContactNumberDialog createDialog(){
		setContentView(R.layout.watch_add_contact_number_dialog);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_cancle = (Button) findViewById(R.id.tv_cancle);
		tv_ok = (Button) findViewById(R.id.tv_ok);
		tv_add_contact = (TextView) findViewById(R.id.tv_add_contact);
		// setFlags replaces the paint's whole flag set, so afterwards only underlining and
		// anti-aliasing are on.
		tv_add_contact.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		return this;
	}
	
	public WatchAddContactNumberDialog setPositiveButton(String posStr,final View.OnClickListener listener){
		tv_ok.setText(posStr);
		tv_ok.setOnClickListener(listener);
		tv_ok.setTag(1);
		return  this;
	}
	
	public WatchAddContactNumberDialog setNegativeButton(String negStr,final View.OnClickListener listener){
		tv_cancle.setText(negStr);
		tv_cancle.setOnClickListener(listener);
		tv_cancle.setTag(1);
		return this;
	}
	
	public WatchAddContactNumberDialog addContactNumber(final View.OnClickListener listener){
		tv_add_contact.setOnClickListener(listener);
		tv_add_contact.setTag(1);
		return this;
	}
	
	/**
	 * Untrimmed field text, or an empty string when nothing was typed.
	 */
	public String getEditText(){
		String etStr = et_name.getText().toString();
		return etStr;
	}
	
}
