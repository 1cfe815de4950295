/*
 * Extends the shared base response with one int, lastBound, exposed through a getter and setter.
 */
package com.zenbeza.social.net.pojo;

public class BindDeviceResponse extends BaseResponseObject {
	private int lastBound;

	public int getLastBound() {
		return lastBound;
	}

	public void setLastBound(int lastBound) {
		this.lastBound = lastBound;
	}

}
