// Stand-in for Umeng socialize's com.umeng.socialize.media.UMImage: an image file to share.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
	private final File file;

	public UMImage(Context context, String path) {
		this.file = path == null ? null : new File(path);
	}

	@Override
	public String toString() {
		return String.valueOf(file);
	}
}
