/*
 * Holds one user's session in static state guarded by the SnsLib.class monitor. systemInit sets
 * the folders that the last-login file and the download cache use, so it comes before login. A
 * successful systemLogin runs startSession, which clears conversations, records and inbox when the
 * user changes, reloads the friend and group caches, and starts a poller that stops once uid
 * changes or poller no longer names it. friend_update and group_update events reload a cache,
 * while other polled events update rows and records and then queue raw for recvMsg. Sent records
 * go from ps 0 to 100 after upload, then to 101 or 104. All callbacks run on Net's single worker,
 * in queue order.
 */
package com.zenbeza.standin.sns;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbeza.standin.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stands in for the work of libsns_api behind com.zenbeza.social.snsapi.SnsApi: sns_api.c hands
 * each native called by the app to the static method of the same name and signature here.
 * Login, server info, messages, friends and groups go to the stand-in server (LocalServer.base());
 * the session keeps what the real library caches on the device (friend and group lists,
 * conversations and message records, settings) in memory, fetches the user's events every 200 ms
 * and hands them out through recvMsg. Natives of other areas post their arguments to
 * native/NAME on the server and call back with its reply (Net.forward / Net.fetch).
 */
public class SnsLib {

	private static final String VERSION = "1.0.0";
	private static String rootPath = "", mediaPath = "";
	private static volatile String serverInfo = "{}";
	private static volatile String uid = "";
	private static volatile boolean online;
	private static Thread poller;
	private static String friendCache = "{\"error_code\":0,\"friend\":[],\"unauth\":[]}";
	private static String groupCache = "{\"error_code\":0,\"group\":[]}";
	/** conversation (friend uid or gid) to its message records, oldest first */
	private static final Map<String, List<JsonObject>> records = new HashMap<String, List<JsonObject>>();
	/** conversation to its row of the conversation list */
	private static final Map<String, JsonObject> talks = new LinkedHashMap<String, JsonObject>();
	private static final Map<String, String> sysConfig = new HashMap<String, String>();
	private static final Map<String, String> downloads = new HashMap<String, String>();
	private static final ConcurrentLinkedQueue<String> inbox = new ConcurrentLinkedQueue<String>();
	private static int seq;

	// ---- start, login ----

	public static int systemInit(int netMode, String root, String media, String log, final String className,
			final String methodName) {
		rootPath = root == null ? "" : root;
		mediaPath = media == null ? "" : media;
		Net.later(() -> {
			String reply;
			try {
				reply = Net.post("native/server_info", "net_mode", netMode);
			} catch (IOException e) {
				reply = "{\"error_code\":-1}";
			}
			if (Net.errorCode(reply) == 0)
				serverInfo = reply;
			Net.callback(className, methodName, Net.errorCode(reply) == 0 ? 0 : -1, reply);
		});
		return 0;
	}

	/** The password comes as its MD5. msg -1 answers a login of the user already logged in here. */
	public static int systemLogin(final String lo, final String la, final String account, final String pwd,
			final int type, final String name, final String icon, final String os, final String version,
			final String mac, String extra, final String className, final String methodName) {
		Net.later(() -> {
			String reply;
			try {
				reply = Net.post("native/login", "account", account, "pwd", pwd, "type", type, "name", name,
						"icon", icon, "lo", lo, "la", la, "os", os, "version", version, "mac", mac);
			} catch (IOException e) {
				reply = "{\"error_code\":-1}";
			}
			int msg = 0;
			if (Net.errorCode(reply) == 0) {
				String id = JsonParser.parseString(reply).getAsJsonObject().get("user_id").getAsString();
				msg = id.equals(uid) && online ? -1 : 0;
				if (msg == 0)
					startSession(id);
			}
			Net.callback(className, methodName, msg, reply);
		});
		return 0;
	}

	public static String getLastLoginUid(String root) {
		try {
			return new String(Files.readAllBytes(lastLoginFile(root).toPath()), StandardCharsets.UTF_8).trim();
		} catch (IOException e) {
			return "";
		}
	}

	public static int logout(String user) {
		synchronized (SnsLib.class) {
			uid = "";
			online = false;
			poller = null;
			records.clear();
			talks.clear();
			inbox.clear();
		}
		lastLoginFile(rootPath).delete();
		return 0;
	}

