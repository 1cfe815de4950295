/*
 * Unbind report holding only the eqId of the watch.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：设备解绑上报的实体类
 */
public class UnBindJson implements Serializable {

	private String eqId;

	public String getEqId() {
		return eqId;
	}
}
