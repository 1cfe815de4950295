/*
 * Forwards each IZenbezaSns call unchanged to one of three back ends, adding no logic of its own.
 * The only state is the TAG string, which four of the methods use for Lug trace lines. JniManager
 * is fetched through getInstance on every call rather than kept in a field. Many void methods
 * discard the int that their SnsApi target returns, so clients get no status for those operations.
 * Methods typed String, int or List relay the back end's value as is, with no checks and no
 * conversion.
 */
package com.zenbeza.social.snsapi;

import android.os.RemoteException;

import com.zenbeza.social.IZenbezaSns;
import com.zenbeza.social.util.Lug;

import java.util.List;

/**
 * Binder object handed to IZenbezaSns clients, which may be in other processes. Every method only
 * passes its arguments through. Chat, cache and config calls go to SnsApi's static natives.
 * Sending, upload and group-change calls go through the JniManager singleton. Health and sport
 * calls go to HwApiManager. Incoming calls run on Binder pool threads, not the main thread, so
 * several calls can reach these back ends at the same time. Results, including nulls, are relayed
 * to the caller unchecked.
 */
public class LocalBinder extends IZenbezaSns.Stub {

	/**
	 * Instance field holding the simple class name "LocalBinder". It serves only as the tag for
	 * the Lug.i lines in loginToServer, switchLang, getMsgRecordByPage and sendMessageText.
	 */
	private String TAG = LocalBinder.class.getSimpleName();

	/* 首次登录接口 参数：用户名，密码,登录类型,昵称,头像 */

	@Override
	public void loginToServer(String lo, String la, String uid, String pwd, int type, String name, String icon)
			throws RemoteException {

		Lug.i(TAG, "----------loginToServer--------------");

		// Login goes through the JniManager singleton, not SnsApi.systemLogin. No argument is
		// checked here, so a null uid or pwd reaches JniManager as is.
		JniManager.getInstance().LoginToServer(lo, la, uid, pwd, type, name, icon);

	}

	/* 设置好友或群的信息为已读 */
	@Override
	public void setUnreadMsgRead(String uid, String fromUid) throws RemoteException {

		// SnsApi.setUnreadMsgRead returns an int, but this method is void, so the client cannot
		// tell whether marking the conversation read succeeded.
		SnsApi.setUnreadMsgRead(uid, fromUid);

	}

	/*
	 * 获取sns版本号
	 * 
	 * @return String 返回的版本信息
	 */
	@Override
	public String getVersion() throws RemoteException {

		// The native string crosses the Binder unchanged; a null from the native side arrives at
		// the client as null, since AIDL strings may be null.
		String result = SnsApi.getVersion();

		return result;
	}

	/*
	 * 切换语言区域
	 * 
	 * @param lang_id 语言区域类型
	 */
	@Override
	public void switchLang(int lang_id) throws RemoteException {
		Lug.i(TAG, "----------switchLang--------------");
		// lang_id is passed through without a range check, and the int from SnsApi.switchLang is
		// dropped.
		SnsApi.switchLang(lang_id);
	}

	/*
	 * 测试*********************************************
	 */
	@Override
	public String stringFromJNI() throws RemoteException {

		String result = SnsApi.stringFromJNI();

		return result;
	}

	/*
	 * 根据uid 和fid 获取好友的字段信息
	 * 
	 * @param uid 当前登录用户的uid
	 * 
	 * @param fid 好友的uid
	 * 
	 * @return json 格式 字段信息具体看服务器的接口文档
	 */
	@Override
	public String friendListFromCache(String uid, String fid) throws RemoteException {

		// The cached JSON text is returned unparsed, so the client reads the fields itself.
		String result = SnsApi.friendListFromCache(uid, fid);

		return result;
	}

