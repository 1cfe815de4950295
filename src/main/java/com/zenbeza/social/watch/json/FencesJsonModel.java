/*
 * Describes one electronic fence as seven String fields, each with a getter and a setter, so a
 * fence can be loaded or built and then edited. Lat, lnt, dist and type are plain text: nothing
 * here parses them or checks a range, so callers must convert and validate them.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：电子围栏实体类
 */
public class FencesJsonModel implements Serializable {

	private String id;
	private String eqId;
	private String title;
	private String lat;
	private String lnt;
	private String dist;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEqId() {
		return eqId;
	}

	public void setEqId(String eqId) {
		this.eqId = eqId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLnt() {
		return lnt;
	}

	public void setLnt(String lnt) {
		this.lnt = lnt;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
