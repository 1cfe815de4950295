/*
 * Holds a fall-off status reply: a result code and the falloff value as a String.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * falloff is kept as text, so compare it as a String, not as a number.
 */
public class QueryFallOffJson implements Serializable {

	private int error;
	private String falloff;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getFalloff() {
		return falloff;
	}

	public void setFalloff(String falloff) {
		this.falloff = falloff;
	}

}