	/*
	 * 获取好友或群的聊天记录 (首次加载停留)
	 * 
	 * @param uid 当前登录用户的uid
	 * 
	 * @return List 聊天记录列表 字段信息具体看服务器的接口文档
	 */
	@Override
	public List<String> getTalkRecord(String uid) throws RemoteException {
		// The native side builds an ArrayList, which AIDL marshals as a list of strings; a null
		// list is relayed as null.
		return SnsApi.getTalkRecord(uid);

	}

	/*
	 * 此函数用于获取后台好友信息
	 * 
	 * @param uid 当前登录用户的uid
	 */
	@Override
	public void notifyGetFriendData(String uid) throws RemoteException {
		// Both notify methods discard the native int because their binder signature is void, so a
		// failed request is invisible to the client.
		SnsApi.notifyGetFriendData(uid);
	}

	/*
	 * 此函数用于获取后台群信息
	 * 
	 * @param uid 当前登录用户的uid
	 */
	@Override
	public void notifyGetGroupData(String uid) throws RemoteException {
		SnsApi.notifyGetGroupData(uid);

	}

	/*
	 * 此函数用于判断网络是否在线
	 * 
	 * @return 返回状态码 1表示在线 0 表示下线
	 */
	@Override
	public int isOnline(int networkType) throws RemoteException {
		// Unlike most SnsApi-backed wrappers here, this one relays the native int, so the client
		// gets the online flag directly.
		return SnsApi.isOnline(networkType);
	}

	/*
	 * 此函数用于置顶最近联系人
	 * 
	 * @param uid 当前登陆用户的uid
	 * 
	 * @param fromUid 群或好友的 jid
	 */
	@Override
	public void topTalkRecord(String uid, String fromUid) throws RemoteException {

		SnsApi.topTalkRecord(uid, fromUid);
	}

	/*
	 * 删除首页最近联系人 首页联系人列表删除
	 * 
	 * @param uid 当前登陆用户的uid
	 * 
	 * @param fromUid 群或多或单聊 jid
	 */
	@Override
	public void deleteTalkRecord(String uid, String fromUid) throws RemoteException {

		SnsApi.deleteTalkRecord(uid, fromUid);
	}

	/*
	 * 用于分页加载聊天记录
	 * 
	 * @param uid 当前登陆用户的uid
	 * 
	 * @param fromUid 群或多或单聊 jid
	 * 
	 * @param begin_seq 表示最后一条id
	 *            第一次请求传msg_id为0，请求完之后用返回记录的最后一条id做为下一次的begin_seq 请求start
	 * @return List 如果没数据，返回null
	 */
	@Override
	public List<String> getMsgRecordByPage(String uid, String fromUid, int begin_seq, int pageNo, int pageSize)
			throws RemoteException {
		Lug.i(TAG, "----------getMsgRecordByPage--------------");
		// pageNo and pageSize reach the native call unchanged. A null result, which the comment
		// above gives for no data, reaches the client as null, so callers must test for it before
		// reading the list.
		return SnsApi.getMsgRecordByPage(uid, fromUid, begin_seq, pageNo, pageSize);
	}

	/*
	 * 此函数用于获取单聊或群聊的背景图
	 * 
	 * @param uId 当前登陆用户的uid
	 * 
	 * @param nodename 群或多或单聊 jid
	 * 
	 * @return String 背景图
	 */
	@Override
	public String getBkImage(String uId, String nodename) throws RemoteException {
		return SnsApi.getBkImage(uId, nodename);

	}

	/*
	 * 功能：消息撤回
	 * 
	 * @param uid 当前登陆用户的uid
	 * 
	 * @param fromUid 群或多或单聊 jid
	 * 
	 * @param status 0 丢弃 1要发 2 通知已发 3通知回执 4通知回执到掉消息
	 */
	@Override
	public void setTalkMessageStatus(String uid, String fromUid, int msgid, int status) throws RemoteException {

		// The client's msgid is passed straight through; what each status code does is decided
		// natively, and the int result is dropped.
		SnsApi.setTalkMessageStatus(uid, fromUid, msgid, status);
	}

