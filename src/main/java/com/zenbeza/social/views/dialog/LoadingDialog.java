/*
 * Builds the dialog's content in code: a vertical box with a dark, rounded, translucent background
 * holding a spinner and a white text line, which setString changes.
 */
package com.zenbeza.social.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small dark box with a spinner and a line of text, shown while work runs.
 */
public class LoadingDialog extends Dialog {

	private TextView tvMessage;

	public LoadingDialog(Context context) {
		super(context);
		// A window feature must be requested before content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (20 * density);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(padding, padding, padding, padding);
		box.setMinimumWidth((int) (120 * density));
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xcc000000);
		background.setCornerRadius(8 * density);
		box.setBackground(background);
		box.addView(new ProgressBar(context));
		tvMessage = new TextView(context);
		tvMessage.setTextColor(0xffffffff);
		tvMessage.setGravity(Gravity.CENTER);
		// Half the box padding separates the text from the spinner above it.
		tvMessage.setPadding(0, padding / 2, 0, 0);
		box.addView(tvMessage);
		setContentView(box);
		// A transparent window background leaves only the rounded box visible, without the default
		// dialog frame around it.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setString(String msg) {
		tvMessage.setText(msg);
	}
}
