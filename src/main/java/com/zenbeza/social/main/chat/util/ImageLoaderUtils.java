package com.zenbeza.social.main.chat.util;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.Lug;

public class ImageLoaderUtils {
	private static String TAG = ImageLoaderUtils.class.getSimpleName();
	public static String getLocalUrl(String url) {
		String lurl = "";
		if (url != null && !url.equals("")) {
			if (url.startsWith("http")) {
				lurl = VEChatManager.getInstance().getPreviewDownloadFile(url);
				Lug.i(TAG, "lurl------------------>"+lurl);
				// If the returned value still starts with "http", the original url is used instead
				// of it.
				if (lurl.startsWith("http")) {
					lurl = url;
				} else {
					lurl = ImageDownloader.Scheme.FILE.wrap(lurl);
				}
			} else {
				lurl = ImageDownloader.Scheme.FILE.wrap(url);
			}
		}
		return lurl;
	}
	public static String getFrescoLocalUrl(String url) {
		String lurl = "";
		if (url != null && !url.equals("")) {
			if (url.startsWith("http")) {
				lurl = VEChatManager.getInstance().getPreviewDownloadFile(url);
				Lug.i(TAG, "lurl------------------>"+lurl);
				if (lurl.startsWith("http")) {
					lurl = url;
				} else {
					lurl = "file:///"+lurl;
				}
			} else {
				lurl = "file:///"+url;
			}
		}
		return lurl;
	}
	

	/**
	 * The "rnd" value is today's date, so the URL for the same gid differs from one day to the
	 * next.
	 */
	public static String getGroupHttpUrl(String gid) {
		return ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/group_img?gid=" + gid + "&rnd="
				+ TimeUtil.getDate("yyyy_MM_dd");
	}
}
