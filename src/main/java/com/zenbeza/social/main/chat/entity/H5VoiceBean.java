package com.zenbeza.social.main.chat.entity;

/**
 * A recorded voice attached to an H5 page: its length in seconds.
 */
public class H5VoiceBean {

	private String length;

	public String getLength() {
		return length;
	}

}
