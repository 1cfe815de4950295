package com.zenbeza.social.main.plaza.Model;

import java.io.Serializable;

/**
 * One entry of the plaza's new-messages list: a comment (type "1") or a like on one of my posts.
 * json carries the comment as a JSON string whose "msg" is Base64 text.
 */
public class NewsBean implements Serializable {

	private String id;
	private String wb_id;
	private String icon;
	private String nick;
	private String first_image;
	private String create_time;
	private String type;
	private String json;

	public String getId() {
		return id;
	}

	public String getWb_id() {
		return wb_id;
	}

	public String getIcon() {
		return icon;
	}

	public String getNick() {
		return nick;
	}

	public String getFirst_image() {
		return first_image;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getType() {
		return type;
	}

	public String getJson() {
		return json;
	}

}
