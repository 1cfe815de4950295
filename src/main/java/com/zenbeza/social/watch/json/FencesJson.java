/*
 * Holds a fence query reply: a result code and a list of FencesJsonModel entries.
 */
package com.zenbeza.social.watch.json;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * @describe描述：返回围栏json数据
 * 
 */
public class FencesJson implements Serializable {
	private int error;
	private List<FencesJsonModel> fences;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public List<FencesJsonModel> getFences() {
		return fences;
	}

	public void setFences(List<FencesJsonModel> fences) {
		this.fences = fences;
	}

	/**
	 * A new Gson serializes the whole object, with the fences list nested, on each call.
	 */
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
