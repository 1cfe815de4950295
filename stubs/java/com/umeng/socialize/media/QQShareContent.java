// Stand-in for Umeng socialize's com.umeng.socialize.media.QQShareContent: a share meant for QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
