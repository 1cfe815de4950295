/*
 * Clickable text span whose URL string also serves as a type tag. Ordinary URLs get the standard
 * URLSpan click handling. The three tag values skip that handling. The nick tag then opens the
 * friend information screen, using the context and payload given to the three-argument
 * constructor.
 */
package com.zenbeza.social.main.plaza.Util;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.text.style.URLSpan;
import android.view.View;

import com.zenbeza.social.main.chat.activity.FriendInformationActivity;
import com.zenbeza.social.util.Lug;

/** 
 * 自定义超链接类 
 */  
public class CustomURLSpan extends URLSpan{  
	
	public static final String URLSPAN_TYPE_PHONE="phone";
	public static final String URLSPAN_TYPE_URL="url";
	public static final String URLSPAN_TYPE_NICK="nick";
	private Context mContext;
	/**
	 * For the nick tag this must be a String[] with the uid at index 0 and the image URL at index
	 * 1; any other type fails the cast in onClick.
	 */
	private Object object;  
	private String TAG=CustomURLSpan.class.getSimpleName();

	/**
	 * This constructor and the single-string one leave the context and payload unset, so they suit
	 * ordinary URLs only, not the nick tag.
	 */
	public CustomURLSpan(Parcel src) {  
		super(src);  
	}  

	public CustomURLSpan(final String url) {  
		super(url);  
	}  
	
	public CustomURLSpan(final String url,Context mContext,Object object) {  
		super(url);  
		this.mContext=mContext;
		this.object=object;
	}  

	@Override  
	public void onClick(View widget) {  
		// Tag values are kept away from the default handler so it does not try to open them as web
		// links.
		if (!URLSPAN_TYPE_NICK.equals(getURL()) && !URLSPAN_TYPE_URL.equals(getURL())
				&& !URLSPAN_TYPE_PHONE.equals(getURL())) {
			super.onClick(widget);
		}
		Lug.i(TAG, "url---------------->"+getURL());
		// The URL text is used as a type tag, not as an address. Only URLSPAN_TYPE_NICK opens a
		// page here; every other tag just logs.
		switch (getURL()) {
		case URLSPAN_TYPE_NICK:
			String[] model = (String[])object;
			
			Intent intent = new Intent(mContext,FriendInformationActivity.class);
			intent.putExtra("main.interact.activity.FriendInformationActivity.uid", model[0]);
			intent.putExtra("main.interact.activity.FriendInformationActivity.boolean", false);
			intent.putExtra("main.interact.activity.FriendInformationActivity.img.url", model[1]);
			mContext.startActivity(intent);
			break;

		default:
			break;
		}
	}  
}
