package com.zenbeza.social.main.chat.entity;

import com.zenbeza.social.main.ZenbezaSocialApplication;

import java.io.File;
import java.io.Serializable;

/**
 * A news channel the user keeps; the list is serialized to FILENAME.
 */
public class ChannelItem implements Serializable {

	private int id;
	private String name;

	public ChannelItem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public static final String FILENAME = ZenbezaSocialApplication.getInstance()
			.getFilesDir().getPath()
			+ File.separator
			+ "channel.ddst";

}
