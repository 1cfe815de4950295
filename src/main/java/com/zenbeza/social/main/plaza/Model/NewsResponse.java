package com.zenbeza.social.main.plaza.Model;

import com.zenbeza.social.net.pojo.BaseResponseObject;

import java.util.List;

/**
 * Reply of the new-messages query: the comments and likes on my posts.
 */
public class NewsResponse extends BaseResponseObject {

	private List<NewsBean> data;

	public List<NewsBean> getData() {
		return data;
	}

}
