/*
 * Report of a watch coming off, holding eqId and a long field t, with getters only.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：手表脱落上报的实体类
 */
public class FallOffJson implements Serializable {

	private String eqId;
	private long t;

	public String getEqId() {
		return eqId;
	}

	public long getT() {
		return t;
	}
}
