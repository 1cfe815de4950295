// Stand-in for Umeng socialize's com.umeng.socialize.weixin.controller.UMWXHandler: the WeChat handler,
// for chats or (setToCircle) Moments (see UMSsoHandler).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(context);
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}
}
