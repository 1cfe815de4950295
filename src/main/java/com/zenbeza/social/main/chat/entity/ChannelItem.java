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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public static final String FILENAME = ZenbezaSocialApplication.getInstance()
			.getFilesDir().getPath()
			+ File.separator
			+ "channel.ddst";

}
