// Stand-in for Umeng socialize's com.umeng.socialize.weixin.media.CircleShareContent: a share meant for WeChat Moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
