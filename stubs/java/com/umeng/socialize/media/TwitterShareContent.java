// Stand-in for Umeng socialize's com.umeng.socialize.media.TwitterShareContent: a share meant for Twitter.
package com.umeng.socialize.media;

public class TwitterShareContent extends BaseShareContent {
}