	/*
	 * 功能：获取F32的群资料信息（familyAccount-群账号,managerJid-管理员账号 ,memberJid-邀请成员
	 * 
	 * @param uid 当前登陆用户的uid
	 * 
	 * @param gid 群 jid
	 */
	@Override
	public String getF32GroupSendList(String uid, String gid) throws RemoteException {
		return SnsApi.getF32GroupSendList(uid, gid);

	}

	/*
	 * 功能：此函数用于获取消息位于第几页
	 * 
	 * @param uid 当前登陆用户的uid
	 * 
	 * @param fromUid 群或多或单聊 jid
	 * 
	 * @param is_group 是否群 0为单聊，1为群聊
	 * 
	 * @param msg_id 将要查的消息id 查找位置不包含在内 默认传-1
	 */
	@Override
	public int getMsgRecordPs(String uid, String fromUid, int is_group, int msg_id) throws RemoteException {
		return SnsApi.getMsgRecordPs(uid, fromUid, is_group, msg_id);
	}

	/*
	 * 功能：获取一条消息
	 * 
	 * @param uid 当前登陆用户的uid
	 * 
	 * @param fromUid 群或多或单聊 jid
	 * 
	 * @param begin_seq 消息id
	 * 
	 */
	@Override
	public String getMsgRecordById(String uid, String fromUid, int begin_seq) throws RemoteException {
		// begin_seq here names a single message id, matching the int msgId parameter of
		// SnsApi.getMsgRecordById.
		return SnsApi.getMsgRecordById(uid, fromUid, begin_seq);
	}

	/**
	 * Sends to one contact and sends to a group use separate JniManager entry points, with the
	 * same argument order: target, type, file string, json.
	 */
	@Override
	public void sendMessageToServerFile(String mWithJabberID, int type, String FileString, String json)
			throws RemoteException {
		JniManager.getInstance().sendMessageToServerFile(mWithJabberID, type, FileString, json);
	}

	@Override
	public void sendGroupMessageToServerFile(String guid, int type, String FileString, String json)
			throws RemoteException {
		JniManager.getInstance().sendGroupMessageToServerFile(guid, type, FileString, json);
	}

	/**
	 * The card, forward and text sends all pass mWithJabberID, type and isSingle as received; only
	 * the payload arguments differ.
	 */
	@Override
	public void sendMessageTextCard(String mWithJabberID, int type, String card_id, String card_nick, String card_icon,
			boolean isSingle) throws RemoteException {
		JniManager.getInstance().sendMessageTextCard(mWithJabberID, type, card_id, card_nick, card_icon, isSingle);
	}

	@Override
	public void sendMessageTranspond(String mWithJabberID, int type, String text, boolean isSingle)
			throws RemoteException {

		JniManager.getInstance().sendMessageTranspond(mWithJabberID, type, text, isSingle);
	}

	@Override
	public void sendMessageText(String mWithJabberID, int type, String text, boolean isSingle) throws RemoteException {

		Lug.i(TAG, "------------------sendMessageText----------------------");
		JniManager.getInstance().sendMessageText(mWithJabberID, type, text, isSingle);
	}

	@Override
	public void UrlHttpDownLoad(String url) throws RemoteException {

		// No path is returned here. SnsApi.getPreviewDownloadFile, reached through
		// getPreviewDownloadFile below, also takes a url and by its comment returns null until a
		// download has finished.
		JniManager.getInstance().UrlHttpDownLoad(url);
	}

	@Override
	public void addFavorite(int uid, int favType, String favText, String time) throws RemoteException {
		// The uid arrives as an int, unlike the String uids of the chat calls. The four-argument
		// native addFavorite is used, not addFavorite1, so the client's time string is passed on
		// as given.
		SnsApi.addFavorite(uid, favType, favText, time);

	}

	@Override
	public void deleteMsgRecord(String uId, String fromUid, int msgId) throws RemoteException {
		SnsApi.deleteMsgRecord(uId, fromUid, msgId);

	}

