package com.zenbeza.social.snsapi;

import android.content.Context;

import java.util.ArrayList;

/**
 * Java face of the sns_api native library. The API methods are all static; the instance from
 * getInstance holds no state. The library binds each native to its Java package, class, method
 * name and signature. Renaming this class, its package or a native method, or changing a parameter
 * type, breaks that link, and the next call throws UnsatisfiedLinkError.
 */
public class SnsApi {

	private static Context mycontext;
	private static SnsApi snsApi;

	static {
		try {
			// Runs once, when the class is first initialised. Every native below, including those
			// reached through LocalBinder, needs the library loaded before its first call.
			System.loadLibrary("sns_api");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static SnsApi getInstance() {
		if (snsApi == null) {
			snsApi = new SnsApi();
		}
		return snsApi;
	}

	public static void mm() {
		System.out.println("sns_api hellolllll");
	}

	public static void mytest(int type, String str) {
		System.out.println("ylsok " + type + "i come from java..." + str);
	}

	// 查询全部收藏（第1页，不限条数）
	public static String getFavList(int uid, String className, String methodName) {
		// A call with (int, String, String) resolves here, and one with three ints goes to the
		// paged native. This one asks for page 1 with Integer.MAX_VALUE rows, so the whole list
		// comes back in one string.
		return getFavList(uid, 1, Integer.MAX_VALUE);
	}

	public static native int systemInit(int uid, String api_key, String request_url, String token, String host,
			String netPort);

	public static native int systemLogin(String school_id, String role_id, String user_role_id, String name,

			int wait_seconds, String content, String nickname, String avatar, String school_name, String user_name,
			String my_cache_dir, String os_version, String disc);

	public static native int isOnline(int wait_seconds); // 返回1表示在线

	public static native int notifyGetGroupData(String uid);

	public static native String getAllGroupData(String uid);

	public static native int groupCreate(String uid, String sub_type, String gid, String title, String name,
			String introduction, int neednum, String userid, String json1);

	public static native int groupDestory(String uid, int create_time, String gid, String json);

	public static native int groupMemberAdd(String uid, String struid, String gid, String json);

	public static native int groupMemberdel(String uid, String gid, int create_time, String diff_uid, String json);

	public static native int groupMemberList(String uid, int create_time, String gid, String json);

	public static native int groupInfoSave(String uid, String gid, String strmember_uidgname, String card_name, String gtitle,
			String user_icon);

	public static native int groupInfoGet(String uid, String name, String sub_type, String otherjson1);

	public static native String getAllFriendData(String uid);

	public static native String friendListFromCache(String uid, String fid);

	public static native String groupListFromCache(String uid, String fid);

	public static native String groupMemberListFromCache(String uid, String fid);

	public static native int notifyGetFriendData(String uid);

	public static native String stringFromJNI();

	public static native String getVersion();

	public static native int switchLang(int lang_id);

	public static native int httpDownload(String url, String filename, String localPath, String callback);

	public static native int saveFriendToCache(String uid, String new_data);

	public static native int testNetwork(String from_uid, String current_uid);

	public static native int uploadImage(String uid, String account, String image_path, String account_type);

	public static native int uploadF32Icon(String bytes, String account, String image_path, String account_type);

	public static native int uploadUserIcon(String uid, String icon_bytes, String icon_type, String icon_data);

	public static native int sendFilename(String uid, String path, String nodename, String filename, String msgType,
			String fileSize, String extra, String json);

	public static native int cleanUserData(String uid, String gid, String gtype);

	public static native String getLastLoginUid(String mwith_jidmmy_cache_dir);

	public static native int sendMutiFiles(int select_p, String uid, String strmsg, String filelist, String nickname,
			String jid_nickname);

	public static native String getSysConfig(String uid, String name, String default_value);

	public static native int setSysConfig(String uid, String name, String value);

	public static native int uploadBkImage(String uid, String account, String nodename, String msgid, String path);

	/**
	 * Returns a Java ArrayList built on the native side. LocalBinder passes it to AIDL as a List.
	 */
	public static native ArrayList<String> getTalkRecord(String mwith_jid);

	public static native ArrayList<String> getMsgRecord(String mwith_jid, String nickname, int msgcount);

	public static native String getBkImage(String uid, String nodename);

	public static native int setUnreadMsgRead(String uid, String fromUid);

	public static native int getNewMsgCount(String jidsuit);

	public static native int setMsgTotalToZero();

	public static native int readMsgTotal();

	public static native int sendMessage(String uuid, String strnickname, String nodename, String strmsg,
			String strmsgiD, String PayId, String datair);

	public static native int sendWeibo(int weibo_id, String nodename, String json1, String filelist, String json2,
			String accountiD);

	public static native int sendParty(int uid, String nodename, String uuid, String strmsg, String constellation,
			String location);

	public static native int sendGpsInfoTOFriend(String uid, String nodename, String locaiton);

	public static native int sendInputInfoTOFriend(String uid, String nickname);

	public static native int sendPersonCardToPerson(String uid1, String uid2, String card);

	public static native int sendPersonCardToGroup(String uid1, String nodename, String card);

	public static native int sendGroupCardToGroup(String uid1, String nodename, String card);

	public static native int sendGroupCardToPerson(String uid1, String nodename, String card);

	// 收发消息
	public static native String recvMsg();

	public static native String base64Encode(String encodeinfo);
	public static native String base64Decode(String encodeinfo);

	// 基于UI的数据保存
	public static native int saveMsgRecord(String account, String open_name, String time_id);

	/**
	 * begin_seq is 0 for the first page, then the last id of the previous page. A page with no
	 * data comes back as null.
	 */
	public static native ArrayList<String> getMsgRecordByPage(String name, String open_fid, int begin_seq, int pageNo,
			int pageSize);

	public static native String getMsgRecordById(String openName, String fromUid, int begin_seq);

	public static native int search(String open_fid, String keyword, String name);

	public static native int answerFriend(String account, String fid, int answer, String msg);

	public static native int addFriend(String account, String fid, String msg);

	public static native int fileDecode(String fileName, String outputFileName);

	public static native int fileEncode(String fileName, String outputFileName);

	public static native int free();

	public static native String getFriendFromCache(String openName);

	public static native String getFriendIconFromCache(String openName, String fid);

	public static native String getFileToCache(String openName, String filename);

	public static native int saveFileToCache(String openName, String filename, byte[] data, int length);

	public static native int saveFriendIconToCache(String openName, String fid, byte[] data, int length);

	public static native String getServerConfig(String section_name, String key_name);

	public static native int getMsgSeq(String jid_nickname);

	public static native int sendFileHttpQueue(String open_id, String uid);

	public static native int initApi(String play_url, String play_chapter, String play_name, String play_version,
			String extra1, String extra2, String extra3);

	public static native int logout(String uid1);

	public static native int sendGroupFile(String uid, String gid, int type, int isGroup, String path,
			String filename, String json, String extra);

	public static native int sendGroupMessage(int msggrpup, String uid1, String strwithjid, int strmsgtype,
			String strmsg, String filelist, String strusername);

	public static native int setTalkMessageStatus(String from_id, String to_id, int msgid, int status);

	/**
	 * Paged variant. The three-argument getFavList above calls it with page 1.
	 */
	public static native String getFavList(int uid, int pageNo, int pageSize);

	public static native int addFavorite1(int uid, int favType, String favText);

	/**
	 * LocalBinder uses this form, which carries an explicit time. addFavorite1 takes no time
	 * argument.
	 */
	public static native int addFavorite(int uid, int favType, String favText, String time);

	public static native int delFavorite(int uid, int favID);

	public static native int deleteHistory(int type, String uid, int historyId);

	public static native int getReportTypes(String uid, String strafterkey);

	public static native String getWebClientPath(String strweibo_json, String accountid);

	public static native String getF32GroupSendList(String uid, String gid);

	public static native int deleteFriend(String uid, String friend_uid);

	public static native int getMsgRecordPs(String open_ad, String user_car_jabberid, int tag, int count);

	public static native int topTalkRecord(String struid, String user_car_jabberid);

	public static native int deleteMsgRecord(String mwith_jid, String userId, int post);

	public static native int deleteTalkRecord(String struid, String user_car_jabberid);

	public static native String getAliTaobaoTradeSeq();

	public static native String getUserCacheSize(String struidname);

	public static native int clearUserTalkHistory(String struidname);

	public static native int clearUserAllMessage(String struidname);

	public static native int clearUserCache(String struidname);

	public static native ArrayList<String> queryHistory(int type, String uid);

	public static native int insertHistory(int type, String uid, String jsonString);

	public static native String getPreviewDownloadFile(String strweibo_json);

}
