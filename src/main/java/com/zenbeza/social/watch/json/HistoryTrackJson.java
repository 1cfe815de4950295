/*
 * Holds a history track reply: a result code, a count, the device id and a list of
 * HistoryTrackJsonModel points.
 */
package com.zenbeza.social.watch.json;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * @describe描述：历史轨迹的Json数据
 */
public class HistoryTrackJson implements Serializable {

	private int error;
	private int count;
	private String eqId;
	private List<HistoryTrackJsonModel> track;
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * The accessors are named Eqid but the field is eqId, so mapping by field name uses eqId while
	 * mapping by bean property uses eqid.
	 */
	public String getEqid() {
		return eqId;
	}
	public void setEqid(String eqid) {
		this.eqId = eqid;
	}
	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	public List<HistoryTrackJsonModel> getTrack() {
		return track;
	}
	public void setTrack(List<HistoryTrackJsonModel> track) {
		this.track = track;
	}
	
	/**
	 * Each call uses a new Gson to serialize the whole object, track included.
	 */
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
