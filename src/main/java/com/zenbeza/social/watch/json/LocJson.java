/*
 * Point with two String fields la and lo, read-only here; LocationJson and RemoteNursingModel nest
 * it.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：定位点经纬度
 */
public class LocJson implements Serializable {

	private String la;
	private String lo;

	public String getLa() {
		return la;
	}

	public String getLo() {
		return lo;
	}
}
