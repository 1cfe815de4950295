/*
 * Adds the user id and reply id from a login reply to the shared base response. Both stay Strings,
 * so numeric-looking ids are never parsed here.
 */
package com.zenbeza.social.net.pojo;

public class LoginResponse extends BaseResponseObject {
	/*
	 * 错误码: "error_no":0, 错误信息: "message": "请求成功!", 用户id: "user_id":"1234509876"
	 * 通讯对话id: "reply_id":"1234509876".
	 */
	public String user_id;
	public String reply_id;

	public String getUser_id() {
		return user_id;
	}

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