	/*
	 * 功能：获取最终下载文件的位置，如果未下载完将返回Null
	 * 
	 * @param url 下载地址
	 */
	@Override
	public String getPreviewDownloadFile(String url) throws RemoteException {
		return SnsApi.getPreviewDownloadFile(url);
	}

	@Override
	public void sendWeiBoToServer(String uid, String jsonString, String fileList, String action)
			throws RemoteException {
		// Weibo posts carry an extra action argument that sendYueMeToServer below lacks.
		JniManager.getInstance().sendWeiBoToServer(uid, jsonString, fileList, action);

	}

	@Override
	public void sendImageBackGroud(String uid, String nodename, String path) throws RemoteException {

		JniManager.getInstance().sendImageBackGroud(uid, nodename, path);

	}

	@Override
	public String groupListFromCache(String uid, String gid) throws RemoteException {

		// Cache reads go straight to SnsApi, while the group-changing calls below (delete member,
		// save info, add member, create) go through JniManager.
		return SnsApi.groupListFromCache(uid, gid);
	}

	@Override
	public String groupMemberListFromCache(String uid, String gid) throws RemoteException {
		return SnsApi.groupMemberListFromCache(uid, gid);
	}

	@Override
	public void DeleteGroupMember(String gid, String uid) throws RemoteException {
		JniManager.getInstance().DeleteGroupMember(gid, uid);
	}

	@Override
	public void saveGroupInfomation(String gid, String uid, String gidSaveInfo, String uidSaveInfo)
			throws RemoteException {
		JniManager.getInstance().saveGroupInfomation(gid, uid, gidSaveInfo, uidSaveInfo);
	}

	@Override
	public void deleteFriend(String uid, String friend_uid) throws RemoteException {
		SnsApi.deleteFriend(uid, friend_uid);
	}

	@Override
	public void addGroupMember(String gid, String uid) throws RemoteException {
		// The lower-case binder name maps to JniManager.AddGroupMember, with the same (gid, uid)
		// order as DeleteGroupMember.
		JniManager.getInstance().AddGroupMember(gid, uid);
	}

	@Override
	public void createGroup(String title, String alias_name, String postition, String introduce, String uid_list,
			String create_uid) throws RemoteException {
		// All six group fields are forwarded unparsed, including uid_list as one string.
		JniManager.getInstance().createGroup(title, alias_name, postition, introduce, uid_list, create_uid);
	}

	@Override
	public void sendUserIcon(String uid, String path) throws RemoteException {
		JniManager.getInstance().sendUserIcon(uid, path);

	}

	@Override
	public void sendYueMeToServer(String uid, String jsonString, String fileList) throws RemoteException {
		JniManager.getInstance().sendYueMeToServer(uid, jsonString, fileList);
	}

	@Override
	public void sendF32Icon(String uid, String path) throws RemoteException {
		JniManager.getInstance().sendF32Icon(uid, path);

	}

	@Override
	public void testNetWork() throws RemoteException {

		// Takes no arguments; SnsApi.testNetwork needs a className and methodName, which this
		// binder does not supply itself.
		JniManager.getInstance().testNetWork();
	}

	@Override
	public String getServerConfig(String name, String defaultValue) throws RemoteException {
		return SnsApi.getServerConfig(name, defaultValue);
	}

	@Override
	public void delFavorite(int uid, int favID) throws RemoteException {
		SnsApi.delFavorite(uid, favID);

	}

	@Override
	public void logout(String username) throws RemoteException {
		// The client's username becomes the uid1 argument of SnsApi.logout, and the int result is
		// dropped.
		SnsApi.logout(username);
	}

	@Override
	public String getFavList(int uid, int pageNo, int pageSize) throws RemoteException {
		// Calls the three-int SnsApi.getFavList, so the page bounds come from the client. The
		// (int, String, String) overload, which always asks for page 1 with Integer.MAX_VALUE
		// entries, is not used here.
		return SnsApi.getFavList(uid, pageNo, pageSize);
	}

