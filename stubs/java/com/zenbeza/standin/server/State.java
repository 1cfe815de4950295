package com.zenbeza.standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The stand-in server's data, in memory: accounts, verification codes, friends and friend requests,
 * black lists, groups and members, and each user's queue of undelivered events (chat messages,
 * friend requests). All access is synchronized on this object.
 */
public class State {

	/** An account and its profile (field names as the app's JSON reads them). */
	public static class Account {
		public String uid, account, nick = "", icon = "", sex = "1", birthday = "", height = "", weight = "",
				sign = "", location = "", email = "", m0 = "", age = "";
		public int type;
		transient String pwd = "";
	}

	/** A group: gid, title, icon, introduce, pos, cu (creator) and its members with their aliases. */
	public static class Group {
		public String gid, title = "", icon = "", introduce = "", pos = "", cu = "";
		public final Map<String, String> members = new LinkedHashMap<String, String>();
	}

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** account + "/" + action ("register", "forget") to the code last sent. */
	public final Map<String, String> codes = new LinkedHashMap<String, String>();
	/** uid to (friend uid to alias). */
	public final Map<String, Map<String, String>> friends = new LinkedHashMap<String, Map<String, String>>();
	/** uid to (requesting uid to message). */
	public final Map<String, Map<String, String>> requests = new LinkedHashMap<String, Map<String, String>>();
	/** uid + "/" + friend uid to the remark's bz_bq, bz_desc, bz_phone (sns/friend_commit.php). */
	public final Map<String, Map<String, String>> notes = new LinkedHashMap<String, Map<String, String>>();
	/** uid to its favourites, newest first (native/addFavorite). */
	public final Map<String, List<Map<String, Object>>> favourites = new LinkedHashMap<String, List<Map<String, Object>>>();
	public final Map<String, Set<String>> black = new LinkedHashMap<String, Set<String>>();
	public final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	/** uid to events not yet fetched by that user's client (JSON strings). */
	public final Map<String, List<String>> inbox = new LinkedHashMap<String, List<String>>();
	/** Software name (sns/update_msg softwareName) to its newest release: version, url (or file: its
	 * path under files/), chg_msg, md5, file_size, upgrade_type. */
	public final Map<String, Map<String, String>> releases = new LinkedHashMap<String, Map<String, String>>();
	/** Uploaded files by their path under files/. */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** uid to its last uploaded position {latitude, longitude, time in ms} (hw_comm/comm uppersontype). */
	public final Map<String, double[]> positions = new LinkedHashMap<String, double[]>();
	/** Reports of users, groups and posts (sns/report action report), each as its fields. */
	public final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	/** uid + "/" + node (a friend's uid, a gid or "photos") to the URL of the background set there. */
	public final Map<String, String> backgrounds = new LinkedHashMap<String, String>();
	/** The app's crash reports (h5api/upload_exception.php), each as its form fields. */
	public final List<Map<String, String>> crashReports = new ArrayList<Map<String, String>>();
	/** The server info's news_type: "0" the app's news page, "1" the news platform's (system property zenbeza.news_type). */
	public String newsType = System.getProperty("zenbeza.news_type", "0");
	/** News platform: device id of a tourist to the uid it was given (mobile/loginnew). */
	public final Map<String, String> newsTourists = new LinkedHashMap<String, String>();
	/** The GPS watches by IMEI (WatchApi). */
	public final Map<String, WatchApi.Watch> watches = new LinkedHashMap<String, WatchApi.Watch>();
	/** The phone-GPS runs by movement id (WatchApi.runs). */
	public final Map<Integer, WatchApi.Run> runs = new LinkedHashMap<Integer, WatchApi.Run>();
	/** uid to its run distance goal in km (hw/setTrailExecGoal). */
	public final Map<String, Integer> runGoals = new LinkedHashMap<String, Integer>();
	private int nextUid = 10001, nextGid = 50001, nextMsg = 1;
	private final Random random = new Random();

	public static Map<String, Object> error(int code) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("error_code", code);
		return m;
	}

	public synchronized Account byAccount(String account) {
		for (Account a : accounts.values())
			if (a.account.equals(account) || a.uid.equals(account))
				return a;
		return null;
	}

	public synchronized Account newAccount(String account, String pwd, String nick, int type) {
		Account a = new Account();
		a.uid = String.valueOf(nextUid++);
		a.account = account;
		a.pwd = pwd;
		a.nick = nick == null ? "" : nick;
		a.type = type;
		if (account.contains("@"))
			a.email = account;
		else
			a.m0 = account;
		accounts.put(a.uid, a);
		return a;
	}

	/** Makes, keeps and logs a six-digit code for this account and action. */
	public synchronized String newCode(String account, String action) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(account + "/" + action, code);
		StandInServer.log("verification code for " + account + " (" + action + "): " + code);
		return code;
	}

	/** True once when the code matches; a used code is gone. */
	public synchronized boolean useCode(String account, String action, String code) {
		String want = codes.get(account + "/" + action);
		if (want == null || !want.equals(code))
			return false;
		codes.remove(account + "/" + action);
		return true;
	}

	public synchronized Map<String, String> friendsOf(String uid) {
		Map<String, String> m = friends.get(uid);
		if (m == null)
			friends.put(uid, m = new LinkedHashMap<String, String>());
		return m;
	}

	public synchronized Map<String, String> requestsTo(String uid) {
		Map<String, String> m = requests.get(uid);
		if (m == null)
			requests.put(uid, m = new LinkedHashMap<String, String>());
		return m;
	}

	public synchronized List<Map<String, Object>> favouritesOf(String uid) {
		List<Map<String, Object>> l = favourites.get(uid);
		if (l == null)
			favourites.put(uid, l = new ArrayList<Map<String, Object>>());
		return l;
	}

	public synchronized Set<String> blackOf(String uid) {
		Set<String> s = black.get(uid);
		if (s == null)
			black.put(uid, s = new LinkedHashSet<String>());
		return s;
	}

	public synchronized Group newGroup(String creator) {
		Group g = new Group();
		g.gid = String.valueOf(nextGid++);
		g.cu = creator;
		groups.put(g.gid, g);
		return g;
	}

	public synchronized int nextMsgId() {
		return nextMsg++;
	}

	public synchronized void deliver(String uid, String event) {
		List<String> l = inbox.get(uid);
		if (l == null)
			inbox.put(uid, l = new ArrayList<String>());
		l.add(event);
	}

	/** Hands out and forgets the user's waiting events. */
	public synchronized List<String> take(String uid) {
		List<String> l = inbox.remove(uid);
		return l == null ? new ArrayList<String>() : l;
	}
}
