// Stand-in for Umeng socialize's com.umeng.socialize.weixin.media.WeiXinShareContent: a share meant for a WeChat chat.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