	@Override
	public String getAliTaobaoTradeSeq() throws RemoteException {
		return SnsApi.getAliTaobaoTradeSeq();
	}

	@Override
	public String getUserCacheSize(String uid) throws RemoteException {

		return SnsApi.getUserCacheSize(uid);
	}

	@Override
	public void clearUserTalkHistory(String uid) throws RemoteException {
		// Each of the three clear methods drops the native int, so the client learns nothing of a
		// failure.
		SnsApi.clearUserTalkHistory(uid);
	}

	@Override
	public void clearUserAllMessage(String uid) throws RemoteException {
		SnsApi.clearUserAllMessage(uid);
	}

	@Override
	public void clearUserCache(String uid) throws RemoteException {
		SnsApi.clearUserCache(uid);
	}

	@Override
	public String getSysConfig(String uid, String name, String default_value) throws RemoteException {
		// default_value goes to the native lookup unchanged; setSysConfig below writes by the same
		// uid and name pair.
		return SnsApi.getSysConfig(uid, name, default_value);
	}

	@Override
	public void setSysConfig(String uid, String name, String value) throws RemoteException {
		SnsApi.setSysConfig(uid, name, value);

	}

	@Override
	public int setExecGoal(int uid, int time, int goalStep, int goalHot) throws RemoteException {
		// From here to getHealthJson every call goes to HwApiManager's static methods. Each int or
		// String result is relayed as is, and no sport or health argument is checked here.
		return HwApiManager.setExecGoal(uid, time, goalStep, goalHot);
	}

	@Override
	public int getExecGoal(int uid, int time) throws RemoteException {
		return HwApiManager.getExecGoal(uid, time);
	}

	@Override
	public int getSleepData(int uid, String devID, int time) throws RemoteException {
		return HwApiManager.getSleepData(uid, devID, time);
	}

	@Override
	public int uploadSleepData(String json) throws RemoteException {
		return HwApiManager.uploadSleepData(json);
	}

	@Override
	public int uploadHandMovementData(String json) throws RemoteException {
		return HwApiManager.uploadHandMovementData(json);
	}

	@Override
	public int getHandMovementData(int uid, String devID, int time) throws RemoteException {
		return HwApiManager.getHandMovementData(uid, devID, time);
	}

	@Override
	public int synData(int uid, String devID) throws RemoteException {
		return HwApiManager.synData(uid, devID);
	}

	@Override
	public int getWeather(String city) throws RemoteException {
		return HwApiManager.getWeather(city);
	}

	@Override
	public int getYeardata(int uid, int year, String devID) throws RemoteException {
		return HwApiManager.getYeardata(uid, year, devID);
	}

	@Override
	public int getMonthData(int uid, int month, String devID) throws RemoteException {
		return HwApiManager.getMonthData(uid, month, devID);
	}

	@Override
	public int getDayData(int uid, int year, String devID) throws RemoteException {
		// The value named year is forwarded as HwApiManager.getDayData's second argument, the same
		// position getYeardata uses for its year.
		return HwApiManager.getDayData(uid, year, devID);
	}

	@Override
	public int getSleepYearData(int uid, int year, String devID) throws RemoteException {
		return HwApiManager.getSleepYearData(uid, year, devID);
	}

	@Override
	public int getSleepMonthData(int uid, int month, String devID) throws RemoteException {
		return HwApiManager.getSleepMonthData(uid, month, devID);
	}

	@Override
	public int getHealthInfo(int uid, String devID, String city, int date) throws RemoteException {
		return HwApiManager.getHealthInfo(uid, devID, city, date);
	}

	@Override
	public int getRanking(int uid, int score, int date) throws RemoteException {
		return HwApiManager.getRanking(uid, score, date);
	}

	@Override
	public int setTrailExecGoal(int uid, int time, float goalDistance) throws RemoteException {
		return HwApiManager.setTrailExecGoal(uid, time, goalDistance);
	}

	@Override
	public int getTrailExecGoal(int uid, int time) throws RemoteException {
		return HwApiManager.getTrailExecGoal(uid, time);
	}

