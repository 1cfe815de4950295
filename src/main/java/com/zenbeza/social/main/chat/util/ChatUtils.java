/*
 * Builds and starts the chat screen for a one-to-one or group conversation. Each method packs its
 * extras into a Bundle stored under the "bundle" key of the Intent: "id", an "isSingle" flag, and
 * either "nick" and "icon" strings or a serialized group item under "bean". The overloads that
 * take ischeck can Base64-encode the nick or group name first; the shorter overloads pass it
 * unchanged.
 */
package com.zenbeza.social.main.chat.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenbeza.social.main.chat.activity.ChatActivity;
import com.zenbeza.social.main.chat.entity.GroupListItemBean;

import it.sauronsoftware.base64.Base64;

public class ChatUtils {

	/**
	 * 打开单聊
	 * 
	 * @param id
	 * @param nick
	 * @param icon
	 * @param context
	 * @param ischeck 是否对昵称做 Base64 编码
	 */
	public static void startSingeChat(String id, String nick, String icon, Context context, boolean ischeck) {
		Intent intent = new Intent(context, ChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putBoolean("isSingle", true);
		// When ischeck is true the screen receives encoded text under the same "nick" key, and
		// nothing in the bundle marks which form was sent, so the reader must know which overload
		// was used.
		if (ischeck) {
			nick = Base64.encode(nick);
		}
		bundle.putString("nick", nick);
		bundle.putString("icon", icon);
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}
	/**
	 * 打开单聊
	 * 
	 * @param id
	 * @param nick
	 * @param icon
	 * @param context
	 */
	public static void startSingeChat(String id, String nick, String icon, Context context) {
		Intent intent = new Intent(context, ChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putBoolean("isSingle", true);
		bundle.putString("nick", nick);
		bundle.putString("icon", icon);
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}
	
	public static void startGroupChat(String gid, String groupName, Context context, boolean ischeck) {
		Intent intent = new Intent(context, ChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", gid);
		bundle.putBoolean("isSingle", false);
		// The group name travels as the title of a group item built here, not as a plain string
		// extra.
		GroupListItemBean item = new GroupListItemBean();
		item.setGid(gid);
		if (ischeck) {
			groupName = Base64.encode(groupName);
		}
		item.setTitle(groupName);
		bundle.putSerializable("bean", item);
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}
	
	public static void startGroupChat(String gid, String groupName, Context context) {
		Intent intent = new Intent(context, ChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", gid);
		bundle.putBoolean("isSingle", false);
		GroupListItemBean item = new GroupListItemBean();
		item.setGid(gid);
		item.setTitle(groupName);
		bundle.putSerializable("bean", item);
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}
	
	/**
	 * @param gid
	 * @return
	 */
	public static boolean isDeviceGroupChat(String gid){// gid 长度不少于 10 视为设备群
		// The trimmed length decides: " 123456789 " trims to 9 characters and gives false, a
		// 10-character id gives true, and null gives false.
		if(gid!=null&&gid.trim().length()>=10){
			return true;
		}else{
			return false;
		}
	}

}
