/*
 * Holds a stay-analysis history reply: a result code, a count, the device id, a list of StayJson
 * entries in track, and one int and two String values for the longest stay. Unlike the other reply
 * classes in this package, it does not implement Serializable, so it cannot be passed through APIs
 * that require a Serializable.
 */
package com.zenbeza.social.watch.json;

import java.util.List;

/**
 * @describe描述：停留分析的历史数据
 */
public class HistoryStayJson {

	private int error;
	/**
	 * Nothing here keeps count equal to the size of track, and track stays null unless set.
	 */
	private int count;
	private String eqId;
	private int maxStayTime;
	/**
	 * Stored as Strings, so parse them before doing any arithmetic.
	 */
	private String maxStayLa;
	private String maxStayLo;
	private List<StayJson> track;
	
	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<StayJson> getTrack() {
		return track;
	}
	public void setTrack(List<StayJson> track) {
		this.track = track;
	}
	public String getEqId() {
		return eqId;
	}
	public void setEqId(String eqId) {
		this.eqId = eqId;
	}
	public int getMaxStayTime() {
		return maxStayTime;
	}
	public void setMaxStayTime(int maxStayTime) {
		this.maxStayTime = maxStayTime;
	}
	public String getMaxStayLa() {
		return maxStayLa;
	}
	public void setMaxStayLa(String maxStayLa) {
		this.maxStayLa = maxStayLa;
	}
	public String getMaxStayLo() {
		return maxStayLo;
	}
	public void setMaxStayLo(String maxStayLo) {
		this.maxStayLo = maxStayLo;
	}
}