	@Override
	public int setTrailExecRecord(int uid, int date, int startTime, float goalDistance) throws RemoteException {
		return HwApiManager.setTrailExecRecord(uid, date, startTime, goalDistance);
	}

	@Override
	public void insertData(int movementID, int uid, String json) throws RemoteException {
		// Unlike the calls around it, this returns nothing to the client.
		HwApiManager.insertData(movementID, uid, json);
	}

	@Override
	public int uploadTrailExecData(int movementID, int uid, int date, int startTime, int duration,
			float distance, float averageSpeed, float calorie) throws RemoteException {
		// The eight arguments keep their arrival order. Because distance, averageSpeed and calorie
		// are all floats, swapping two of them would still compile, so keep the order in step with
		// HwApiManager.
		return HwApiManager.uploadTrailExecData(movementID, uid, date, startTime, duration, distance, averageSpeed,
				calorie);
	}

	@Override
	public int getTrailExecList(int uid, int page, int limit) throws RemoteException {
		return HwApiManager.getTrailExecList(uid, page, limit);
	}

	@Override
	public int getTrailExecInfo(int uid, int movementID) throws RemoteException {
		return HwApiManager.getTrailExecInfo(uid, movementID);
	}

	@Override
	public int uploadHeartRateData(int uid, int date, int minute, int heartbeat) throws RemoteException {
		return HwApiManager.uploadHeartRateData(uid, date, minute, heartbeat);
	}

	@Override
	public int synTrailData(int uid) throws RemoteException {
		return HwApiManager.synTrailData(uid);
	}

	@Override
	public int uploadHeartRateDataList(String json) throws RemoteException {
		return HwApiManager.uploadHeartRateDataList(json);
	}

	@Override
	public int syncHeartRateData(int uid) throws RemoteException {
		return HwApiManager.syncHeartRateData(uid);
	}

	@Override
	public int getHeartRateData(int uid, int date) throws RemoteException {
		return HwApiManager.getHeartRateData(uid, date);
	}

	@Override
	public String getMsgJson(int hour, int steps, int sleepTime, int deepSleepTime, int sit, boolean sun,
			int language) throws RemoteException {
		// Takes no uid or device id, only the values the client supplies, and returns
		// HwApiManager's string as is.
		return HwApiManager.getMsgJson(hour, steps, sleepTime, deepSleepTime, sit, sun, language);
	}

	@Override
	public String getHealthJson(int uid, String devID, int date, int aqi) throws RemoteException {
		return HwApiManager.getHealthJson(uid, devID, date, aqi);
	}

	@Override
	public String getWebClientPath(String prefix, String filename) throws RemoteException {
		return SnsApi.getWebClientPath(prefix, filename);
	}

	@Override
	public List<String> queryHistory(int type, String uid) throws RemoteException {
		// The history calls go to SnsApi natives keyed by type and uid; deleteHistory below picks
		// one entry by historyId.
		return SnsApi.queryHistory(type, uid);
	}

	@Override
	public int insertHistory(int type, String uid, String jsonString) throws RemoteException {
		return SnsApi.insertHistory(type, uid, jsonString);
	}

	@Override
	public int deleteHistory(int type, String uid, int historyId) throws RemoteException {
		return SnsApi.deleteHistory(type, uid, historyId);
	}

	@Override
	public int search(String keyword) throws RemoteException {
		// One of three JniManager-backed methods here that return an int to the client, with
		// uploadImage and sendMutiFiles.
		return JniManager.getInstance().search(keyword);
	}

	@Override
	public int uploadImage(String uId, String localFilename) throws RemoteException {
		return JniManager.getInstance().uploadImage(uId, localFilename);
	}

	@Override
	public int sendMutiFiles(int hwType, String uId, String sonString, String fileList) throws RemoteException {
		return JniManager.getInstance().sendMutiFiles(hwType, uId, sonString, fileList);
	}

}
