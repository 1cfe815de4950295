/*
 * No-op JsInterfaceCallback: the three getters return "" and the other methods do nothing, so a
 * subclass overrides only what it needs, as TianjiWebView does with the getters.
 */
package com.jaltalor.wentianji.sdk.view.webview;

public class SimpleJsInterface implements JsInterfaceCallback{
	@Override
	public String getUid() {
		return "";
	}

	@Override
	public String getToken() {
		return "";
	}

	@Override
	public String getVersionName() {
		return "";
	}

	@Override
	public void resize(float height) {}

	@Override
	public void showUpMessage() {}

	@Override
	public void goPictureView(int index, String[] img) {}

	@Override
	public void changeStatusBar(String color, String backColor, boolean light) {}

	@Override
	public void gotoThemeMainpage(String themeId) {
	}

	@Override
	public void shareWeiXin() {}

	@Override
	public void shareFriendCircle() {}

	@Override
	public void shareQQ() {}
}
