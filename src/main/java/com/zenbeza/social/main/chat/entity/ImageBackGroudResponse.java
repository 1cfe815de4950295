/*
 * Serializable response extending the shared base response and carrying a list of background-image
 * beans; the getter and setter pass the list through unchanged.
 */
package com.zenbeza.social.main.chat.entity;

import com.zenbeza.social.net.pojo.BaseResponseObject;

import java.io.Serializable;
import java.util.List;

/**
 * 背景图列表类
 */
public class ImageBackGroudResponse extends BaseResponseObject implements Serializable {
	private List<ImageBackGroudBean> images;

	public List<ImageBackGroudBean> getImages() {
		return images;
	}

	public void setImages(List<ImageBackGroudBean> images) {
		this.images = images;
	}
	
}
