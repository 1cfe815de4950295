/*
 * Shows a centered, wrap-content dialog that cannot be closed by tapping outside it; each setter
 * returns the dialog so calls can be chained.
 */
package com.zenbeza.social.watch.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.zenbeza.social.R;

/**
 * Builder-style alert dialog: a tip (title), a message and two buttons. createDialog sets the
 * content; the setters call it themselves when a caller has not.
 */
public class WatchCustomAlertDialog extends Dialog {

	private Context mContext;
	private TextView tv_tip;
	private TextView tv_content;
	private TextView mOkBtn;
	private TextView mCancelBtn;

	public WatchCustomAlertDialog(Context context) {
		super(context, R.style.comment_dialog_style);
		this.mContext = context;
	}

	/**
	 * Calling this again inflates the layout anew and rebinds the fields, so any text set before
	 * is lost; call it before the setters, not after them.
	 */
	public WatchCustomAlertDialog createDialog() {
		setContentView(R.layout.watch_custom_alert_dialog);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		getWindow().getAttributes().width = LayoutParams.WRAP_CONTENT;
		getWindow().getAttributes().height = LayoutParams.WRAP_CONTENT;
		setCanceledOnTouchOutside(false);
		tv_tip = (TextView) findViewById(R.id.watch_tv_tip);
		tv_content = (TextView) findViewById(R.id.watch_tv_content);
		mCancelBtn = (TextView) findViewById(R.id.tv_cancle);
		mOkBtn = (TextView) findViewById(R.id.tv_ok);
		return this;
	}

	private void ensureCreated() {
		// tv_content serves as the marker that the layout has already been bound.
		if (tv_content == null) {
			createDialog();
		}
	}

	/**
	 * 设置标题(提示)，不设置时不显示标题
	 */
	public WatchCustomAlertDialog setTip(String tip) {
		ensureCreated();
		tv_tip.setText(tip);
		tv_tip.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 设置提示内容
	 */
	public WatchCustomAlertDialog setContent(String content) {
		ensureCreated();
		tv_content.setText(content);
		return this;
	}

	public WatchCustomAlertDialog setPositiveButton(String okStr, final View.OnClickListener listener) {
		ensureCreated();
		mOkBtn.setText(okStr);
		// Only attaches the listener; nothing here dismisses the dialog, so the listener must call
		// dismiss if the dialog should close.
		mOkBtn.setOnClickListener(listener);
		return this;
	}

	public WatchCustomAlertDialog setNegativeButton(String cancelStr, final View.OnClickListener listener) {
		ensureCreated();
		mCancelBtn.setText(cancelStr);
		// Same for the cancel button: with a null listener, a tap does nothing here.
		mCancelBtn.setOnClickListener(listener);
		return this;
	}
}
