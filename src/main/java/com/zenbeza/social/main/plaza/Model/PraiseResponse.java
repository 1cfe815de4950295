/*
 * Response object that adds a single praise string to the base response fields, with plain read
 * and write accessors.
 */
package com.zenbeza.social.main.plaza.Model;

import com.zenbeza.social.net.pojo.BaseResponseObject;

public class PraiseResponse extends BaseResponseObject{
	
	public String praise;

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}
	
	
	
}
