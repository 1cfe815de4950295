/*
 * Holds a limit-call reply: a result code and the TimeJson held under limit_call.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe语指：描述限制拨号的实体类
 * 
 */
public class LimitCallJson implements Serializable {
	private int error;
	/**
	 * The field name is spelled the same as its reply key, underscore included.
	 */
	private TimeJson limit_call;


	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public TimeJson getLimit_call() {
		return limit_call;
	}

	public void setLimit_call(TimeJson limit_call) {
		this.limit_call = limit_call;
	}
	
}
