/*
 * A stay point with la, lo and time as strings plus an int stay, all read-only; stay is the only
 * numeric field.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：停留点
 */
public class StayJson implements Serializable {

	private String la;
	private String lo;
	private String time;
	private int stay;

	public String getLa() {
		return la;
	}

	public String getLo() {
		return lo;
	}

	public String getTime() {
		return time;
	}

	public int getStay() {
		return stay;
	}
}
