/*
 * Declares static Java bindings to the native library sns_api, plus a few plain Java helpers.
 * Every member is static, so the object that getInstance creates carries no state of its own, and
 * calls work the same through the class name. Many natives take a trailing className and
 * methodName pair after their data arguments. The rest take only data and return their String, int
 * or ArrayList result.
 */
package com.zenbeza.social.snsapi;

import android.content.Context;

import java.util.ArrayList;

public class SnsApi {

	private static Context mycontext;
	private static SnsApi snsApi;

	static {
		// Runs once, when SnsApi is first initialized, so the first use of any member, native or
		// not, triggers the library load.
		try {
			System.loadLibrary("sns_api");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lazily creates the instance on the first call and returns the same object after that. Since
	 * every member is static, the instance is only a handle.
	 */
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
		// className and methodName are ignored. The int arguments 1 and Integer.MAX_VALUE
		// (2147483647) select the native getFavList(int, int, int) rather than this overload, so
		// the call does not recurse and one page covers every favorite.
		return getFavList(uid, 1, Integer.MAX_VALUE);
	}

	/**
	 * Takes three separate paths for root, media and logs.
	 */
	public static native int systemInit(int netMode, String rootPath, String mediaPath, String logPath, String className,
			String methodName);

	/**
	 * The blank line inside the parameter list is only layout; the signature has thirteen
	 * parameters.
	 */
	public static native int systemLogin(String lo, String la, String account, String pwdMd5,

			int type, String name, String icon, String os, String version, String mac,
			String extra, String className, String methodName);

	public static native int isOnline(int networkType); // 返回1表示在线

	public static native int notifyGetGroupData(String uid);

	public static native String getAllGroupData(String uid);

	public static native int groupCreate(String title, String aliasName, String position, String introduce, String uidList,
			String createUid, int type, String className, String methodName);

	/**
	 * Unlike groupCreate and the groupMember and groupInfo natives, this one takes no className
	 * and methodName pair but an int create_time and a json string.
	 */
	public static native int groupDestory(String uid, int create_time, String gid, String json);

	public static native int groupMemberAdd(String gid, String uid, String className, String methodName);

	/**
	 * groupMemberdel and groupMemberList take an int type that groupMemberAdd lacks.
	 */
	public static native int groupMemberdel(String gid, String uid, int type, String className, String methodName);

	public static native int groupMemberList(String gid, int type, String className, String methodName);

	public static native int groupInfoSave(String gid, String uid, String gidSaveInfo, String uidSaveInfo, String className,
			String methodName);

	public static native int groupInfoGet(String gid, String uid, String className, String methodName);

	public static native String getAllFriendData(String uid);

	public static native String friendListFromCache(String uid, String fid);

	public static native String groupListFromCache(String uid, String gid);

	public static native String groupMemberListFromCache(String uid, String gid);

	public static native int notifyGetFriendData(String uid);

	public static native String stringFromJNI();

	public static native String getVersion();

	public static native int switchLang(int lang_id);

	public static native int httpDownload(String uid, String url, String className, String methodName);

	public static native int saveFriendToCache(String uid, String new_data);

	public static native int testNetwork(String className, String methodName);

	public static native int uploadImage(String uid, String path, String className, String methodName);

	public static native int uploadF32Icon(String uid, String path, String className, String methodName);

	public static native int uploadUserIcon(String uid, String path, String className, String methodName);

	public static native int sendFilename(String fromUid, String toJid, String nodename, String msgType, String path,
			String json, String className, String methodName);

	public static native int cleanUserData(String uid, String gid, String gtype);

	/**
	 * Unlike most lookups here, this one is keyed by a root path rather than a uid.
	 */
	public static native String getLastLoginUid(String rootPath);

	public static native int sendMutiFiles(int hwType, String uid, String jsonString, String fileList, String className,
			String methodName);

	public static native String getSysConfig(String uid, String name, String default_value);

	public static native int setSysConfig(String uid, String name, String value);

	public static native int uploadBkImage(String uid, String nodename, String path, String className, String methodName);

	/**
	 * Lists come back as ArrayLists built natively; LocalBinder hands them to clients as List of
	 * String.
	 */
	public static native ArrayList<String> getTalkRecord(String uid);

	public static native ArrayList<String> getMsgRecord(String mwith_jid, String nickname, int msgcount);

	public static native String getBkImage(String uid, String nodename);

	public static native int setUnreadMsgRead(String uid, String fromUid);

	public static native int getNewMsgCount(String jidsuit);

	public static native int setMsgTotalToZero();

	public static native int readMsgTotal();

	/**
	 * sendMessage takes seqNo and msgType as Strings, while sendGroupMessage below takes both as
	 * ints, and sendGroupFile also takes its msgType as an int.
	 */
	public static native int sendMessage(String seqNo, String fromUid, String toJid, String msgType,
			String msgJson, String className, String methodName);

	public static native int sendWeibo(int hwType, String uid, String jsonString, String fileList, String className,
			String methodName);

	public static native int sendParty(int hwType, String uid, String jsonString, String fileList, String className,
			String methodName);

	public static native int sendGpsInfoTOFriend(String uid, String nodename, String locaiton);

	public static native int sendInputInfoTOFriend(String uid, String nickname);

	public static native int sendPersonCardToPerson(String uid1, String uid2, String card);

	public static native int sendPersonCardToGroup(String uid1, String nodename, String card);

	public static native int sendGroupCardToGroup(String uid1, String nodename, String card);

	public static native int sendGroupCardToPerson(String uid1, String nodename, String card);

	// 收发消息
	public static native String recvMsg();

	/**
	 * A String-to-String encode and decode pair; the Java side does no encoding of its own.
	 */
	public static native String base64Encode(String encodeinfo);
	public static native String base64Decode(String encodeinfo);

	// 基于UI的数据保存
	public static native int saveMsgRecord(String account, String open_name, String time_id);

	/**
	 * LocalBinder documents a null result when there is no data, so callers check for null before
	 * iterating.
	 */
	public static native ArrayList<String> getMsgRecordByPage(String uid, String fromUid, int begin_seq, int pageNo,
			int pageSize);

	public static native String getMsgRecordById(String uid, String fromUid, int msgId);

	public static native int search(String keyword, String className, String methodName);

	public static native int answerFriend(String account, String fid, int answer, String msg);

	public static native int addFriend(String account, String fid, String msg);

	/**
	 * fileDecode and fileEncode each read fileName and write outputFileName, returning an int.
	 */
	public static native int fileDecode(String fileName, String outputFileName);

	public static native int fileEncode(String fileName, String outputFileName);

	public static native int free();

	public static native String getFriendFromCache(String openName);

	public static native String getFriendIconFromCache(String openName, String fid);

	public static native String getFileToCache(String openName, String filename);

	/**
	 * The byte count is passed as length, separately from data, so the caller states how many
	 * bytes are meant rather than the array's size deciding.
	 */
	public static native int saveFileToCache(String openName, String filename, byte[] data, int length);

	public static native int saveFriendIconToCache(String openName, String fid, byte[] data, int length);

	public static native String getServerConfig(String name, String defaultValue);

	public static native int getMsgSeq(String jid_nickname);

	public static native int sendFileHttpQueue(String open_id, String uid);

	public static native int initApi(String play_url, String play_chapter, String play_name, String play_version,
			String extra1, String extra2, String extra3);

	public static native int logout(String uid1);

	public static native int sendGroupFile(String fromUid, String gid, int type, int msgType, String path,
			String json, String className, String methodName);

	public static native int sendGroupMessage(int seqNo, String fromUid, String gid, int msgType,
			String msgJson, String className, String methodName);

	public static native int setTalkMessageStatus(String uid, String fromUid, int msgId, int status);

	public static native String getFavList(int uid, int pageNo, int pageSize);

	/**
	 * addFavorite1 omits the time string that addFavorite carries; LocalBinder uses only
	 * addFavorite.
	 */
	public static native int addFavorite1(int uid, int favType, String favText);

	public static native int addFavorite(int uid, int favType, String favText, String time);

	public static native int delFavorite(int uid, int favID);

	/**
	 * deleteHistory shares the (type, uid) key with queryHistory and insertHistory below and picks
	 * one entry by historyId.
	 */
	public static native int deleteHistory(int type, String uid, int historyId);

	public static native int getReportTypes(String uid, String strafterkey);

	public static native String getWebClientPath(String prefix, String filename);

	public static native String getF32GroupSendList(String uid, String gid);

	public static native int deleteFriend(String uid, String friend_uid);

	public static native int getMsgRecordPs(String uid, String fromUid, int isGroup, int msgId);

	public static native int topTalkRecord(String uid, String fromUid);

	public static native int deleteMsgRecord(String uid, String fromUid, int msgId);

	public static native int deleteTalkRecord(String uid, String fromUid);

	public static native String getAliTaobaoTradeSeq();

	/**
	 * The four struidname natives each take one uid-style string; getUserCacheSize reports as a
	 * String, and the three clear calls return an int.
	 */
	public static native String getUserCacheSize(String struidname);

	public static native int clearUserTalkHistory(String struidname);

	public static native int clearUserAllMessage(String struidname);

	public static native int clearUserCache(String struidname);

	public static native ArrayList<String> queryHistory(int type, String uid);

	public static native int insertHistory(int type, String uid, String jsonString);

	/**
	 * By LocalBinder's comment, returns null until the download for url has finished.
	 */
	public static native String getPreviewDownloadFile(String url);

}
