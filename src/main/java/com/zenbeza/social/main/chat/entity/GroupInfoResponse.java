/*
 * Combines a string value with one public and one private group-info bean; the private bean sits
 * in the field named uid and the public one in gid.
 */
package com.zenbeza.social.main.chat.entity;

public class GroupInfoResponse {
	
	private String cu;
	private GroupInfoPublicBean gid;
	private GroupInfoPrivateBean uid;
	
	public String getCu() {
		return cu;
	}
	public void setCu(String cu) {
		this.cu = cu;
	}
	public GroupInfoPublicBean getGid() {
		return gid;
	}
	public void setGid(GroupInfoPublicBean gid) {
		this.gid = gid;
	}
	public GroupInfoPrivateBean getUid() {
		return uid;
	}
	public void setUid(GroupInfoPrivateBean uid) {
		this.uid = uid;
	}
}
