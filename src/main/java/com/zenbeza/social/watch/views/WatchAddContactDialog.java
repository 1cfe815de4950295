/*
 * Name-entry dialog with a title, a text field and two buttons, set up builder style. createDialog
 * sets the layout, binds the views and returns this so that setPositiveButton and
 * setNegativeButton can be chained. Those setters and getEditText need createDialog to have run,
 * because the view fields are null until then. Neither button dismisses the dialog here, so the
 * supplied listeners decide what a click does.
 */
package com.zenbeza.social.watch.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbeza.social.R;

public class WatchAddContactDialog extends Dialog {

	private Context mContext;
	private TextView tv_title;
	private EditText et_name;
	private Button tv_cancle;
	private Button tv_ok;
	
	public WatchAddContactDialog(Context context) {
		super(context, R.style.comment_dialog_style);
		this.mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public WatchAddContactDialog createDialog(){
		setContentView(R.layout.watch_add_contact_dialog);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_cancle = (Button) findViewById(R.id.tv_cancle);
		tv_ok = (Button) findViewById(R.id.tv_ok);
		return this;
	}
	
	public WatchAddContactDialog setPositiveButton(String posStr,final View.OnClickListener listener){
		tv_ok.setText(posStr);
		tv_ok.setOnClickListener(listener);
		tv_ok.setTag(1);
		return  this;
	}
	
	public WatchAddContactDialog setNegativeButton(String negStr,final View.OnClickListener listener){
		tv_cancle.setText(negStr);
		tv_cancle.setOnClickListener(listener);
		tv_cancle.setTag(1);
		return this;
	}
	
	/**
	 * Returns the text as typed, without trimming; an empty field gives an empty string.
	 */
	public String getEditText(){
		String etStr = et_name.getText().toString();
		return etStr;
	}

}
