/*
 * Serializable search result in four lists: matching friends, matching groups (reusing the group
 * list item type), and matched messages split into friend and group messages. Its class name is
 * the same as the one in the parent entity package, so imports must name the right package.
 */
package com.zenbeza.social.main.chat.entity.search;

import com.zenbeza.social.main.chat.entity.GroupListItemBean;

import java.io.Serializable;
import java.util.List;

public class SearchResponse implements Serializable {
	
	private List<SearchFriendInfoBean> friend;

	private List<GroupListItemBean> group;
	
	private List<SearchFriendMsgBean> friend_msg;

	private List<SearchGroupMsgBean> group_msg;
	
	

	public List<SearchFriendInfoBean> getFriend() {
		return friend;
	}

	public void setFriend(List<SearchFriendInfoBean> friend) {
		this.friend = friend;
	}

	public List<GroupListItemBean> getGroup() {
		return group;
	}

	public void setGroup(List<GroupListItemBean> group) {
		this.group = group;
	}

	public List<SearchFriendMsgBean> getFriend_msg() {
		return friend_msg;
	}

	public void setFriend_msg(List<SearchFriendMsgBean> friend_msg) {
		this.friend_msg = friend_msg;
	}

	public List<SearchGroupMsgBean> getGroup_msg() {
		return group_msg;
	}

	public void setGroup_msg(List<SearchGroupMsgBean> group_msg) {
		this.group_msg = group_msg;
	}

	

}
