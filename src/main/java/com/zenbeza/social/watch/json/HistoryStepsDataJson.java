/*
 * Reply holding an int error code, a count and a list of OneDayStepJson days.
 */
package com.zenbeza.social.watch.json;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * @describe 描述：历史步数数据
 */
public class HistoryStepsDataJson implements Serializable {

	private int error;
	private int count;
	private List<OneDayStepJson> track;

	public int getError() {
		return error;
	}

	public int getCount() {
		return count;
	}

	public List<OneDayStepJson> getTrack() {
		return track;
	}

	/**
	 * Serializes the whole object back to JSON, nested days included, with a fresh default Gson,
	 * which leaves out null fields.
	 */
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
