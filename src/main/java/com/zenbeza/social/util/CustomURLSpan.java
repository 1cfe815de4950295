/*
 * Makes part of a text clickable and sends each tap one of four ways, chosen by the type string in
 * url: the url type opens the web detail screen with poster data, phone passes a number to
 * DeviceUtils.callUp, nick opens a friend profile, and agreement opens the about screen. The
 * payload object is cast in onClick to whatever that type needs. updateDrawState removes the
 * underline.
 */
package com.zenbeza.social.util;

import android.content.Context;
import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zenbeza.social.main.chat.activity.AboutActivity;
import com.zenbeza.social.main.chat.activity.FriendInformationActivity;
import com.zenbeza.social.main.plaza.Activity.H5DetailsActivity;
import com.zenbeza.social.net.pojo.SquareListReSponse;

public class CustomURLSpan extends ClickableSpan {
	private String TAG = CustomURLSpan.class.getSimpleName();
	public static final String URLSPAN_TYPE_URL = "url";
	public static final String URLSPAN_TYPE_NICK = "nick";
	public static final String URLSPAN_TYPE_PHONE = "phone";
	public static final String URLSPAN_TYPE_AGREEMENT = "agreement";
	/**
	 * Holds the click type, not a link; onClick compares it against the four URLSPAN_TYPE
	 * constants.
	 */
	private String url = "";
	/**
	 * Payload is a String[] for the url and nick types and a String for phone; the agreement type
	 * does not read it.
	 */
	private Object object;
	private Context mContext;

	public CustomURLSpan(String url, Context context, Object object) {
		System.out.println("---------CustomURLSpan----------");
		this.url = url;
		mContext = context;
		this.object = object;
	}

	public String getURL() {
		return url;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Keeps the superclass link styling but turns the underline off.
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		if (getURL().equals(URLSPAN_TYPE_URL)) {
			// The array must hold at least four entries in order (page URL, nick, icon, uid);
			// fewer throws ArrayIndexOutOfBoundsException.
			String[] nickUrl = (String[]) object;
			// Only the page URL and poster fields are filled; the page icon and title are set
			// empty.
			SquareListReSponse model = new SquareListReSponse();
			model.setH5icon("");
			model.setH5url(nickUrl[0]);
			model.setH5title("");
			model.setNick(nickUrl[1]);
			model.setIcon(nickUrl[2]);
			model.setUid(nickUrl[3]);
			mContext.startActivity(new Intent(mContext, H5DetailsActivity.class)
					.putExtra(H5DetailsActivity.H5_DETAILS_URL_KEY, model));
		} else if (getURL().equals(URLSPAN_TYPE_PHONE)) {
			DeviceUtils.callUp(mContext, (String) object);
		} else if (getURL().equals(URLSPAN_TYPE_NICK)) {
			// Expects the uid at index 0 and the avatar URL at index 1.
			String[] model = (String[]) object;
			Lug.i(TAG, "model------>" + model[0] + "        --->" + model[1]);
			// A null or blank uid ends the click without opening a profile, and the return also
			// skips the selection clear at the end.
			if (model[0] == null || model[0].trim().equals("")) {
				return;
			}
			Intent intent = new Intent(mContext, FriendInformationActivity.class);
			intent.putExtra("main.interact.activity.FriendInformationActivity.uid", model[0]);
			intent.putExtra("main.interact.activity.FriendInformationActivity.boolean", false);
			intent.putExtra("main.interact.activity.FriendInformationActivity.img.url", model[1]);
			mContext.startActivity(intent);
		} else if (getURL().equals(URLSPAN_TYPE_AGREEMENT)) {
			Intent intent = new Intent(mContext, AboutActivity.class);
			mContext.startActivity(intent);
		}
		// Clearing the selection keeps the tapped text from staying highlighted; the casts require
		// the widget to be a TextView whose text is Spannable.
		Spannable spannable = (Spannable) ((TextView) widget).getText();
		Selection.removeSelection(spannable);
	}
}
