// Stand-in for Umeng socialize's com.umeng.socialize.media.SinaShareContent: a share meant for Sina Weibo.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
