/*
 * Single-field edit dialog with a title and OK and cancel text views. createDialog sets the
 * layout, centres the window at wrap-content size, stops an outside touch from cancelling it and
 * binds the views. It returns this for chained setup. Every other public method touches those
 * views and needs createDialog to have run first.
 */
package com.zenbeza.social.watch.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbeza.social.R;

public class WatchEditDialog extends Dialog {

	private Context mContext;
	private TextView tv_title;
	private TextView mOkBtn;
	private TextView mCancelBtn;
	private EditText mEditText;
	
	public WatchEditDialog(Context context) {
		super(context, R.style.comment_dialog_style);
		this.mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	
	public WatchEditDialog createDialog(){
		setContentView(R.layout.watch_edit_dialog);
        // The window's attribute object is edited in place: centred, with width and height taken
        // from the content.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().getAttributes().width = LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().height = LayoutParams.WRAP_CONTENT;
        setCanceledOnTouchOutside(false);
		tv_title = (TextView) findViewById(R.id.watch_tv_title);
		mEditText = (EditText) findViewById(R.id.watch_edit_text);
		
		mCancelBtn = (TextView) findViewById(R.id.tv_cancle);
		mOkBtn = (TextView) findViewById(R.id.tv_ok);
		
		return this;
	}
	
	/**
	 * Overloads Dialog.setTitle(CharSequence) rather than overriding it: a String argument binds
	 * here and sets the layout's title view, not the window title.
	 */
	public WatchEditDialog setTitle(String title){
		tv_title.setText(title);
		return this;
	}
	
	public WatchEditDialog setPositiveButton(String okStr,final View.OnClickListener listener){
		mOkBtn.setText(okStr);
		mOkBtn.setOnClickListener(listener);
		mOkBtn.setTag(1);
		return  this;
	}
	
	public WatchEditDialog setNegativeButton(String cancleStr,final View.OnClickListener listener){
		mCancelBtn.setText(cancleStr);
		mCancelBtn.setOnClickListener(listener);
		// OK is tagged 1 and cancel 0, so one listener given to both buttons can tell them apart
		// by getTag().
		mCancelBtn.setTag(0);
		return this;
	}
	
	public String getEditText(){
		String etStr = mEditText.getText().toString();
		return etStr;
	}
	
	public void setTitleVisable(int visible){
		tv_title.setVisibility(visible);
	}

}
