/*
 * Serializable holder for one saved favorite: its id, type, text and creation time as strings,
 * plus the chat message it points to. It only stores and returns values, and no setter checks its
 * input.
 */
package com.zenbeza.social.main.chat.entity;

import java.io.Serializable;

public class CollectBean implements Serializable {
	
	private String favID;
	private String favType;
	private String favText;
	private String CreateTime;
	/**
	 * The setter stores the given message object itself, so changes made to it elsewhere show
	 * through this bean.
	 */
	private ChatMsgEntity entity;
	public String getFavID() {
		return favID;
	}
	public void setFavID(String favID) {
		this.favID = favID;
	}
	public String getFavType() {
		return favType;
	}
	public void setFavType(String favType) {
		this.favType = favType;
	}
	public String getFavText() {
		return favText;
	}
	public void setFavText(String favText) {
		this.favText = favText;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public ChatMsgEntity getEntity() {
		return entity;
	}
	public void setEntity(ChatMsgEntity entity) {
		this.entity = entity;
	}
	
}
