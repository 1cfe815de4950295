/*
 * Serializable holder for one location: a title, an address, and latitude and longitude stored as
 * strings. toString renders the four fields as newline-separated key:value pairs, starting with
 * lbs_title.
 */
package com.zenbeza.social.main.explore.entity;

import java.io.Serializable;

public class MapDataBean implements Serializable {

	/**
	 * 位置标题
	 */
	private String lbs_title;

	/**
	 * 位置地址
	 */
	private String lbs_address;

	/**
	 * 纬度
	 */
	private String la;

	/**
	 * 经度
	 */
	private String lo;

	/**
	 * Parameters arrive as title, address, latitude, longitude; the assignments are reordered, but
	 * each one goes to its matching field.
	 */
	public MapDataBean(String lbs_title, String lbs_address, String la,
			String lo) {
		super();

		this.lbs_address = lbs_address;
		this.lbs_title = lbs_title;
		this.la = la;
		this.lo = lo;
	}

	public String getLbs_title() {
		return lbs_title;
	}

	public void setLbs_title(String lbs_title) {
		this.lbs_title = lbs_title;
	}

	public String getLbs_address() {
		return lbs_address;
	}

	public void setLbs_address(String lbs_address) {
		this.lbs_address = lbs_address;
	}

	public String getLa() {
		return la;
	}

	public void setLa(String la) {
		this.la = la;
	}

	public String getLo() {
		return this.lo;
	}

	public void setLo(String lo) {
		this.lo = lo;
	}

	@Override
	public String toString() {
		return "lbs_title:" + lbs_title + "\n" + "lbs_address:" + lbs_address
				+ "\n" + "la:" + la + "\n" + "lo:" + lo;
	}

}
