/*
 * Fence alarm report with eqId, warnType and t as strings; eqId is read through getEqid, which is
 * spelled differently from the field.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：围栏报警上报的实体类
 */
public class FenceWarnJson implements Serializable {

	private String eqId;
	private String warnType;
	private String t;

	public String getEqid() {
		return eqId;
	}

	public String getWarnType() {
		return warnType;
	}

	public String getT() {
		return t;
	}
}
