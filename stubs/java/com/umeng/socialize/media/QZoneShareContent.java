// Stand-in for Umeng socialize's com.umeng.socialize.media.QZoneShareContent: a share meant for QQ zone.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
