package com.zenbeza.social.views.dialog;

import android.app.Dialog;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Shows a LoadingDialog and remembers it, so that progress text can be put into the dialog
 * shown last with setString.
 */
public class LoadingDialogUtil {

	private static WeakReference<LoadingDialog> current;

	/**
	 * Creates the dialog, shows it and returns it; callers dismiss it when the work ends.
	 */
	public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setString(msg);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		current = new WeakReference<LoadingDialog>(dialog);
		return dialog;
	}

	/**
	 * Changes the text of the dialog created last; does nothing before the first one.
	 */
	public static void setString(String msg) {
		LoadingDialog dialog = current != null ? current.get() : null;
		if (dialog != null) {
			dialog.setString(msg);
		}
	}
}
