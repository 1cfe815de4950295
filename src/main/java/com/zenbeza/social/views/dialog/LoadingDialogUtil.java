package com.zenbeza.social.views.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Shows a LoadingDialog and remembers it, so that progress text can be put into the dialog
 * shown last with setString.
 */
public class LoadingDialogUtil {

	private static LoadingDialog current;

	/**
	 * Creates the dialog, shows it and returns it; callers dismiss it when the work ends.
	 */
	public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setString(msg);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		current = dialog;
		return dialog;
	}

	/**
	 * Changes the text of the dialog created last; does nothing before the first one.
	 */
	public static void setString(String msg) {
		if (current != null) {
			current.setString(msg);
		}
	}
}
