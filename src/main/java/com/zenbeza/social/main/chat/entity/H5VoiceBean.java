package com.zenbeza.social.main.chat.entity;

/**
 * A recorded voice attached to an H5 page: its file and length in seconds.
 */
public class H5VoiceBean {

	private String path;
	private String length;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

}
