/*
 * Bridges the app's UI code to the SnsApi calls and turns their replies into in-app broadcasts.
 * Each request method hands SnsApi its arguments plus this class's slash-form name and the name of
 * a static (int, String) method here. The matching callback later receives a status code and a
 * JSON string, and sendBrodecast forwards them under a fixed action string. Two flags held in
 * VEChatManager carry state between a request and its callback: the custom weibo action and the
 * download-broadcast switch.
 */
package com.zenbeza.social.snsapi;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StringUtil;

import it.sauronsoftware.base64.Base64;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reached through getInstance, which creates the single instance on its first call and returns
 * that same object afterwards.
 */
public class JniManager {

	private static JniManager jNiManager;
	
	private static String TAG = JniManager.class.getSimpleName();
	
	/**
	 * Taken from the application object when the class loads; every broadcast and the
	 * running-service lookup go through this context.
	 */
	public static Context mContext = ZenbezaSocialApplication.getInstance();

	/**
	 * Passed with a method name to every SnsApi call so the reply can be routed to a static method
	 * of this class. Each callback name string must match a method declared here, so renaming
	 * either side breaks the link.
	 */
	private static String className = "com/zenbeza/social/snsapi/JniManager";

	private JniManager() {
	}

	public static JniManager getInstance() {
		if (jNiManager == null)
			jNiManager = new JniManager();
		return jNiManager;
	}

	/**
	 * Sends the MD5 of the password, never the raw value, along with the device MAC address and
	 * the fixed platform strings "android" and "1.0". The reply arrives in LoginCallBack.
	 */
	public void LoginToServer(String lo, String la, String uid, String pwd,
			int type, String name, String icon) {
		Lug.i("LoginActivity", "mac------------->"+Const.getLocalMacAddress(mContext));
		SnsApi.systemLogin(lo, la, uid, StringUtil.getMD5Str(pwd),
				type, name, icon, "android", "1.0", Const.getLocalMacAddress(mContext), "", className,
				"LoginCallBack");
	}

	/**
	 * Rebroadcasts the login reply under "login_action" with the status code and JSON untouched.
	 */
	public static void LoginCallBack(final int msg, final String json) {
		sendBrodecast("login_action", json, msg, "LoginCallBack");
	}

	/**
	 * Starts the SnsApi service with the given directories; its reply is rebroadcast as
	 * "initSnsApiCallBack".
	 */
	public void initSnsApiService(final int type, final String root_path,
			final String media_path, final String log_path) {
		SnsApi.systemInit(type, root_path, media_path, log_path, className,
				"initSnsApiCallBack");
	}

	public static void initSnsApiCallBack(final int msg, final String json) {
		sendBrodecast("initSnsApiCallBack", json, msg, "initSnsApiCallBack");
	}
	
	//发送微博广播
	public void sendWeiBoToServer(final String uid,final String jsonString,final String fileList, final String action){
		// Stores the caller's action in a shared static field before the send, because
		// sendWeiBoToServerCallBack reads it to choose its broadcast action. Whatever value was
		// stored last is the one used when a reply arrives.
		VEChatManager.CUSTOM_SEND_WEI_BO_ACTION = action;
		SnsApi.sendWeibo(0, uid, jsonString, fileList, className, "sendWeiBoToServerCallBack");
	}
	//发送约米包广播
		public void sendYueMeToServer(final String uid,final String jsonString,final String fileList){
			// Unlike the weibo send, the action for this reply is fixed: sendYueMeToServerCallBack
			// always broadcasts "get_yue_me_server_url_action".
			SnsApi.sendParty(0, uid, jsonString, fileList, className, "sendYueMeToServerCallBack");
		}
		
	public static void sendWeiBoToServerCallBack(int msg,String json){
		sendBrodecast(VEChatManager.CUSTOM_SEND_WEI_BO_ACTION,json, msg, "sendWeiBoToServerCallBack");
	}
	
	public static void sendYueMeToServerCallBack(int msg,String json){
		sendBrodecast("get_yue_me_server_url_action",json, msg, "sendYueMeToServerCallBack");
	}

