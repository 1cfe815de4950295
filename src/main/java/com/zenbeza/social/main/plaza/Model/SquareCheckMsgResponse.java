/*
 * Serializable response that keeps counts, icons and a nickname as strings: an overall total, a
 * total and icon for each of the gc and hyq prefixes, and a hyq nickname. The accessors only read
 * and write the fields and do no parsing or checks.
 */
package com.zenbeza.social.main.plaza.Model;

import com.zenbeza.social.net.pojo.BaseResponseObject;

import java.io.Serializable;

public class SquareCheckMsgResponse extends BaseResponseObject implements Serializable{
/**
 * Counts are stored as strings, so callers must parse them and handle null or non-numeric values
 * themselves.
 */
private String total;
private String gc_total;
private String hyq_total;

private String gc_icon;
private String hyq_icon;
private String hyq_nick;




public String getTotal() {
	return total;
}
public void setTotal(String total) {
	this.total = total;
}

public String getGc_total() {
	return gc_total;
}
public void setGc_total(String gc_total) {
	this.gc_total = gc_total;
}
public String getHyq_total() {
	return hyq_total;
}
public void setHyq_total(String hyq_total) {
	this.hyq_total = hyq_total;
}

public String getGc_icon() {
	return gc_icon;
}
public void setGc_icon(String gc_icon) {
	this.gc_icon = gc_icon;
}
public String getHyq_icon() {
	return hyq_icon;
}
public void setHyq_icon(String hyq_icon) {
	this.hyq_icon = hyq_icon;
}
public String getHyq_nick() {
	return hyq_nick;
}
public void setHyq_nick(String hyq_nick) {
	this.hyq_nick = hyq_nick;
}




}
