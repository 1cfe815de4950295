// Stand-in for Umeng socialize's com.umeng.socialize.bean.SHARE_MEDIA: the share and sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT, FACEBOOK, TWITTER
}
