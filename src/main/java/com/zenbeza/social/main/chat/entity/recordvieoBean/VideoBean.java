/*
 * Pairs a video path with a long value that is 0 until setOld is called.
 */
package com.zenbeza.social.main.chat.entity.recordvieoBean;

public class VideoBean {
	
	private String path;
	private long old=0;
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public long getOld() {
		return old;
	}
	public void setOld(long old) {
		this.old = old;
	}
	
	
}
