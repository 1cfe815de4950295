/*
 * Adds a timeout to the shared base response, kept as a String as in the sample, so callers must
 * parse it themselves.
 */
package com.zenbeza.social.net.pojo;

import java.io.Serializable;

public class GlobalResponse extends BaseResponseObject implements Serializable {
	/*
	 * { "error_no" : "0", "timeout": "83" }
	 */

	public String timeout;

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}
}
