/*
 * Bridge exposed to page JavaScript in a WebView. clickOnAndroid takes a JSON string describing a
 * page and opens the H5 details screen with it, and showHTML forwards non-blank HTML as a
 * broadcast with the H5 image action. Both use the Context given at construction and are called by
 * the WebView on a background thread, not the UI thread.
 */
package com.zenbeza.social.main.chat.util;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.zenbeza.social.main.plaza.Activity.H5DetailsActivity;
import com.zenbeza.social.net.pojo.SquareListReSponse;
import com.zenbeza.social.util.Lug;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsJavaScriptInterface {
	private Context mContext;
	private String TAG = NewsJavaScriptInterface.class.getSimpleName();

	public NewsJavaScriptInterface(Context c) {
		mContext = c;
	}

	// js调用的
	@JavascriptInterface
	public void clickOnAndroid(String str) {
		processUrl(str);
	}

	/**
	 * {"h5url":"","h5icon":"","title":""} json
	 */
	private void processUrl(String str) {
		// Missing keys become empty strings, and the "title" key fills the H5 title; bad JSON is
		// printed and nothing opens.
		try {
			Lug.i(TAG, "json-------->" + str);
			JSONObject json = new JSONObject(str);
			SquareListReSponse model = new SquareListReSponse();
			model.setH5url(json.has("h5url") ? json.getString("h5url") : "");
			model.setH5icon(json.has("h5icon") ? json.getString("h5icon") : "");
			model.setH5title(json.has("title") ? json.getString("title") : "");
			mContext.startActivity(new Intent(mContext, H5DetailsActivity.class).putExtra(H5DetailsActivity.H5_DETAILS_URL_KEY, model));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void showHTML(String html) {
		Lug.i(TAG, "html---------->" + html);
		// Null, empty or whitespace-only html sends no broadcast.
		if (html != null && !html.trim().equals("")) {
			mContext.sendBroadcast(new Intent().setAction(H5DetailsActivity.H5_IMAGE_ACTION).putExtra("image_h5", html));
		}
	}
}
