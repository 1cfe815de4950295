/*
 * One plaza post as Gson reads it: the error fields inherited from BaseResponseObject, text
 * fields, lists of files, praise and wb_msg entries, and a local send-state flag. FILENAME is
 * computed when the class first loads, so ZenbezaSocialApplication.getInstance() must already
 * return the application by then. Otherwise class loading fails with an initializer error.
 */
package com.zenbeza.social.net.pojo;

import com.zenbeza.social.main.ZenbezaSocialApplication;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * One plaza post (also put as an Intent extra).
 */
public class SquareListReSponse extends BaseResponseObject implements Serializable {

	/** The last plaza page, kept to show before the next load. */
	public static final String FILENAME = ZenbezaSocialApplication.getInstance()
			.getFilesDir().getPath()
			+ File.separator
			+ "square.ddst";

	public String id;
	public String uid;
	public String nick;
	public String icon;
	public String text;
	public String title;
	public String ct;
	public String location;
	/**
	 * Of the h5 fields, only h5url, h5title and h5icon have setters, so app code can set them on a
	 * post it builds itself.
	 */
	public String h5;
	public String h5url;
	public String h5title;
	public String h5icon;
	public String bl_id;
	public String bl_name;
	/** false only for the app's own post still being sent; a post from the server is sent */
	public boolean state = true;
	/**
	 * Gson leaves these lists null when their key is missing, so check for null before iterating.
	 * setPraise and setWb_msg replace a whole list at once.
	 */
	public List<SquareFilesResponse> files;
	public List<SquarePraiseResponse> praise;
	public List<SquareWBMsgReSponse> wb_msg;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getCt() {
		return ct;
	}

	public String getLocation() {
		return location;
	}

	public String getH5() {
		return h5;
	}

	public String getH5url() {
		return h5url;
	}

	public void setH5url(String h5url) {
		this.h5url = h5url;
	}

	public String getH5title() {
		return h5title;
	}

	public void setH5title(String h5title) {
		this.h5title = h5title;
	}

	public String getH5icon() {
		return h5icon;
	}

	public void setH5icon(String h5icon) {
		this.h5icon = h5icon;
	}

	public String getBl_id() {
		return bl_id;
	}

	public String getBl_name() {
		return bl_name;
	}

	/**
	 * Gson builds the object through the no-arg constructor, so a server post that lacks a state
	 * key keeps the default true.
	 */
	public boolean isState() {
		return state;
	}

	public List<SquareFilesResponse> getFiles() {
		return files;
	}

	public List<SquarePraiseResponse> getPraise() {
		return praise;
	}

	public void setPraise(List<SquarePraiseResponse> praise) {
		this.praise = praise;
	}

	public List<SquareWBMsgReSponse> getWb_msg() {
		return wb_msg;
	}

	public void setWb_msg(List<SquareWBMsgReSponse> wb_msg) {
		this.wb_msg = wb_msg;
	}
}
