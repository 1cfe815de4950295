/*
 * Forwards chat, group, history, favorites and configuration operations to one of two backends,
 * picked per call by the static isNewVersion flag: an IZenbezaSns binder proxy to VEChatService,
 * or the SnsApi statics. getInstance creates one shared instance whose constructor starts the
 * service, but the proxy is only set once bindChatService has been called and onServiceConnected
 * has run. On the SnsApi path, asynchronous operations pass className and a callback method name,
 * and that named static method later reports back. Each such callback turns the int result and
 * JSON into a broadcast through sendBrodecast, with an action string that tells receivers which
 * operation finished. iBinder, CUSTOM_SEND_WEI_BO_ACTION, isSendBroadcast and mContext are state
 * shared across these calls.
 */
package com.zenbeza.social.snsapi;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.zenbeza.social.IZenbezaSns;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StringUtil;

import it.sauronsoftware.base64.Base64;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Facade over the chat backend. When isNewVersion is true, each call goes to the bound
 * VEChatService through the IZenbezaSns binder. Otherwise it goes straight to the SnsApi statics,
 * which report back by calling a static method of this class. That method is named by className
 * plus a method-name string.
 */
public class VEChatManager {
	/**
	 * Checked on every call by the two-path methods: true uses iBinder, false uses SnsApi. It is
	 * static and public, so changing it switches every caller at once. search, uploadImage and
	 * sendMutiFiles have no SnsApi branch, so when it is false they only return their default
	 * value.
	 */
	public static boolean isNewVersion = true;

	private static final String TAG = VEChatManager.class.getSimpleName();
	// JNI-style class path used by the native callbacks
	private static String className = "com/zenbeza/social/snsapi/VEChatManager";

	//登陆操作Action
	public static final String LOGIN_ACTION = "login_action";
	//创建群Action
	public static final String CREATE_GROUP_ACTION = "create_group_action";
	//获得群成员列表Action
	public static final String GET_GROUP_MEMBER_LIST_ACTION = "get_group_member_list_action";
	//获得群列表的Action
	public static final String GET_GROUP_LIST_ACTION = "get_group_list_action";
	//保存群Action
	public static final String SAVE_GROUP_INFO_ACTION = "save_group_info_action";
	//获得群信息Action
	public static final String GET_GROUP_INFO_ACTION = "get_group_info_action";
	//添加群成员Action
	public static final String ADD_GROUP_MENBER_ACTION = "add_group_member_action";
	//删除群成员Action
	public static final String DELETE_GROUP_MENBER_ACTION = "delete_group_member_action";
	//发送用户图像Action
	public static final String SEND_USER_ICON_ACTION = "send_user_icon_action";
	//发送F32图像Action
	public static final String SEND_F32_ICON_ACTION = "send_f32_icon_action";
	//发送背景图片Action
	public static final String SEND_IMAGE_BACKGROUP_ACTION = "send_backgroud_action";
	//发送群组文字消息Action
	public static final String SEND_GROUP_TXT_ACTION = "send_group_txt_action";
	//发送群组视频消息Action
	public static final String SEND_GROUP_VIDEO_ACTION = "send_group_video_action";
	//发送群组语音消息Action
	public static final String SEND_GROUP_VOICE_ACTION = "send_group_voice_action";
	//发送群组图像消息Action
	public static final String SEND_GROUP_IMGAGE_ACTION = "send_group_image_action";
	//上传图片文件Action
	public static final String UPLPAD_IMAGE_ACTION = "upload_image_action";
	//发送语音文件Action
	public static final String SEND_VOICE_MSG_ACTION = "new_message_receive_action_voice";
	//发送图片文件Action
	public static final String SEND_IMAGE_MSG_ACTION = "new_message_receive_action_image";
	//发送视频文件Action
	public static final String SEND_VEDIO_MSG_ACTION = "new_message_receive_action_vedio";
	//发送文字消息Action
	public static final String SEND_TEXT_MSG_ACTION = "new_message_receive_action_text";
	//转发文字消息Action
	public static final String SEND_TEXT_TRANSPOND_MSG_ACTION = "new_message_transpond_receive_action_text";
	//滚动微博Action
	public static final String SEND_WEI_BO_ACTION = "get_server_url_action";
	//悦me Action
	public static final String SEND_YUE_ME_ACTION = "get_yue_me_server_url_action";
	//自定义滚动微博Action
	public static String CUSTOM_SEND_WEI_BO_ACTION = "";
	//缓存url
	public static final String CACHE_URL_ACTION = "cache_url_receive_action_text";
	//搜索Action
	public static final String SEARCH_ACTION = "search_action";
	//网络测试Action
	public static final String TEST_NETWORK_ACTION = "test_network_action";
	//SnsApi初始化完成Action
	public static final String INIT_SNSAPI_SUCCESS_ACTION = "initSnsApiCallBack";

	public static final String SPORT_SEND_MESSAGE_ACTION = "sport_send_message";

	/**
	 * Extra key for the int result code that sendBrodecast attaches to each broadcast. Receivers
	 * must read the int under this key, not under BROADCAST_EXTRA_DATA.
	 */
	public static final String BROADCAST_EXTRA_DATA_MSG = "broadcast_extra_data_int";

	/**
	 * Read by cacheUrlCallback to decide whether a finished download is broadcast. UrlHttpDownLoad
	 * sets it to true before each SnsApi download, so clearing it after a download starts silences
	 * that download's CACHE_URL_ACTION broadcast.
	 */
	public static boolean isSendBroadcast = true;

