/*
 * A single location report holding eqId, slType and a list of LocJson points; getLoc returns the
 * list as held, not a copy.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;
import java.util.List;

/**
 * @describe 描述：手表单次定位上报的实体类
 */
public class LocationJson implements Serializable {

	private String eqId;
	private String slType;
	private List<LocJson> loc;

	public String getEqId() {
		return eqId;
	}

	public String getSlType() {
		return slType;
	}

	public List<LocJson> getLoc() {
		return loc;
	}
}