	private static File lastLoginFile(String root) {
		return new File(root, "sns_last_login");
	}

	private static void startSession(final String id) {
		synchronized (SnsLib.class) {
			if (!id.equals(uid)) {
				records.clear();
				talks.clear();
				inbox.clear();
			}
			uid = id;
			online = true;
		}
		try {
			new File(rootPath).mkdirs();
			Files.write(lastLoginFile(rootPath).toPath(), id.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
		refreshFriends();
		refreshGroups();
		Thread t = new Thread(() -> poll(id), "sns_api-recv");
		t.setDaemon(true);
		synchronized (SnsLib.class) {
			poller = t;
		}
		t.start();
	}

	/** Fetches the user's events until another session starts. */
	private static void poll(String id) {
		while (id.equals(uid) && Thread.currentThread() == poller) {
			try {
				JsonArray events = JsonParser.parseString(Net.post("native/recv", "uid", id)).getAsJsonArray();
				online = true;
				for (JsonElement e : events)
					received(e.getAsString());
				Thread.sleep(200);
			} catch (IOException | RuntimeException e) {
				online = false;
				sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void received(String json) {
		JsonObject ev = JsonParser.parseString(json).getAsJsonObject();
		String action = str(ev, "action_type");
		if (action.equals("friend_update") || action.equals("group_update")) {
			if (action.equals("friend_update"))
				refreshFriends();
			else
				refreshGroups();
			return;
		}
		synchronized (SnsLib.class) {
			String from = str(ev, "from");
			if (action.equals("0") || action.equals("4")) {
				boolean group = action.equals("4");
				String conv = group ? str(ev, "gid") : from;
				JsonObject rec = record(conv, from, str(ev, "to"), group ? conv : "", str(ev, "msg"), 101);
				rec.addProperty("ct", time(str(ev, "ct")));
				rec.addProperty("nick", base64(str(ev, "nick")));
				rec.addProperty("icon", str(ev, "icon"));
				JsonObject talk = talk(conv, action, str(ev, "msg"));
				if (!group) {
					talk.addProperty("nick", base64(str(ev, "nick")));
					talk.addProperty("icon", str(ev, "icon"));
				}
				talk.addProperty("unread", String.valueOf(Integer.parseInt(str(talk, "unread")) + 1));
			} else if (action.equals("1")) {
				JsonObject talk = talk(from, action, str(ev, "msg"));
				talk.addProperty("nick", base64(str(ev, "nick")));
				talk.addProperty("icon", str(ev, "icon"));
				talk.addProperty("unread", String.valueOf(Integer.parseInt(str(talk, "unread")) + 1));
			} else if (action.equals("3")) {
				// the news row: its text is the news page
				JsonObject talk = talk(from, action, str(ev, "msg"));
				talk.addProperty("unread", String.valueOf(Integer.parseInt(str(talk, "unread")) + 1));
			}
		}
		if (action.equals("1"))
			refreshFriends();
		inbox.add(json);
	}

	public static String recvMsg() {
		String s = inbox.poll();
		return s == null ? "" : s;
	}

	public static int isOnline(int networkType) {
		return online ? 1 : 0;
	}

	public static String stringFromJNI() {
		return "sns_api stand-in " + VERSION;
	}

	public static String getVersion() {
		return VERSION;
	}

	private static int lang;

	public static int switchLang(int langId) {
		lang = langId;
		return 0;
	}

	public static synchronized String getSysConfig(String user, String name, String defaultValue) {
		String v = sysConfig.get(user + "/" + name);
		return v == null ? defaultValue : v;
	}

	public static synchronized int setSysConfig(String user, String name, String value) {
		sysConfig.put(user + "/" + name, value);
		return 0;
	}

	/** A value of the server's configuration (the server info reply), or the default. */
	public static String getServerConfig(String name, String defaultValue) {
		JsonObject o = JsonParser.parseString(serverInfo).getAsJsonObject();
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : defaultValue;
	}

	/**
	 * Tries each of the servers in turn (all are the stand-in server here), calling back its
	 * progress {error_code 0, ps 0..100, status: the part tried}, then the result {error_code 0,
	 * ps 101, and per part {status "0" ok, else "1", error_text}}.
	 */
	public static int testNetwork(final String className, final String methodName) {
		Net.later(() -> {
			String[] parts = { "impush", "web", "upload", "f32push", "f32web" };
			JsonObject all = new JsonObject();
			all.addProperty("error_code", 0);
			all.addProperty("ps", 101);
			for (int i = 0; i < parts.length; i++) {
				JsonObject ps = new JsonObject();
				ps.addProperty("error_code", 0);
				ps.addProperty("ps", i * 100 / parts.length);
				ps.addProperty("status", parts[i]);
				Net.callback(className, methodName, 0, ps.toString());
				String status = "0", error = "";
				try {
					Net.post("native/server_info");
				} catch (IOException e) {
					status = "1";
					error = String.valueOf(e.getMessage());
				}
				JsonObject p = new JsonObject();
				p.addProperty("status", status);
				p.addProperty("error_text", error);
				all.add(parts[i], p);
			}
			Net.callback(className, methodName, 0, all.toString());
		});
		return 0;
	}

	// ---- friends and groups (cached from the server) ----

	static int refreshFriends() {
		String id = uid, reply = id.isEmpty() ? null : Net.fetch("native/friends", "uid", id);
		if (reply == null)
			return -1;
		synchronized (SnsLib.class) {
			friendCache = reply;
		}
		return 0;
	}

	static int refreshGroups() {
		String id = uid, reply = id.isEmpty() ? null : Net.fetch("native/groups", "uid", id);
		if (reply == null)
			return -1;
		synchronized (SnsLib.class) {
			groupCache = reply;
		}
		return 0;
	}

	public static int notifyGetFriendData(String user) {
		return refreshFriends();
	}

	public static int notifyGetGroupData(String user) {
		return refreshGroups();
	}

	/** The cached friend list, or only the friend fid when given. */
	public static synchronized String friendListFromCache(String user, String fid) {
		return filter(friendCache, "friend", "uid", fid);
	}

	public static synchronized String groupListFromCache(String user, String gid) {
		return filter(groupCache, "group", "gid", gid);
	}

	public static synchronized String groupMemberListFromCache(String user, String gid) {
		JsonObject out = new JsonObject();
		out.addProperty("error_code", 0);
		out.add("member", new JsonArray());
		for (JsonElement g : JsonParser.parseString(groupCache).getAsJsonObject().getAsJsonArray("group"))
			if (str(g.getAsJsonObject(), "gid").equals(gid))
				out.add("member", g.getAsJsonObject().get("member"));
		return out.toString();
	}

	private static String filter(String cache, String list, String key, String value) {
		if (value == null || value.isEmpty())
			return cache;
		JsonObject o = JsonParser.parseString(cache).getAsJsonObject();
		for (Iterator<JsonElement> i = o.getAsJsonArray(list).iterator(); i.hasNext();)
			if (!str(i.next().getAsJsonObject(), key).equals(value))
				i.remove();
		return o.toString();
	}

	public static int deleteFriend(String user, String friendUid) {
		if (Net.fetch("native/deleteFriend", "uid", user, "friend_uid", friendUid) == null)
			return -1;
		synchronized (SnsLib.class) {
			talks.remove(friendUid);
			records.remove(friendUid);
		}
		return refreshFriends();
	}

	public static int groupCreate(String title, String alias, String position, String introduce, String uidList,
			String createUid, int type, String className, String methodName) {
		return Net.forward("native/groupCreate", className, methodName, "title", title, "alias", alias, "pos",
				position, "introduce", introduce, "uid_list", uidList, "uid", createUid, "type", type);
	}

	public static int groupMemberAdd(String gid, String member, String className, String methodName) {
		return Net.forward("native/groupMemberAdd", className, methodName, "gid", gid, "uid", member);
	}

	public static int groupMemberdel(String gid, String member, int type, String className, String methodName) {
		return Net.forward("native/groupMemberdel", className, methodName, "gid", gid, "uid", member, "type", type);
	}

	public static int groupMemberList(String gid, int type, String className, String methodName) {
		return Net.forward("native/groupMemberList", className, methodName, "gid", gid, "type", type);
	}

	public static int groupInfoSave(String gid, String user, String groupJson, String memberJson, String className,
			String methodName) {
		return Net.forward("native/groupInfoSave", className, methodName, "gid", gid, "uid", user, "group",
				groupJson, "member", memberJson);
	}

	public static int groupInfoGet(String gid, String user, String className, String methodName) {
		return Net.forward("native/groupInfoGet", className, methodName, "gid", gid, "uid", user);
	}

	// ---- messages ----

	/** Adds a message record (ps 0..100 sending, 101 sent or received, 104 failed). Caller holds the lock. */
	private static JsonObject record(String conv, String from, String to, String gid, String msg, int ps) {
		JsonObject r = new JsonObject();
		r.addProperty("msg", msg);
		r.addProperty("ct", time(""));
		r.addProperty("nick", "");
		r.addProperty("gid", gid);
		r.addProperty("from", from);
		r.addProperty("to", to);
		r.addProperty("msg_id", String.valueOf(++seq));
		r.addProperty("ps", String.valueOf(ps));
		r.addProperty("icon", "");
		List<JsonObject> l = records.get(conv);
		if (l == null)
			records.put(conv, l = new ArrayList<JsonObject>());
		l.add(r);
		return r;
	}

	/** The conversation's row, made when missing, with this last message. Caller holds the lock. */
	private static JsonObject talk(String conv, String action, String msg) {
		JsonObject t = talks.remove(conv);
		if (t == null) {
			t = new JsonObject();
			t.addProperty("uid", conv);
			t.addProperty("talk_id", conv);
			t.addProperty("unread", "0");
			t.addProperty("nick", "");
			t.addProperty("icon", "");
			t.addProperty("top", 0L);
			if (action.equals("4"))
				for (JsonElement g : JsonParser.parseString(groupCache).getAsJsonObject().getAsJsonArray("group"))
					if (str(g.getAsJsonObject(), "gid").equals(conv)) {
						t.addProperty("nick", base64(str(g.getAsJsonObject(), "title")));
						t.addProperty("icon", str(g.getAsJsonObject(), "icon"));
					}
			if (action.equals("0"))
				for (JsonElement f : JsonParser.parseString(friendCache).getAsJsonObject().getAsJsonArray("friend"))
					if (str(f.getAsJsonObject(), "uid").equals(conv)) {
						t.addProperty("nick", base64(str(f.getAsJsonObject(), "nick")));
						t.addProperty("icon", str(f.getAsJsonObject(), "icon"));
					}
		}
		t.addProperty("action_type", action);
		t.addProperty("ct", time(""));
		t.addProperty("text", msg);
		talks.put(conv, t);
		return t;
	}

	/**
	 * Records the message as sending, then sends it; the callback gets {"ps":101} or "-1". The same
	 * message as a failed record of the conversation (a resend) sends that record again.
	 */
	private static int send(final String from, final String to, final boolean group, final String msg,
			final String file, final String className, final String methodName) {
		final JsonObject rec;
		synchronized (SnsLib.class) {
			JsonObject old = failed(to, msg);
			rec = old != null ? old : record(to, from, to, group ? to : "", msg, 0);
			rec.addProperty("ps", "0");
			JsonObject talk = talk(to, group ? "4" : "0", str(rec, "msg"));
			if (!group) // ChatActivity names a one-to-one chat after its records' nick: the friend's
				rec.addProperty("nick", str(talk, "nick"));
		}
		final String id = str(rec, "msg_id"), stored = str(rec, "msg");
		if (file != null)
			Net.later(() -> Net.callback(className, methodName, 0, "{\"ps\":0,\"msg_id\":" + id + "}"));
		Net.later(() -> {
			String body = stored;
			int code = 0;
			try {
				if (file != null && !file.startsWith("http")) {
					JsonObject m = JsonParser.parseString(stored).getAsJsonObject();
					String url = upload(from, file);
					m.addProperty("ourl", url);
					if (str(m, "text").equals(file))
						m.addProperty("text", url);
					body = m.toString();
					synchronized (SnsLib.class) {
						rec.addProperty("msg", body);
						rec.addProperty("ps", "100");
					}
				}
				code = Net.errorCode(Net.post("native/send_msg", "from", from, "to", to, "group", group ? "1" : "0",
						"msg", body));
			} catch (IOException | RuntimeException e) {
				code = -1;
			}
			synchronized (SnsLib.class) {
				rec.addProperty("ps", code == 0 ? "101" : "104");
			}
			Net.callback(className, methodName, code == 0 ? 0 : -1, code == 0 ? "{\"ps\":101,\"msg_id\":" + id + "}" : "-1");
		});
		return 0;
	}

	/** The conversation's failed record of the same message (same file, or same content), if any. Caller holds the lock. */
	private static JsonObject failed(String conv, String msg) {
		if (!records.containsKey(conv))
			return null;
		try {
			JsonObject m = JsonParser.parseString(msg).getAsJsonObject();
			for (JsonObject r : records.get(conv)) {
				JsonObject o = JsonParser.parseString(str(r, "msg")).getAsJsonObject();
				if (str(r, "ps").equals("104") && str(o, "msg_type").equals(str(m, "msg_type"))
						&& (o.has("ourl") ? str(o, "ourl").equals(str(m, "ourl")) : o.equals(m)))
					return r;
			}
		} catch (RuntimeException e) {
			// not a message in JSON: a new record
		}
		return null;
	}

	public static int sendMessage(String seqNo, String from, String to, String type, String json, String className,
			String methodName) {
		return send(from, to, false, json, null, className, methodName);
	}

	public static int sendGroupMessage(int seqNo, String from, String gid, int type, String json, String className,
			String methodName) {
		return send(from, gid, true, json, null, className, methodName);
	}

	/** A file message: json has the extra fields ({w,h} or {duration}); the file goes up first. */
	private static int sendFile(String from, String to, boolean group, String type, String path, String json,
			String className, String methodName) {
		JsonObject m;
		try {
			m = JsonParser.parseString(json == null || json.isEmpty() ? "{}" : json).getAsJsonObject();
		} catch (RuntimeException e) {
			m = new JsonObject();
		}
		m.addProperty("msg_type", type);
		m.addProperty("ourl", path);
		if (!m.has("text"))
			m.addProperty("text", path);
		m.addProperty("size", String.valueOf(new File(path).length()));
		return send(from, to, group, m.toString(), path, className, methodName);
	}

	public static int sendFilename(String from, String to, String zero, String type, String path, String json,
			String className, String methodName) {
		return sendFile(from, to, false, type, path, json, className, methodName);
	}

	public static int sendGroupFile(String from, String gid, int zero, int type, String path, String json,
			String className, String methodName) {
		return sendFile(from, gid, true, String.valueOf(type), path, json, className, methodName);
	}

	/** Sends the file to the server's file store and returns its URL there. */
	static String upload(String user, String path) throws IOException {
		File f = new File(path);
		String reply = Net.post("native/upload", "uid", user, "name", f.getName(), "data",
				Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath())));
		if (Net.errorCode(reply) != 0)
			throw new IOException("upload failed: " + reply);
		return JsonParser.parseString(reply).getAsJsonObject().get("url").getAsString();
	}

	/**
	 * Newest first, as ChatActivity reverses every page it reads: page pageNo (from 1) of the
	 * newest records; pageNo < 1: the first pageSize records after msg id begin.
	 */
	public static synchronized ArrayList<String> getMsgRecordByPage(String user, String conv, int begin, int pageNo,
			int pageSize) {
		List<JsonObject> l = records.containsKey(conv) ? records.get(conv) : Collections.<JsonObject>emptyList();
		ArrayList<String> out = new ArrayList<String>();
		if (pageNo >= 1) {
			for (int i = l.size() - 1 - (pageNo - 1) * pageSize; i >= 0 && out.size() < pageSize; i--)
				out.add(l.get(i).toString());
		} else {
			for (JsonObject r : l)
				if (Integer.parseInt(str(r, "msg_id")) > begin && out.size() < pageSize)
					out.add(0, r.toString());
		}
		return out.isEmpty() ? null : out;
	}

	private static JsonObject find(String conv, int msgId) {
		if (records.containsKey(conv))
			for (JsonObject r : records.get(conv))
				if (str(r, "msg_id").equals(String.valueOf(msgId)))
					return r;
		return null;
	}

	public static synchronized String getMsgRecordById(String user, String conv, int msgId) {
		JsonObject r = find(conv, msgId);
		return r == null ? null : r.toString();
	}

	/** The sending progress (ps) of a record: 0..100 sending, above 100 done, -1 failed or unknown. */
	public static synchronized int getMsgRecordPs(String user, String conv, int isGroup, int msgId) {
		JsonObject r = find(conv, msgId);
		int ps = r == null ? -1 : Integer.parseInt(str(r, "ps"));
		return ps == 104 ? -1 : ps;
	}

	/** Sets the unread mark of a message (ChatActivity: 0 once a voice message is played). */
	public static synchronized int setTalkMessageStatus(String user, String conv, int msgId, int status) {
		JsonObject r = find(conv, msgId);
		if (r == null)
			return -1;
		JsonObject m = JsonParser.parseString(str(r, "msg")).getAsJsonObject();
		m.addProperty("unread", String.valueOf(status));
		r.addProperty("msg", m.toString());
		return 0;
	}

	public static synchronized int deleteMsgRecord(String user, String conv, int msgId) {
		JsonObject r = find(conv, msgId);
		return r != null && records.get(conv).remove(r) ? 0 : -1;
	}

	/** The conversation list: rows put on top first (latest first), then by last message. */
	public static synchronized ArrayList<String> getTalkRecord(String user) {
		List<JsonObject> l = new ArrayList<JsonObject>(talks.values());
		Collections.reverse(l);
		Collections.sort(l, (a, b) -> Long.compare(b.get("top").getAsLong(), a.get("top").getAsLong()));
		ArrayList<String> out = new ArrayList<String>();
		for (JsonObject t : l)
			out.add(t.toString());
		return out;
	}

	public static synchronized int setUnreadMsgRead(String user, String conv) {
		JsonObject t = talks.get(conv);
		if (t != null)
			t.addProperty("unread", "0");
		return t == null ? -1 : 0;
	}

	public static synchronized int topTalkRecord(String user, String conv) {
		JsonObject t = talks.get(conv);
		if (t != null)
			t.addProperty("top", System.currentTimeMillis());
		return t == null ? -1 : 0;
	}

	public static synchronized int deleteTalkRecord(String user, String conv) {
		return talks.remove(conv) == null ? -1 : 0;
	}

	public static synchronized int clearUserTalkHistory(String user) {
		talks.clear();
		return 0;
	}

	public static synchronized int clearUserAllMessage(String user) {
		talks.clear();
		records.clear();
		return 0;
	}

	// ---- downloads (the cache) ----

	private static File cacheDir() {
		return new File(mediaPath, "sns_cache");
	}

	/** Fetches url into the cache as name plus the url's extension. */
	private static File save(String url, String name) throws IOException {
		File f = new File(cacheDir(), name + url.replaceAll(".*?(\\.\\w{1,5})?$", "$1"));
		f.getParentFile().mkdirs();
		byte[] data = Net.read(new URL(LocalServer.rewrite(url)).openStream());
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	public static int httpDownload(final String user, final String url, final String className,
			final String methodName) {
		Net.later(() -> {
			try {
				File f = save(url, Integer.toHexString(url.hashCode()));
				synchronized (SnsLib.class) {
					downloads.put(url, f.getPath());
				}
				JsonObject o = new JsonObject();
				o.addProperty("ps", 101);
				o.addProperty("filename", f.getPath());
				o.addProperty("url", url);
				Net.callback(className, methodName, 0, o.toString());
			} catch (IOException e) {
				Net.callback(className, methodName, -1, "{\"ps\":-1}");
			}
		});
		return 0;
	}

	/** The downloaded copy of url, or url itself while there is none (ImageLoaderUtils then loads the URL). */
	public static synchronized String getPreviewDownloadFile(String url) {
		String p = downloads.get(url);
		return p != null && new File(p).exists() ? p : url;
	}

	public static String getUserCacheSize(String user) {
		long n = 0;
		File[] fs = cacheDir().listFiles();
		if (fs != null)
			for (File f : fs)
				n += f.length();
		return (n / 1024) + "k";
	}

	public static synchronized int clearUserCache(String user) {
		File[] fs = cacheDir().listFiles();
		if (fs != null)
			for (File f : fs)
				f.delete();
		downloads.clear();
		return 0;
	}

	// ---- uploads ----

	/** Uploads the file, tells native/NODE (when given) its URL with the extra pairs, and calls back {ps, url, ourl}. */
	private static int uploadThen(final String user, final String path, final String className,
			final String methodName, final String node, final Object... extra) {
		Net.later(() -> {
			try {
				String url = upload(user, path);
				JsonObject o = new JsonObject();
				o.addProperty("error_code", 0);
				o.addProperty("ps", 101);
				o.addProperty("url", url);
				o.addProperty("ourl", url);
				if (node != null) {
					List<Object> kv = new ArrayList<Object>(java.util.Arrays.asList("uid", user, "url", url));
					kv.addAll(java.util.Arrays.asList(extra));
					Net.post("native/" + node, kv.toArray());
				}
				Net.callback(className, methodName, 0, o.toString());
			} catch (IOException | RuntimeException e) {
				Net.callback(className, methodName, -1, "{\"error_code\":-1,\"ps\":-1}");
			}
		});
		return 0;
	}

	public static int uploadImage(String user, String path, String className, String methodName) {
		return uploadThen(user, path, className, methodName, null);
	}

	public static int uploadUserIcon(String user, String path, String className, String methodName) {
		return uploadThen(user, path, className, methodName, "uploadUserIcon");
	}

	public static int uploadF32Icon(String user, String path, String className, String methodName) {
		return uploadThen(user, path, className, methodName, "uploadF32Icon");
	}

	public static int uploadBkImage(String user, String node, String path, String className, String methodName) {
		return uploadThen(user, path, className, methodName, "uploadBkImage", "node", node);
	}

	// ---- other areas: posts, parties, files, search, favourites, history (server paths native/NAME) ----

	public static int sendWeibo(int hwType, String user, String json, String fileList, String className,
			String methodName) {
		return Net.forward("native/sendWeibo", className, methodName, "hw_type", hwType, "uid", user, "json", json,
				"files", fileList);
	}

	public static int sendParty(int hwType, String user, String json, String fileList, String className,
			String methodName) {
		return Net.forward("native/sendParty", className, methodName, "hw_type", hwType, "uid", user, "json", json,
				"files", fileList);
	}

	public static int sendMutiFiles(int hwType, String user, String json, String fileList, String className,
			String methodName) {
		return Net.forward("native/sendMutiFiles", className, methodName, "hw_type", hwType, "uid", user, "json",
				json, "files", fileList);
	}

	/**
	 * Searches the device's caches for the keyword (case ignored): friends by nick or alias, groups
	 * by title, text messages of friends and groups. Calls back {error_code, friend[uid,nick,icon],
	 * group[gid,title,icon,...], friend_msg[uid,nick,icon,text], group_msg[gid,group_title,nick,text]}.
	 */
	public static int search(final String keyword, final String className, final String methodName) {
		Net.later(() -> {
			JsonObject out = new JsonObject();
			out.addProperty("error_code", keyword == null || keyword.trim().isEmpty() ? -1 : 0);
			String k = keyword == null ? "" : keyword.trim().toLowerCase();
			JsonArray friend = new JsonArray(), group = new JsonArray(), friendMsg = new JsonArray(),
					groupMsg = new JsonArray();
			Map<String, JsonObject> friends = new HashMap<String, JsonObject>(), groups = new HashMap<String, JsonObject>();
			synchronized (SnsLib.class) {
				for (JsonElement e : JsonParser.parseString(friendCache).getAsJsonObject().getAsJsonArray("friend")) {
					JsonObject f = e.getAsJsonObject();
					friends.put(str(f, "uid"), f);
					if (!k.isEmpty() && (str(f, "nick") + "\n" + str(f, "alias")).toLowerCase().contains(k))
						friend.add(f);
				}
				for (JsonElement e : JsonParser.parseString(groupCache).getAsJsonObject().getAsJsonArray("group")) {
					JsonObject g = e.getAsJsonObject();
					groups.put(str(g, "gid"), g);
					if (!k.isEmpty() && str(g, "title").toLowerCase().contains(k))
						group.add(g);
				}
				for (Map.Entry<String, List<JsonObject>> c : records.entrySet())
					for (JsonObject r : c.getValue()) {
						JsonObject m = JsonParser.parseString(str(r, "msg")).getAsJsonObject();
						if (k.isEmpty() || !str(m, "msg_type").equals("0"))
							continue;
						String text = new String(Base64.getDecoder().decode(str(m, "text")), StandardCharsets.UTF_8);
						if (!text.toLowerCase().contains(k))
							continue;
						JsonObject hit = new JsonObject();
						hit.addProperty("text", text);
						if (str(r, "gid").isEmpty()) {
							JsonObject f = friends.get(c.getKey());
							hit.addProperty("uid", c.getKey());
							hit.addProperty("nick", f == null ? "" : str(f, "nick"));
							hit.addProperty("icon", f == null ? "" : str(f, "icon"));
							friendMsg.add(hit);
						} else {
							JsonObject g = groups.get(c.getKey());
							hit.addProperty("gid", c.getKey());
							hit.addProperty("group_title", g == null ? "" : str(g, "title"));
							hit.addProperty("nick", str(r, "nick"));
							groupMsg.add(hit);
						}
					}
			}
			out.add("friend", friend);
			out.add("group", group);
			out.add("friend_msg", friendMsg);
			out.add("group_msg", groupMsg);
			Net.callback(className, methodName, out.get("error_code").getAsInt(), out.toString());
		});
		return 0;
	}

	public static String getFavList(int user, int pageNo, int pageSize) {
		return Net.fetch("native/getFavList", "uid", user, "page", pageNo, "size", pageSize);
	}

	public static int addFavorite(int user, int favType, String favText, String time) {
		return Net.fetch("native/addFavorite", "uid", user, "type", favType, "text", favText, "time", time) == null ? -1 : 0;
	}

	public static int delFavorite(int user, int favId) {
		return Net.fetch("native/delFavorite", "uid", user, "fav_id", favId) == null ? -1 : 0;
	}

	public static ArrayList<String> queryHistory(int type, String user) {
		String reply = Net.fetch("native/queryHistory", "type", type, "uid", user);
		if (reply == null)
			return null;
		ArrayList<String> out = new ArrayList<String>();
		for (JsonElement e : JsonParser.parseString(reply).getAsJsonArray())
			out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
		return out;
	}

	public static int insertHistory(int type, String user, String json) {
		return Net.fetch("native/insertHistory", "type", type, "uid", user, "json", json) == null ? -1 : 0;
	}

	public static int deleteHistory(int type, String user, int historyId) {
		return Net.fetch("native/deleteHistory", "type", type, "uid", user, "id", historyId) == null ? -1 : 0;
	}

	/** The background set for node (a friend's uid, a gid or "photos"), fetched into the cache: its path, "" when none. */
	public static String getBkImage(String user, String node) {
		String reply = Net.fetch("native/getBkImage", "uid", user, "node", node);
		try {
			String url = JsonParser.parseString(reply).getAsJsonObject().get("url").getAsString();
			return save(url, "bk_" + String.valueOf(node).replaceAll("[^\\w.-]", "_")).getPath();
		} catch (IOException | RuntimeException e) {
			return "";
		}
	}

	public static String getWebClientPath(String prefix, String name) {
		return Net.fetch("native/getWebClientPath", "prefix", prefix, "name", name);
	}

	public static String getF32GroupSendList(String user, String gid) {
		return Net.fetch("native/getF32GroupSendList", "uid", user, "gid", gid);
	}

	public static String getAliTaobaoTradeSeq() {
		return Net.fetch("native/getAliTaobaoTradeSeq", "uid", uid);
	}

	/** Times as the app reads them (TimeUtil): yyyy-MM-dd HH:mm:ss, of the server's seconds or of now. */
	private static String time(String seconds) {
		long ms = seconds.matches("\\d+") ? Long.parseLong(seconds) * 1000 : System.currentTimeMillis();
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(ms));
	}

	/** Nicks of message records and conversation rows are kept Base64 encoded, as the app reads them. */
	private static String base64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