	/**
	 * Extra key for the JSON string that the callback received; every broadcast from sendBrodecast
	 * carries it, even when the string is null.
	 */
	public static final String BROADCAST_EXTRA_DATA = "broadcast_extra_data";

	public static final String NEWMESSAGE_RECEIVE_ACTION = "new.message.receive.action.new.message";

	/**
	 * Set by getInstance on its first call and never replaced afterwards.
	 */
	private static VEChatManager veChatManager;
	
	/**
	 * Binder proxy to the chat service. It is null until onServiceConnected runs after
	 * bindChatService, and each new connection overwrites it. switchLang is the only method that
	 * checks it for null before use.
	 */
	private IZenbezaSns iBinder;
	/**
	 * Application context, taken when the class loads. Broadcasts, the MAC address lookup and the
	 * ActivityManager query all go through it, so ZenbezaSocialApplication.getInstance() must
	 * already return the application when this class is first touched.
	 */
	private static Context mContext = ZenbezaSocialApplication.getInstance();

	/**
	 * Only starts the service, which keeps it running whether or not anything is bound. Callers
	 * still need bindChatService before binder calls can work.
	 */
	private VEChatManager(){
		startChatService(mContext);
	}

	/**
	 * Has no synchronization. After the first call it always returns the same object, and the
	 * service start in the constructor happens only on that first creation.
	 */
	public static VEChatManager getInstance(){
		if(veChatManager==null){
			veChatManager = new VEChatManager();
		}
		return veChatManager;
	}

