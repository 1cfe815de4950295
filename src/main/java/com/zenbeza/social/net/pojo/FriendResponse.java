/*
 * Carries two lists from a friends reply, friend and unauth, on top of the shared base fields. The
 * lists are public and also have accessors.
 */
package com.zenbeza.social.net.pojo;

import java.io.Serializable;
import java.util.List;

public class FriendResponse extends BaseResponseObject implements Serializable {

	public List<FriendMessageResponse> friend;
	public List<ContactsResponse> unauth;

	public List<FriendMessageResponse> getFriend() {
		return friend;
	}

	public void setFriend(List<FriendMessageResponse> friend) {
		this.friend = friend;
	}

	public List<ContactsResponse> getUnauth() {
		return unauth;
	}

	public void setUnauth(List<ContactsResponse> unauth) {
		this.unauth = unauth;
	}

	@Override
	public String toString() {
		// Unset lists print as null. For example, an empty friend list and an unset unauth give
		// FriendResponse{friend=[], unauth=null}.
		return "FriendResponse{" + "friend=" + friend + ", unauth=" + unauth + '}';
	}
}
