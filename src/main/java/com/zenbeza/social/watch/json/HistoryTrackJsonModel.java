/*
 * One point of a history track, held as three strings la, lo and time, with getters only.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：历史轨迹中的一个点
 */
public class HistoryTrackJsonModel implements Serializable {

	private String la;
	private String lo;
	private String time;

	public String getLa() {
		return la;
	}

	public String getLo() {
		return lo;
	}

	public String getTime() {
		return time;
	}
}