	/**
	 * Binding is asynchronous: the proxy arrives later in serviceConnection.onServiceConnected, so
	 * iBinder can still be null when this returns. It is also called after a disconnect, from
	 * switchLang when unbound, and from isOnline after a remote failure.
	 */
	public void bindChatService(){
		Lug.i(TAG, "-------开始绑定---------------");
		ZenbezaSocialApplication app = ZenbezaSocialApplication.getInstance();
		// Uses the service class name as the action and limits the intent to the app package. An
		// explicit package is needed for bindService to accept an implicit-style intent.
		Intent intent = new Intent(VEChatService.class.getName()).setPackage("com.zenbeza.social");
		app.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * 设置消息已读标准
	 * @param uid 用户id
	 * @param fromUid 对方用户id
	 */
	public void setUnreadMsgRead(String uid,String fromUid){
		// Binder branch pattern used throughout: a RemoteException is printed and swallowed, so a
		// void method gives the caller no sign of failure, and a method with a result returns its
		// preset default.
		if(isNewVersion){
			try {
				iBinder.setUnreadMsgRead(uid, fromUid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			SnsApi.setUnreadMsgRead(uid, fromUid);

		}
	}
	
	/**
	 * 获取snsapi 版本号
	 * @return
	 */
	public String getVersion(){
		// Stays "" if the remote call throws, so callers cannot tell a failed call from an empty
		// version string.
		String ret = "";
		if(isNewVersion){
			try {
				ret = iBinder.getVersion();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.getVersion();

		}
		return ret;
		
	}
	
	/**
	 * 切换语言
	 * @param lang_id
	 */
	public void switchLang(int lang_id){
		if(isNewVersion){
			Lug.i(TAG, "---------switchLang----------");
			try {
				// When no proxy is set yet, this starts a bind and drops the requested language
				// change. It is not replayed after the connection arrives, so the caller has to
				// call again.
				if(iBinder!=null){
					iBinder.switchLang(lang_id);
				}else{
					bindChatService();
				}

			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			SnsApi.switchLang(lang_id);

		}
	}
	
	public String stringFromJNI(){
		String ret = "";
		if(isNewVersion){
			try {
				ret = iBinder.stringFromJNI();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.stringFromJNI();

		}
		return ret;
	}
	
	
	/**
	 * 从本地缓存获取好友列表
	 * @param uid
	 * @return
	 */
	public String friendListFromCache(String uid,String fid){
		// Returns "" on a remote failure. The binder and SnsApi branches both pass uid and fid
		// through unchanged.
		String ret = "";
		if(isNewVersion){
			try {
				ret = iBinder.friendListFromCache(uid,fid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.friendListFromCache(uid, fid);

		}
		return ret;
	}
	
	public List<String> getTalkRecord(String uid){
		// Defaults to null, so on a RemoteException the caller gets null rather than an empty list
		// and must check for it.
		List<String>ret = null;
		if(isNewVersion){
			try {
				ret = iBinder.getTalkRecord(uid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.getTalkRecord(uid);

		}
		return ret;
	}
	
	/**
	 * 告诉服务器，本机已经获得好友数据
	 * @param uid
	 */
	public void notifyGetFriendData(String uid){
		if(isNewVersion){
			try {
				iBinder.notifyGetFriendData(uid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			SnsApi.notifyGetFriendData(uid);

		}
	}
		
	public void notifyGetGroupData(String uid){
		if(isNewVersion){
			try {
				iBinder.notifyGetGroupData(uid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			SnsApi.notifyGetGroupData(uid);

		}
	}
	
	public int isOnline(int networkType){
		// Returns 0 when the remote call fails. It is also the only method that rebinds after a
		// RemoteException, so later calls can reach a fresh service, but this call still reports
		// 0.
		int ret = 0;
		if(isNewVersion){
			try {
				ret = iBinder.isOnline(networkType);
			} catch (RemoteException e) {
				e.printStackTrace();
				bindChatService();
			}
		}else{
			ret = SnsApi.isOnline(networkType);

		}
		return ret;
	}
	
	public void topTalkRecord(String u_id, String from_u_id){
		if(isNewVersion){
			try {
				iBinder.topTalkRecord(u_id, from_u_id);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			SnsApi.topTalkRecord(u_id, from_u_id);

		}
	}
	
	public void deleteTalkRecord(String uid, String from_u_id){
		if(isNewVersion){
			try {
				iBinder.deleteTalkRecord(uid, from_u_id);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			SnsApi.deleteTalkRecord(uid, from_u_id);

		}
	}
	
	public List<String>getMsgRecordByPage(String uid, String from_u_id, int begin_seq, int pageNo, int pageSize){
		// Returns null on remote failure. begin_seq, pageNo and pageSize go to the backend as
		// given; no range checks happen here.
		List<String>ret = null;
		if(isNewVersion){
			try {
				ret = iBinder.getMsgRecordByPage(uid, from_u_id, begin_seq, pageNo, pageSize);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.getMsgRecordByPage(uid, from_u_id, begin_seq, pageNo, pageSize);

		}
		return ret;
	}
	
	public String getBkImage(String uid,String nodename){
		String ret = "";
		if(isNewVersion){
			try {
				ret = iBinder.getBkImage(uid, nodename);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.getBkImage(uid, nodename);

		}
		return ret;
	}
	
	/**
	 * Forwards seqno and status to the backend as given, with no validation here.
	 */
	public void setTalkMessageStatus( String uid, String from_u_id,  int seqno,  int status){
		if(isNewVersion){
			try {
				iBinder.setTalkMessageStatus(uid, from_u_id, seqno, status);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			SnsApi.setTalkMessageStatus(uid, from_u_id, seqno, status);

		}
	}
	
	public String getF32GroupSendList(String uid,String gid){
		String ret = "";
		if(isNewVersion){
			try {
				ret = iBinder.getF32GroupSendList(uid, gid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{	
			ret = SnsApi.getF32GroupSendList(uid, gid);

		}
		return ret;
	}
	
	public int getMsgRecordPs(String uid, String from_u_id, int is_group, int msg_id){
		// Returns 0 if the remote call throws. That is indistinguishable from a real 0 result from
		// the service.
		int ret = 0;
		if(isNewVersion){
			try {
				ret = iBinder.getMsgRecordPs(uid, from_u_id, is_group, msg_id);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.getMsgRecordPs(uid, from_u_id, is_group, msg_id);

		}
		return ret;
	}
	
	public String getMsgRecordById(String uid, String from_u_id, int msg_id){
		String ret = "";
		if(isNewVersion){
			try {
				ret = iBinder.getMsgRecordById(uid, from_u_id, msg_id);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.getMsgRecordById(uid, from_u_id, msg_id);
		}
		return ret;
	}
	
	/**
	 *
	 * @param uid
	 * @param fav_type
	 * @param fav_text
	 * @param f_utc_time
	 */
	public void addFavorite(int uid, int fav_type, String fav_text, String f_utc_time){
		// uid is an int here, unlike the String ids used by most other methods. The same is true
		// for delFavorite and getFavList.
		if(isNewVersion){
			try {
				iBinder.addFavorite(uid, fav_type, fav_text, f_utc_time);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			SnsApi.addFavorite(uid, fav_type, fav_text, f_utc_time);

		}
	}
	/**
	 * 删除本地消息记录
	 * @param uId
	 * @param from_uId
	 */
	public void deleteMsgRecord(String uId, String from_uId, int msg_id){
		// Deletes a single message by msg_id within the uId and from_uId conversation, by the same
		// binder-or-SnsApi routing.
		if(isNewVersion){
			try {
				iBinder.deleteMsgRecord(uId, from_uId, msg_id);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			SnsApi.deleteMsgRecord(uId, from_uId, msg_id);

		}
	}
	
	/**
	 * 获取预览下载文件
	 * @param url
	 * @return
	 */
	public String getPreviewDownloadFile(String url){
		String ret = "";
		if(isNewVersion){
			try {
				ret = iBinder.getPreviewDownloadFile(url);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.getPreviewDownloadFile(url);

		}
		return ret;
	}
	public String groupMemberListFromCache(String uId, String gId){
		String ret = "";
		if(isNewVersion){
			try {
				ret = iBinder.groupMemberListFromCache(uId, gId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.groupMemberListFromCache(uId, gId);

		}
		return ret;
	}
	
	public String groupListFromCache(String uid,String gid){
		String ret = "";
		if(isNewVersion){
			try {
				ret = iBinder.groupListFromCache(uid, gid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.groupListFromCache(uid, gid);

		}
		return ret;
	}
	
	public void deleteFriend(String u_id, String f_u_jid){
		if(isNewVersion){
			try {
				iBinder.deleteFriend(u_id, f_u_jid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}else{
			SnsApi.deleteFriend(u_id, f_u_jid);

		}
	}
	
	/**
	 * On a remote failure this returns "" and not defaultValue. The fallback value only takes
	 * effect inside the backend that reads it.
	 */
	public String getServerConfig(String name, String defaultValue){
		String ret = "";
		if(isNewVersion){
			try {
				ret = iBinder.getServerConfig(name, defaultValue);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.getServerConfig(name, defaultValue);

		}
		return ret;
	}
	public void delFavorite(int uid, int itemid){
		if(isNewVersion){
			try {
				iBinder.delFavorite(uid, itemid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			SnsApi.delFavorite(uid, itemid);

		}
	}
	
	public void logout(String jid){
		if(isNewVersion){
			try {
				iBinder.logout(jid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			SnsApi.logout(jid);

		}
	}
	
	/**
	 * page_no and page_size go to the backend unchanged. A remote failure returns "".
	 */
	public String getFavList(int uid, int page_no, int page_size){
		String ret = "";
		if(isNewVersion){
			try {
				ret = iBinder.getFavList(uid, page_no, page_size);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.getFavList(uid, page_no, page_size);

		}
		return ret;
		
	}
	
	public String getAliTaobaoTradeSeq(){
		String ret = "";
		if(isNewVersion){
			try {
				ret = iBinder.getAliTaobaoTradeSeq();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.getAliTaobaoTradeSeq();

		}
		return ret;
		
	}
	
	/**
	 * The size comes back as a String from either backend; "" means the remote call failed.
	 */
	public String getUserCacheSize(String u_id){
		String ret = "";
		if(isNewVersion){
			try {
				ret = iBinder.getUserCacheSize(u_id);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.getUserCacheSize(u_id);

		}
		return ret;
	}
	public void clearUserTalkHistory(String u_id){
		if(isNewVersion){
			try {
				iBinder.clearUserTalkHistory(u_id);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			SnsApi.clearUserTalkHistory(u_id);

		}
	}
	
	public void clearUserAllMessage(String uid){
		if(isNewVersion){
			try {
				iBinder.clearUserAllMessage(uid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			SnsApi.clearUserAllMessage(uid);

		}
	}
	public void clearUserCache(String uid){
		if(isNewVersion){
			try {
				iBinder.clearUserCache(uid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			SnsApi.clearUserCache(uid);

		}
	}
	
	/**
	 * Like getServerConfig, a remote failure yields "" instead of def_val.
	 */
	public String getSysConfig(String u_id, String conf_key, String def_val){
		String ret = "";
		if(isNewVersion){
			try {
				ret = iBinder.getSysConfig(u_id, conf_key, def_val);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.getSysConfig(u_id, conf_key, def_val);

		}
		return ret;
	}
	
	public void setSysConfig(String u_id, String conf_key, String conf_val){
		if(isNewVersion){
			try {
				iBinder.setSysConfig(u_id, conf_key, conf_val);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			SnsApi.setSysConfig(u_id, conf_key, conf_val);

		}
	}
	
	/**
	 * Both branches take prefix and filename as given and return the backend's path string, or ""
	 * if the binder call throws.
	 */
	public String  getWebClientPath(String prefix, String filename){
		String ret = "";
		if(isNewVersion){
			try {
				ret = iBinder.getWebClientPath(prefix, filename);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.getWebClientPath(prefix, filename);

		}
		return ret;
	}

	/**
	 * 登录服务器
	 * @param uid 用户id
	 * @param password 密码（旧版本先做MD5）
	 * @param type 帐号类型
	 * @param user_name 用户昵称
	 */
	public  void LoginToServer(String lo,String la,String uid,String password,int type,String user_name,String cover_url){
		// Logs the local MAC address, not the lo or la argument (longitude and latitude) that is passed on.
		Lug.i("LoginActivity", "mac------------->"+Const.getLocalMacAddress(mContext));
		// The binder path hands the plain password to the service. The SnsApi path below
		// MD5-hashes it first and adds platform, client and MAC address fields that the binder
		// call does not take.
		if(isNewVersion){
			try {
				iBinder.loginToServer(lo, la, uid, password, type, user_name, cover_url);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			// Passes className and "LoginCallBack", so the login result comes back through
			// LoginCallBack and is broadcast as LOGIN_ACTION.
			SnsApi.systemLogin(lo, la, uid, StringUtil.getMD5Str(password), type, user_name, cover_url, "android", "1.0", Const.getLocalMacAddress(mContext), "", className, "LoginCallBack");
		}

	}

	/**
	 * 搜索
	 * @param keyword 搜索关键字
	 */
	public int search(String keyword){
		// Binder-only. When isNewVersion is false or the remote call fails, this returns 0 without
		// sending the search anywhere.
		int ret = 0;
		if(isNewVersion){
			try {
				ret = iBinder.search(keyword);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * 上传图片文件
	 * @param u_id 用户id
	 * @param file_name 上传的图片文件的路径
	 * @return
	 */
	public int uploadImage(String u_id,String file_name){
		// Binder-only, like search. It returns 0 when the flag is off or the call throws.
		int ret = 0;
		if(isNewVersion){
			try {
				ret = iBinder.uploadImage(u_id, file_name);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	
	/**
	 * 登陆回调的函数
	 * @param msg
	 * @param json
	 */
	public static void LoginCallBack(int msg,String json){
		// Called by name from the SnsApi login path. It only re-broadcasts msg and json under
		// LOGIN_ACTION and does no parsing.
		sendBrodecast(LOGIN_ACTION, json,msg,"LoginCallBack");
	}

	/**
	 * 传入记录软件url地址以及日志存储路径，初始化聊天控件
	 * @param LogLevel 日志等级
	 * @param root_url 根目录 ：Server/LocalDir
	 * @param log_path 日志路径
	 */
	public void initSnsApiService(int LogLevel, String root_url, String media_url, String log_path){
		// Always goes to SnsApi, whatever isNewVersion says. Completion is reported through
		// initSnsApiCallBack, which broadcasts INIT_SNSAPI_SUCCESS_ACTION.
		SnsApi.systemInit(LogLevel, root_url, media_url, log_path, className, "initSnsApiCallBack");
	}

	/**
	 * 发送Broadcast回调
	 * @param msg
	 * @param json
	 */
	public static void initSnsApiCallBack(int msg,String json){
		sendBrodecast(INIT_SNSAPI_SUCCESS_ACTION, json,msg,"initSnsApiCallBack");
	}

	/**
	 * 用户自定义发送微博的接口
	 * @param uid 微博用户id
	 * @param jsonString 发送的文字信息
	 * @param filelist 图片列表
	 * @param action 广播的action
	 */
	public void sendWeiBoToServer(String uid, String jsonString, String filelist,String action){
		if(isNewVersion){
			try {
				iBinder.sendWeiBoToServer(uid, jsonString, filelist,action);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			// The requested action is kept in a static field so sendWeiBoToServerCallBack can
			// broadcast under it later. There is one field for all sends: if A is sent with action
			// X, then B with action Y before A's callback, both results are broadcast as Y.
			CUSTOM_SEND_WEI_BO_ACTION = action;
			SnsApi.sendWeibo(0, uid, jsonString, filelist, className, "sendWeiBoToServerCallBack");
		}
	}

	/**
	 * 发送悦购界面的接口
	 * @param uid
	 * @param jsonString
	 * @param filelist
	 */
	public void sendYueMeToServer(String uid, String jsonString, String filelist){
		if(isNewVersion){
			try {
				iBinder.sendYueMeToServer(uid, jsonString, filelist);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			// Unlike sendWeiBoToServer, the broadcast action is fixed: sendYueMeToServerCallBack
			// always uses SEND_YUE_ME_ACTION.
			SnsApi.sendParty(0, uid, jsonString, filelist, className, "sendYueMeToServerCallBack");
		}

	}

	/**
	 * Reads CUSTOM_SEND_WEI_BO_ACTION when the callback runs, not when the send was made. Before
	 * any SnsApi-path send the field is "".
	 */
	public static void sendWeiBoToServerCallBack(int msg,String json){
		sendBrodecast(CUSTOM_SEND_WEI_BO_ACTION, json,msg,"sendWeiBoToServerCallBack");
	}

	public static void sendYueMeToServerCallBack(int msg,String json){
		sendBrodecast(SEND_YUE_ME_ACTION, json,msg,"sendYueMeToServerCallBack");
	}

	/**
	 * 发送文件
	 * @param mWithJabberID 对方id
	 * @param type 信息类型
	 * @param FileString 发送的文件的路径
	 * @param json
	 */
	public void sendMessageToServerFile(String mWithJabberID,int type,String FileString,String json){
		if(isNewVersion){
			try {
				iBinder.sendMessageToServerFile(mWithJabberID, type, FileString, json);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			// Chooses the callback method from the message type. Types 1, 16 and 18 all resolve to
			// sendImageCallback (SEND_IMAGE_MSG_ACTION), 2 to sendVoiceCallback and 3 to
			// sendVedioCallback. Any other type leaves the method name empty.
			String method = "";
			switch(type){
			case 1:
				method="sendImageCallback";
				break;
			case 2:
				method="sendVoiceCallback";
				break;
			case 3:
				method="sendVedioCallback";
				break;
			case 16:
				method="sendImageCallback";
				break;
			case 18:
				method="sendImageCallback";
				break;
			}
			// The sender id comes from the application's current user, so getUser_2() must return
			// a user here. The SnsApi parameters "0" and type are passed as strings.
			SnsApi.sendFilename(ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), mWithJabberID, "0", type+"", FileString, json, className, method);
		}

	}

	/**
	 * 发送文字信息
	 * @param mWithJabberID
	 * @param type
	 * @param text
	 */
	public void sendMessageText(String mWithJabberID,int type,String text,boolean isSingle){
		if(isNewVersion){
			try {
				iBinder.sendMessageText(mWithJabberID, type, text, isSingle);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			// Builds JSON with "text" and "msg_type", where msg_type is the type converted to a
			// string; for type 5 it is "5".
			Gson gson = new Gson();
			Map<String,Object> map = new HashMap<String, Object>();
			// plain text messages are sent Base64-encoded
			if(type==0){
				map.put("text", Base64.encode(text));
			}else{
				map.put("text", text);
			}
			map.put("msg_type", type+"");
			String responseString = gson.toJson(map);
			// For one-to-one chat, sendMessage takes string ids and type, and completion is
			// broadcast as SEND_TEXT_MSG_ACTION. Group chat goes to sendGroupMessage with an int
			// type and is broadcast as SEND_GROUP_TXT_ACTION.
			if(isSingle){
				SnsApi.sendMessage("1234" ,ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), mWithJabberID, type+"", responseString,className,"sendTextCallback");
			}else{
				SnsApi.sendGroupMessage(1234, ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), mWithJabberID, type, responseString, className, "sendGroupTxTCallback");
			}

		}
	}

	/**
	 * 转发文字信息
	 * @param mWithJabberID
	 * @param type
	 * @param responseString
	 */
	public void sendMessageTranspond(String mWithJabberID,int type,String responseString,boolean isSingle){
		if(isNewVersion){
			try {
				iBinder.sendMessageTranspond(mWithJabberID, type, responseString, isSingle);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			// responseString is forwarded as is, with no JSON wrapping or Base64 step. Both
			// branches report through sendTextTranspondCallback, so single and group forwards
			// share one broadcast action.
			if(isSingle){
				SnsApi.sendMessage("1234",ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), mWithJabberID, type+"", responseString,className,"sendTextTranspondCallback");
			}else{
				SnsApi.sendGroupMessage(1234, ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), mWithJabberID, type, responseString, className, "sendTextTranspondCallback");
			}

		}
	}

	/**
	 * 发送文字类型的名片
	 * @param mWithJabberID 对方id
	 * @param type 消息类型
	 * @param card_id 命片id
	 * @param card_nick 命片的昵称
	 * @param card_icon 命片的头像
	 * @param isSingle 是否是单聊
	 */
	public void sendMessageTextCard(String mWithJabberID,int type,String card_id,String card_nick,String card_icon,boolean isSingle){
		if(isNewVersion){
			try {
				iBinder.sendMessageTextCard(mWithJabberID, type, card_id, card_nick, card_icon, isSingle);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			// The card fields go into the JSON without Base64, and msg_type is a string, as in
			// sendMessageText.
			Gson gson = new Gson();
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("card_id", card_id);
			map.put("msg_type", type+"");
			map.put("card_nick", card_nick);
			map.put("card_icon", card_icon);
			String responseString = gson.toJson(map);
			// Uses the same callbacks as sendMessageText, so cards show up on receivers as
			// SEND_TEXT_MSG_ACTION or SEND_GROUP_TXT_ACTION broadcasts.
			if(isSingle){
				SnsApi.sendMessage("1234" ,ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), mWithJabberID, type+"", responseString,className,"sendTextCallback");
			}else{
				SnsApi.sendGroupMessage(1234, ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), mWithJabberID, type, responseString, className, "sendGroupTxTCallback");
			}

		}
	}

	/**
	 * 缓存url
	 * @param url_
	 */
	public void UrlHttpDownLoad(String url_){
		if(isNewVersion){
			try {
				iBinder.UrlHttpDownLoad(url_);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			if(url_.contains("http")){
				isSendBroadcast = true;
				SnsApi.httpDownload(ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), url_, className, "cacheUrlCallback");
			}
		}
	}
	//group

	/**
	 * 创建群
	 * @param group_name 群名称
	 * @param group_alias_name 群的别名
	 * @param group_position 群的位置
	 * @param group_desc 群的描述
	 * @param u_id_list 群用户列表
	 * @param u_id 创建群的用户的id
	 */
	public void createGroup(String group_name,String group_alias_name,String group_position,String group_desc,String u_id_list,String u_id){
		if(isNewVersion){
			try {
				iBinder.createGroup(group_name, group_alias_name, group_position, group_desc, u_id_list, u_id);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			// The result comes back through getCreateGroupCallback, which broadcasts
			// CREATE_GROUP_ACTION.
			SnsApi.groupCreate(group_name, group_alias_name, group_position, group_desc, u_id_list, u_id, 1, className, "getCreateGroupCallback");
		}

	}

	/**
	 * 获取群成员列表
	 * @param group_jid 群的id
	 */
	public void getGroupMemberList(String group_jid){
		// Always uses SnsApi, whatever isNewVersion says. A null or empty group id returns early,
		// so no GET_GROUP_MEMBER_LIST_ACTION broadcast follows.
		if(group_jid==null||group_jid.equals("")){
			return;
		}
		SnsApi.groupMemberList(group_jid, 1, className, "getGroupMemberListCallback");
	}

	/**
	 * 获取群的基本信息
	 * @param jid
	 * @param go_mode
	 */
	public void getGroupInfomation(String jid,String go_mode){
		// Always uses SnsApi, with no input checks. The reply arrives as a GET_GROUP_INFO_ACTION
		// broadcast.
		SnsApi.groupInfoGet(jid, go_mode, className, "getGroupInfomationCallback");
	}

	/**
	 * 保存群信息
	 * @param g_id
	 * @param uid
	 * @param gidSaveInfo
	 * @param uidSaveInfo
	 */
	public void saveGroupInfomation(String g_id,String uid,String gidSaveInfo,String uidSaveInfo){
		if(isNewVersion){
			try {
				iBinder.saveGroupInfomation(g_id, uid, gidSaveInfo, uidSaveInfo);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			// The SnsApi result is broadcast as SAVE_GROUP_INFO_ACTION by
			// saveGroupInfomationCallback.
			SnsApi.groupInfoSave(g_id, uid, gidSaveInfo, uidSaveInfo, className, "saveGroupInfomationCallback");
		}
	}

	public List<String> queryHistory(int type, String uid){
		// Returns null if the remote call throws, just as getTalkRecord does.
		List<String>ret = null;
		if(isNewVersion){
			try {
				ret = iBinder.queryHistory(type, uid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.queryHistory(type, uid);
		}
		return ret;
	}

	public int insertHistory(int type, String uid, String jsonString){
		// The default is 1, not 0, so a failed remote insert returns 1. deleteHistory uses the
		// same default.
		int ret = 1;
		if(isNewVersion){
			try {
				ret = iBinder.insertHistory(type, uid, jsonString);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.insertHistory(type, uid, jsonString);
		}
		return ret;
	}

	public int deleteHistory(int type, String uid, int historyId){
		int ret = 1;
		if(isNewVersion){
			try {
				ret = iBinder.deleteHistory(type, uid, historyId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			ret = SnsApi.deleteHistory(type, uid, historyId);
		}
		return ret;
	}

	/**
	 * 添加群成员
	 * @param guid
	 * @param uid
	 */
	public void AddGroupMember(String guid,String uid){
		if(isNewVersion){
			try {
				iBinder.addGroupMember(guid, uid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			// Completion arrives through AddGroupMemberCallback as an ADD_GROUP_MENBER_ACTION
			// broadcast.
			SnsApi.groupMemberAdd(guid, uid, className, "AddGroupMemberCallback");
		}

	}

	/**
	 * 删除群成员
	 * @param guid
	 * @param uid
	 */
	public void DeleteGroupMember(String guid,String uid){
		if(isNewVersion){
			try {
				iBinder.DeleteGroupMember(guid, uid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			// Completion arrives through DeleteGroupMemberCallback as DELETE_GROUP_MENBER_ACTION.
			SnsApi.groupMemberdel(guid, uid, 1, className, "DeleteGroupMemberCallback");
		}

	}

	/**
	 * 上传用户图像文件
	 * @param uid 用户id
	 * @param path 用户图像文件路径
	 */
	public void sendUserIcon(String uid,String path){
		if(isNewVersion){
			try {
				iBinder.sendUserIcon(uid, path);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			// The null or empty path check exists only on the SnsApi branch. The binder branch
			// forwards the path unchecked, and an early return here means no SEND_USER_ICON_ACTION
			// broadcast.
			if(path==null||path.equals("")){
				return ;
			}
			SnsApi.uploadUserIcon(uid, path, className, "sendUserIconCallback");
		}

	}

	/**
	 * 发送f32 图像文件
	 * @param uid
	 * @param path
	 */
	public void sendF32Icon(String uid,String path){
		if(isNewVersion){
			try {
				iBinder.sendF32Icon(uid, path);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			// Same early return as sendUserIcon, so an empty path produces no SEND_F32_ICON_ACTION
			// broadcast.
			if(path==null||path.equals("")){
				return ;
			}
			SnsApi.uploadF32Icon(uid, path, className, "sendF32IconCallback");
		}

	}

	/**
	 * 发送背景图片
	 * @param uid 用户id
	 * @param nodename 节点名称
	 * @param pic_file 图片文件路径
	 */
	public void sendImageBackGroud(String uid,String nodename,String pic_file){
		if(isNewVersion){
			try {
				iBinder.sendImageBackGroud(uid, nodename, pic_file);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			// The upload result is broadcast as SEND_IMAGE_BACKGROUP_ACTION by
			// sendImageBackGroudCallback.
			SnsApi.uploadBkImage(uid, nodename, pic_file, className, "sendImageBackGroudCallback");
		}

	}
	public static void sendImageBackGroudCallback(int msg,String json){
		sendBrodecast(SEND_IMAGE_BACKGROUP_ACTION, json,msg,"sendImageBackGroudCallback");
	}

	public static void sendF32IconCallback(int msg,String json){
		sendBrodecast(SEND_F32_ICON_ACTION, json,msg,"sendF32IconCallback");
	}

	/**
	 * 发送群组消息文件
	 * @param mWithJabberID 群id
	 * @param type 消息类型，如图片，视频，语音
	 * @param FileString 文件路径
	 * @param json
	 */
	public void sendGroupMessageToServerFile(String mWithJabberID,int type,String FileString,String json){
		if(isNewVersion){
			try {
				iBinder.sendGroupMessageToServerFile(mWithJabberID, type, FileString, json);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			// Group counterpart of the mapping in sendMessageToServerFile. Types 1, 16 and 18 go
			// to sendGroupImageCallback, 2 to voice and 3 to video; any other type leaves the
			// method name empty.
			String method = "";
			switch(type){
			case 1:
				method="sendGroupImageCallback";
				break;
			case 2:
				method="sendGroupVoiceCallback";
				break;
			case 3:
				method="sendGroupVedioCallback";
				break;
			case 16:
				method="sendGroupImageCallback";
				break;
			case 18:
				method="sendGroupImageCallback";
				break;
			}
			// Unlike sendFilename, sendGroupFile takes the 0 and the type as ints. The sender id
			// also comes from getUser_2().
			SnsApi.sendGroupFile(ZenbezaSocialApplication.getInstance().getUser_2().getUser_id(), mWithJabberID, 0, type, FileString, json, className, method);
		}

	}

	/**
	 * 测试网络
	 */
	public void testNetWork(){
		if(isNewVersion){
			try {
				iBinder.testNetWork();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			// The network test result comes back as a TEST_NETWORK_ACTION broadcast from
			// testNetWorkCallback.
			SnsApi.testNetwork(className, "testNetWorkCallback");
		}

	}

	//callback

	public static void testNetWorkCallback(int msg,String json){
		sendBrodecast(TEST_NETWORK_ACTION, json,msg,"testNetWorkCallback");
	}

	public static void AddGroupMemberCallback(int msg,String json){
		sendBrodecast(ADD_GROUP_MENBER_ACTION, json,msg,"AddGroupMemberCallback");
	}

	/**
	 * 多文件上传
	 * 
	 * @param hwType
	 *            硬件ID
	 * @param uId
	 *            用户ID
	 * @param sonString
	 *            json串
	 * @param fileList
	 *            图片文件(上传F32用)
	 */
	public int sendMutiFiles(int hwType, String uId, String sonString,
			String fileList) {
		// The binder's result is not used: this always returns 0, and does nothing at all when
		// isNewVersion is false.
		if (isNewVersion) {
			try {
				iBinder.sendMutiFiles(hwType, uId, sonString, fileList);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return 0;

	}

	public static void getGroupInfomationCallback(int msg,String json){
		sendBrodecast(GET_GROUP_INFO_ACTION, json,msg,"getGroupInfomationCallback");
	}

	public static void saveGroupInfomationCallback(int msg,String json){
		sendBrodecast(SAVE_GROUP_INFO_ACTION, json,msg,"saveGroupInfomationCallback");
	}

	public static void DeleteGroupMemberCallback(int msg,String json){
		sendBrodecast(DELETE_GROUP_MENBER_ACTION, json,msg,"DeleteGroupMemberCallback");
	}

	public static void sendGroupImageCallback(int msg,String json){
		sendBrodecast(SEND_GROUP_IMGAGE_ACTION, json,msg,"sendGroupImageCallback");
	}

	public static void sendGroupVoiceCallback(int msg,String json){
		sendBrodecast(SEND_GROUP_VOICE_ACTION, json,msg,"sendGroupVoiceCallback");
	}

	public static void sendGroupVedioCallback(int msg,String json){
		sendBrodecast(SEND_GROUP_VIDEO_ACTION, json,msg,"sendGroupVedioCallback");
	}

	public static void sendGroupTxTCallback(int msg,String json){
		sendBrodecast(SEND_GROUP_TXT_ACTION, json,msg,"sendGroupTxTCallback");
	}

	public static void sendUserIconCallback(int msg,String json){
		sendBrodecast(SEND_USER_ICON_ACTION, json,msg,"sendUserIconCallback");
	}

	public static void getGroupMemberListCallback(int msg,String json){
		sendBrodecast(GET_GROUP_MEMBER_LIST_ACTION, json,msg,"getGroupMemberListCallback");
	}

	public static void getCreateGroupCallback(int msg,String json){
		sendBrodecast(CREATE_GROUP_ACTION, json,msg,"getCreateGroupCallback");
	}

	public static void getGroupListCallback(int msg,String json){
		sendBrodecast(GET_GROUP_LIST_ACTION, json,msg,"getGroupListCallback");
	}

	/**
	 * Broadcasts only while isSendBroadcast is true, which UrlHttpDownLoad sets before each
	 * download.
	 */
	public static void cacheUrlCallback(int msg,String json){
		if(isSendBroadcast){
			sendBrodecast(CACHE_URL_ACTION, json,msg,"cacheUrlCallback");
		}

	}

	public static void sendVedioCallback(int msg,String json){
		sendBrodecast(SEND_VEDIO_MSG_ACTION, json,msg,"sendVedioCallback");
	}

	public static void sendImageCallback(int msg,String json){
		sendBrodecast(SEND_IMAGE_MSG_ACTION, json,msg,"sendImageCallback");
	}

	public static void sendVoiceCallback(int msg,String json){
		sendBrodecast(SEND_VOICE_MSG_ACTION, json,msg,"sendVoiceCallback");
	}

	public static void sendTextCallback(int msg,String json){
		sendBrodecast(SEND_TEXT_MSG_ACTION, json,msg,"sendTextCallback");
	}

	public static void sendTextTranspondCallback(int msg,String json){
		sendBrodecast(SEND_TEXT_TRANSPOND_MSG_ACTION, json,msg,"sendTextTranspondCallback");
	}

	/**
	 * Starts the service by the same package-limited intent that bindChatService uses. Only the
	 * constructor calls it, once per process.
	 */
	private void startChatService(Context mContext){
		Intent intent = new Intent(VEChatService.class.getName()).setPackage("com.zenbeza.social");
		ZenbezaSocialApplication.getInstance().startService(intent);
	}


	/**
	 * Android delivers these callbacks on the main thread. A binder method called before
	 * onServiceConnected has run finds iBinder still null.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Lug.i(TAG,"ServiceConnection-------------onServiceConnected");

			// asInterface wraps the raw binder in a typed proxy, replacing any proxy from an
			// earlier connection.
			iBinder = IZenbezaSns.Stub.asInterface(service);

		}


		@Override
		public void onServiceDisconnected(ComponentName name) {
			Lug.i(TAG,"ServiceConnection-------------onServiceDisconnected");
			// iBinder is not cleared here. Until a new connection arrives, calls go to the old
			// proxy, which throws RemoteException, and the methods above catch it.
			bindChatService();
		}
	};

		/**
		 * Checks up to 200 running services for one whose class name matches VEChatService
		 * exactly. An empty list returns false straight away.
		 */
		public static boolean isServiceRunning() {
			boolean isWork = false;
			String serviceName="com.zenbeza.social.snsapi.VEChatService";
			ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> myList = myManager.getRunningServices(200);
			if (myList.size() <= 0) {
				return false;
			}
			for (int i = 0; i < myList.size(); i++) {
				String mName = myList.get(i).service.getClassName().toString();
				if (mName.equals(serviceName)) {
					isWork = true;
					break;
				}
			}
			return isWork;
		}


		//广播
		public static void sendBrodecast(String action,String json,int msg,String method){
			Lug.i(TAG, method+" 发送json="+json+"    --发送msg------->" + msg);
			Intent intent = new Intent();
			intent.putExtra(BROADCAST_EXTRA_DATA, json);
			intent.putExtra(BROADCAST_EXTRA_DATA_MSG,msg);
			intent.setAction(action);
			// Setting the package limits delivery to receivers inside this app. Receivers must
			// register for the exact action string that the callback passed in.
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		}

		/**
		 * Returns the current proxy, which is null before the first onServiceConnected.
		 */
		public IZenbezaSns getIZenbezaSns(){
			return iBinder;
		}



}