	/**
	 * Picks the callback from the media type. Types 1, 16 and 18 go to sendImageCallback, 2 to
	 * sendVoiceCallback and 3 to sendVedioCallback. For example, type 18 sends the file with
	 * "sendImageCallback"; any other type leaves the callback name empty.
	 */
	public void sendMessageToServerFile(String mWithJabberID, int type,
			String FileString, String json) {
		String callback = "";
		switch (type) {
		case 1:
			callback = "sendImageCallback";
			break;
		case 2:
			callback = "sendVoiceCallback";
			break;
		case 3:
			callback = "sendVedioCallback";
			break;
		case 16:
			callback = "sendImageCallback";
			break;
		case 18:
			callback = "sendImageCallback";
			break;
		default:
			break;
		}
		// The current user's id is the sender, the session argument is "0", and the type is passed
		// as its decimal string, for example "2".
		SnsApi.sendFilename(ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), 
				mWithJabberID, "0", type+"", FileString, json, className,callback);
	}

	/**
	 * Wraps the text in a JSON object with "text" and "msg_type", where msg_type is the type as a
	 * string. One-to-one chats go through sendMessage and groups through sendGroupMessage, each
	 * with its own callback.
	 */
	public void sendMessageText(String mWithJabberID, int type, String text,
			boolean isSingle) {
		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		// Only type 0 is Base64-encoded. For type 0 with text "hi", the body is
		// {"text":"aGk=","msg_type":"0"} (key order follows the HashMap).
		if(type == 0){
			map.put("text",Base64.encode(text));
		}else{
			map.put("text",text);
		}
		map.put("msg_type", type+"");
		String messageJson = gson.toJson(map);
		if(isSingle){
			SnsApi.sendMessage("1234",ZenbezaSocialApplication.getInstance().getUser_2()
					.getUser_id(), mWithJabberID, type+"", messageJson,
					className, "sendTextCallback");
		}else{
			SnsApi.sendGroupMessage(1234,ZenbezaSocialApplication.getInstance().getUser_2()
					.getUser_id(), mWithJabberID, type, messageJson,
					className, "sendGroupTxTCallback");
		}
	}

	/**
	 * Forwards text as the message body exactly as given, with no JSON wrapping or encoding. Both
	 * the single and group paths report to sendTextTranspondCallback.
	 */
	public void sendMessageTranspond(String mWithJabberID, int type, String text,
			boolean isSingle) {
		if(isSingle){
			SnsApi.sendMessage("1234",ZenbezaSocialApplication.getInstance().getUser_2()
					.getUser_id(), mWithJabberID, type+"", text,
					className, "sendTextTranspondCallback");
		}else{
			SnsApi.sendGroupMessage(1234,ZenbezaSocialApplication.getInstance().getUser_2()
					.getUser_id(), mWithJabberID, type, text,
					className, "sendTextTranspondCallback");
		}
	}
	
	/**
	 * Builds a card message from the id, nickname and icon plus msg_type. It then routes it like
	 * sendMessageText, so its replies arrive as ordinary text or group-text broadcasts.
	 */
	public void sendMessageTextCard(String mWithJabberID, int type, String card_id,String card_nick,String card_icon,
			boolean isSingle) {
		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("card_id",card_id);
		map.put("msg_type", type+"");
		map.put("card_nick", card_nick);
		map.put("card_icon", card_icon);
		String messageJson = gson.toJson(map);
		if(isSingle){
			SnsApi.sendMessage("1234",ZenbezaSocialApplication.getInstance().getUser_2()
					.getUser_id(), mWithJabberID, type+"", messageJson,
					className, "sendTextCallback");
		}else{
			SnsApi.sendGroupMessage(1234,ZenbezaSocialApplication.getInstance().getUser_2()
					.getUser_id(), mWithJabberID, type, messageJson,
					className, "sendGroupTxTCallback");
		}
	}

	public void UrlHttpDownLoad(String url) {
		// URLs that do not contain "http" are dropped silently, with no download and no broadcast.
		if (url.contains("http")) {
			// Turns on the switch that cacheUrlCallback checks; without it the download result
			// would not be rebroadcast.
			VEChatManager.isSendBroadcast = true;
			SnsApi.httpDownload(ZenbezaSocialApplication.getInstance().getUser_2()
					.getUser_id(), url, className, "cacheUrlCallback");
		}
	}

	public void createGroup(final String title,  final String alias_name, final String postition,
			final String introduce, final String uid_list, final String create_uid) {
		SnsApi.groupCreate(title, alias_name, postition, introduce, uid_list, create_uid, 1, className, "getCreateGroupCallback");
	}
	
	public void getGroupMemberList(final String guid){
		// A null or empty group id makes no call, so no reply broadcast follows.
		if(guid != null && !guid.equals(""))
		SnsApi.groupMemberList(guid, 1, className, "getGroupMemberListCallback");
	}
	
	public void sendUserIcon(final String uid,final String path){
		// A null or empty path skips the upload and its broadcast entirely.
		if(path != null && !path.equals(""))
		SnsApi.uploadUserIcon(uid, path, className, "sendUserIconCallback");
	}
	
	public void sendF32Icon(final String uid,final String path){
		if(path != null && !path.equals(""))
		SnsApi.uploadF32Icon(uid, path, className, "sendF32IconCallback");
	}
	
	/**
	 * Unlike the icon uploads, this one does not check the path before sending.
	 */
	public void sendImageBackGroud(final String uid,final String nodename,final String path){
		SnsApi.uploadBkImage(uid, nodename, path, className, "sendImageBackGroudCallback");
	}

	
	public static void sendImageBackGroudCallback(int msg,String json){
		sendBrodecast("send_backgroud_action", json, msg, "sendImageBackGroudCallback");
	}
	
	
	public static void sendF32IconCallback(int msg,String json){
		sendBrodecast("send_f32_icon_action", json, msg, "sendF32IconCallback");
	}
	
	
	/**
	 * Follows the same type-to-callback mapping as sendMessageToServerFile, using the group
	 * callbacks. Types 1, 16 and 18 map to image, 2 to voice and 3 to video; other types give an
	 * empty callback name.
	 */
	public void sendGroupMessageToServerFile(String guid, int type,
			String FileString, String json) {
		String callback = "";
		switch (type) {
		case 1:
			callback = "sendGroupImageCallback";
			break;
		case 2:
			callback = "sendGroupVoiceCallback";
			break;
		case 3:
			callback = "sendGroupVedioCallback";
			break;
		case 16:
			callback = "sendGroupImageCallback";
			break;
		case 18:
			callback = "sendGroupImageCallback";
			break;
		default:
			break;
		}
		SnsApi.sendGroupFile(ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), guid, 0, type, FileString, json, className, callback);
	}
	
	public void testNetWork(){
		SnsApi.testNetwork(className, "testNetWorkCallback");
	}
	
	/**
	 * Returns whatever int SnsApi.search returns; the results arrive later through searchCallback
	 * as "search_action".
	 */
	public int search(String keyword){
		return SnsApi.search(keyword, className, "searchCallback");
	}
	
	public int uploadImage(final String  uId,final String localFilename){
		return SnsApi.uploadImage(uId, localFilename, className, "uploadImageCallback");
	}
	
	public static void searchCallback(int msg, String json){
		sendBrodecast("search_action", json, msg, "searchCallback");
	}
	
	public static void uploadImageCallback(int msg,String json){
		// The last argument only labels the log line in sendBrodecast; the broadcast itself uses
		// "upload_image_action".
		sendBrodecast("upload_image_action", json, msg, "searchCallback");
	}
	
	public static void testNetWorkCallback(int msg, String json){
		sendBrodecast("test_network_action", json, msg, "testNetWorkCallback");
	}
	
	
	public void AddGroupMember(String gid,String uid){
		SnsApi.groupMemberAdd(gid, uid, className, "AddGroupMemberCallback");
	}
	
	public static void AddGroupMemberCallback(int msg,String json){
		sendBrodecast("add_group_member_action", json, msg, "AddGroupMemberCallback");
	}
	
	public void DeleteGroupMember(String gid,String uid){
		SnsApi.groupMemberdel(gid, uid, 1, className, "DeleteGroupMemberCallback");
	}
	
	public void getGroupInfomation(String gid,String uid){
		SnsApi.groupInfoGet(gid, uid, className, "getGroupInfomationCallback");
	}
	
	/**
	 * Returns SnsApi's int result directly; the reply is broadcast as "sport_send_message".
	 */
	public int sendMutiFiles(int hwType, String uId, String sonString, String fileList){
		return SnsApi.sendMutiFiles(hwType, uId, sonString, fileList, className, "sendMutiFilesCallback");
	}
	
	public static void sendMutiFilesCallback(int msg,String json){
		sendBrodecast("sport_send_message", json, msg, "sendMutiFilesCallback");
	}
	
	public static void getGroupInfomationCallback(int msg,String json){
		sendBrodecast("get_group_info_action", json, msg, "getGroupInfomationCallback");
	}
	
	public void saveGroupInfomation(String gid,String uid,String gidSaveInfo,String uidSaveInfo){
		SnsApi.groupInfoSave(gid, uid, gidSaveInfo, uidSaveInfo, className, "saveGroupInfomationCallback");
	}
	
	public static void saveGroupInfomationCallback(int msg,String json){
		sendBrodecast("save_group_info_action", json, msg, "saveGroupInfomationCallback");
	}
	
	
	public static void DeleteGroupMemberCallback(int msg,String json){
		sendBrodecast("delete_group_member_action", json, msg, "DeleteGroupMemberCallback");
	}
	
	public static void sendGroupImageCallback(int msg,String json){
		sendBrodecast("send_group_image_action", json, msg, "sendGroupImageCallback");
	}
	
	public static void sendGroupVoiceCallback(int msg,String json){
		sendBrodecast("send_group_voice_action", json, msg, "sendGroupVoiceCallback");
	}
	
	public static void sendGroupVedioCallback(int msg,String json){
		sendBrodecast("send_group_video_action", json, msg, "sendGroupVedioCallback");
	}
	
	public static void sendGroupTxTCallback(int msg,String json){
		sendBrodecast("send_group_txt_action", json, msg, "sendGroupTxTCallback");
	}
	
	public static void sendUserIconCallback(int msg,String json){
		sendBrodecast("send_user_icon_action", json, msg, "sendUserIconCallback");
	}
	
	public static void getGroupMemberListCallback(int msg,String json){
		sendBrodecast("get_group_member_list_action", json, msg, "getGroupMemberListCallback");
	}
	
	public static void getCreateGroupCallback(int msg,String json){
		sendBrodecast("create_group_action", json, msg, "getCreateGroupCallback");
	}
	
	public static void getGroupListCallback(int msg,String json){
		sendBrodecast("get_group_list_action", json, msg, "getGroupListCallback");
	}
	
	public static void cacheUrlCallback(int msg,String json){
		// Broadcasts only while the flag set by UrlHttpDownLoad is true, so replies arriving while
		// it is false are only logged by nothing and dropped.
		if (VEChatManager.isSendBroadcast) {
			sendBrodecast("cache_url_receive_action_text", json, msg, "cacheUrlCallback");
		}
	}
	
	/**
	 * Reply for a one-to-one video send; broadcast under the new-message video action rather than
	 * a send-specific one.
	 */
	public static void sendVedioCallback(int msg,String json){
		sendBrodecast("new_message_receive_action_vedio", json, msg, "sendVedioCallback");
	}
	
	public static void sendImageCallback(int msg,String json){
		sendBrodecast("new_message_receive_action_image", json, msg, "sendImageCallback");
	}
	
	public static void sendVoiceCallback(int msg,String json){
		sendBrodecast("new_message_receive_action_voice", json, msg, "sendVoiceCallback");
	}
	
	/**
	 * Shared by sendMessageText and sendMessageTextCard for one-to-one chats, so listeners cannot
	 * tell a text reply from a card reply by action alone.
	 */
	public static void sendTextCallback(int msg,String json){
		sendBrodecast("new_message_receive_action_text", json, msg, "sendTextCallback");
	}
	
	
	public static void sendTextTranspondCallback(int msg,String json){
		sendBrodecast("new_message_transpond_receive_action_text", json, msg, "sendTextTranspondCallback");
	}
	

	/**
	 * Starts VEChatService with the context passed in, not the static mContext.
	 */
	public void startChatService(Context mContext) {
		Intent serviceIntent = new Intent(mContext, VEChatService.class);
		mContext.startService(serviceIntent);
	}

	/**
	 * Looks through at most 200 running services for one whose class name equals VEChatService's
	 * fully qualified name. It returns false when none are listed or none match.
	 */
	public boolean isServiceRunning() {
		boolean isWork = false;
		String serviceName = "com.zenbeza.social.snsapi.VEChatService";
		ActivityManager myManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = myManager
				.getRunningServices(200);
		if (myList.size() <= 0) {
			return false;
		}
		int lis = myList.size();
		for (int i = 0; i < lis; i++) {
			String mName = myList.get(i).service.getClassName().toString();
			if (mName.equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

	/**
	 * 发送广播
	 * 
	 * @param action
	 *            广播类型
	 * @param json
	 *            json数据
	 * @param msg
	 *            msg
	 * @param method
	 *            调用的方法名
	 */
	public static void sendBrodecast(String action, String json, int msg,
			String method) {
		// The method argument is used only in this log line, so a wrong label changes logging but
		// not delivery.
		Lug.i(TAG,method + " 发送json=" + json + "    --发送msg------->" + msg);
		Intent intent = new Intent();
		// Listeners read the JSON from "broadcast_extra_data" and the status code from
		// "broadcast_extra_data_int".
		intent.putExtra("broadcast_extra_data", json);
		intent.putExtra("broadcast_extra_data_int", msg);
		intent.setAction(action);
		// Limiting the intent to this app's package keeps the broadcast from reaching receivers in
		// other apps.
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}
	
	 /**
	  * Returns defaultStr when str is null or "" and str otherwise. For example, (null, "-") and
	  * ("", "-") both give "-", while ("a", "-") gives "a".
	  */
	 public static String filterNullString(String str, String defaultStr) {
	        return TextUtils.isEmpty(str) ? defaultStr : str;
	    }
}
