package com.zenbeza.standin.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server paths of chat: messages to a friend or a group and their delivery
 * (native/send_msg, native/recv), the friend and group lists the native client caches
 * (native/friends, native/groups), friend requests (sns/friend_add, sns/friend_confirm,
 * native/deleteFriend), profiles and remarks of others (sns/friendinfo_get, sns/friend_commit.php),
 * the people and group search (sns/search_all),
 * favourites (native/getFavList, addFavorite, delFavorite), groups (native/groupCreate,
 * groupMemberAdd, groupMemberdel, groupInfoSave, sns/group_transfer, sns/group_img) and the news
 * row (admin/news_push, sns/get_top_news, h5/news.html).
 * Events wait in the addressee's inbox until its client fetches them.
 */
class ChatApi {

	/** Internal events: tell a client to fetch its friend or group list again (not shown to the app). */
	static final String FRIEND_UPDATE = "{\"action_type\":\"friend_update\"}";
	static final String GROUP_UPDATE = "{\"action_type\":\"group_update\"}";

	static void register(final StandInServer s) {
		final State st = s.state;

		// from, to (uid or gid), group ("1" for a group), msg (the message JSON)
		s.on("native/send_msg", r -> {
			synchronized (st) {
				State.Account from = st.accounts.get(r.get("from"));
				if (from == null)
					return State.error(1008);
				boolean group = r.get("group").equals("1");
				List<String> to = new ArrayList<String>();
				if (group) {
					State.Group g = st.groups.get(r.get("to"));
					if (g == null || !g.members.containsKey(from.uid))
						return State.error(1003);
					for (String uid : g.members.keySet())
						if (!uid.equals(from.uid))
							to.add(uid);
				} else {
					if (!st.accounts.containsKey(r.get("to")))
						return State.error(1005);
					if (st.blackOf(r.get("to")).contains(from.uid))
						return State.error(1003);
					to.add(r.get("to"));
				}
				Map<String, Object> ev = new LinkedHashMap<String, Object>();
				ev.put("action_type", group ? "4" : "0");
				ev.put("from", from.uid);
				ev.put("to", r.get("to"));
				ev.put("gid", group ? r.get("to") : "");
				ev.put("msg", r.get("msg"));
				ev.put("ct", String.valueOf(System.currentTimeMillis() / 1000));
				ev.put("nick", from.nick);
				ev.put("icon", from.icon);
				ev.put("msg_id", String.valueOf(st.nextMsgId()));
				String json = StandInServer.GSON.toJson(ev);
				for (String uid : to)
					st.deliver(uid, json);
				Map<String, Object> m = State.error(0);
				m.put("msg_id", ev.get("msg_id"));
				m.put("ct", ev.get("ct"));
				return m;
			}
		});

		s.on("native/recv", r -> StandInServer.GSON.toJson(st.take(r.get("uid"))));

		s.on("native/friends", r -> {
			synchronized (st) {
				String uid = r.get("uid");
				List<Map<String, String>> friend = new ArrayList<Map<String, String>>();
				for (Map.Entry<String, String> f : st.friendsOf(uid).entrySet()) {
					State.Account a = st.accounts.get(f.getKey());
					Map<String, String> m = new LinkedHashMap<String, String>();
					m.put("uid", a.uid);
					m.put("nick", a.nick);
					m.put("icon", a.icon);
					m.put("alias", f.getValue());
					friend.add(m);
				}
				List<Map<String, String>> unauth = new ArrayList<Map<String, String>>();
				for (Map.Entry<String, String> q : st.requestsTo(uid).entrySet()) {
					State.Account a = st.accounts.get(q.getKey());
					Map<String, String> m = new LinkedHashMap<String, String>();
					m.put("user_id", a.uid);
					m.put("nick", a.nick);
					m.put("icon", a.icon);
					m.put("msg", q.getValue());
					m.put("talk_id", a.uid);
					unauth.add(m);
				}
				Map<String, Object> m = State.error(0);
				m.put("friend", friend);
				m.put("unauth", unauth);
				return m;
			}
		});

		// The user's groups, each with its members.
		s.on("native/groups", r -> {
			synchronized (st) {
				String uid = r.get("uid");
				List<Map<String, Object>> group = new ArrayList<Map<String, Object>>();
				for (State.Group g : st.groups.values()) {
					if (!g.members.containsKey(uid))
						continue;
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("gid", g.gid);
					m.put("title", g.title);
					m.put("icon", g.icon);
					m.put("alias", g.members.get(uid));
					m.put("introduce", g.introduce);
					m.put("pos", g.pos);
					m.put("cu", g.cu);
					List<Map<String, String>> member = new ArrayList<Map<String, String>>();
					for (Map.Entry<String, String> e : g.members.entrySet()) {
						State.Account a = st.accounts.get(e.getKey());
						Map<String, String> x = new LinkedHashMap<String, String>();
						x.put("uid", a.uid);
						x.put("nick", a.nick);
						x.put("icon", a.icon);
						x.put("alias", e.getValue());
						member.add(x);
					}
					m.put("member", member);
					group.add(m);
				}
				Map<String, Object> m = State.error(0);
				m.put("group", group);
				return m;
			}
		});

		// Groups: the app URL-encodes titles and names itself; uid lists are joined with ";".
		s.on("native/groupCreate", r -> {
			synchronized (st) {
				if (!st.accounts.containsKey(r.get("uid")))
					return State.error(1008);
				State.Group g = st.newGroup(r.get("uid"));
				g.title = decode(r.get("title"));
				g.pos = decode(r.get("pos"));
				g.introduce = decode(r.get("introduce"));
				g.members.put(g.cu, decode(r.get("alias")));
				addMembers(st, g, r.get("uid_list"));
				Map<String, Object> m = State.error(0);
				m.put("gid", g.gid);
				return m;
			}
		});

		s.on("native/groupMemberAdd", r -> {
			synchronized (st) {
				State.Group g = st.groups.get(r.get("gid"));
				if (g == null)
					return State.error(1003);
				addMembers(st, g, r.get("uid"));
				return State.error(0);
			}
		});

		s.on("native/groupMemberdel", r -> {
			synchronized (st) {
				State.Group g = st.groups.get(r.get("gid"));
				if (g == null || g.members.remove(r.get("uid")) == null)
					return State.error(1003);
				st.deliver(r.get("uid"), GROUP_UPDATE);
				for (String uid : g.members.keySet())
					st.deliver(uid, GROUP_UPDATE);
				return State.error(0);
			}
		});

		// sns/group_transfer (CheckReplyActivity): the owner uid hands the group gid to its member to.
		s.on("sns/group_transfer", r -> {
			synchronized (st) {
				State.Group g = st.groups.get(r.get("gid"));
				if (g == null || !g.cu.equals(r.get("uid")) || r.get("to").equals(r.get("uid"))
						|| !g.members.containsKey(r.get("to")))
					return State.error(1003);
				g.cu = r.get("to");
				for (String uid : g.members.keySet())
					st.deliver(uid, GROUP_UPDATE);
				return State.error(0);
			}
		});

		// sns/group_img?gid= (the group's picture on its QR page and join screen): the group's icon
		// when it is a file on this server, else the default picture; 404 for an unknown group.
		s.on("sns/group_img", r -> {
			synchronized (st) {
				State.Group g = st.groups.get(r.get("gid"));
				if (g == null)
					throw new StandInServer.NotFound();
				byte[] icon = st.files.get(g.icon.replaceFirst("^https?://[^/]+/", ""));
				return icon != null ? icon : Base64.getDecoder().decode(FileApi.BK_PNG);
			}
		});

		// group: JSON with title and/or introduce; member: JSON with the member's alias
		s.on("native/groupInfoSave", r -> {
			synchronized (st) {
				State.Group g = st.groups.get(r.get("gid"));
				if (g == null || !g.members.containsKey(r.get("uid")))
					return State.error(1003);
				Map<?, ?> group = StandInServer.GSON.fromJson(r.get("group").isEmpty() ? "{}" : r.get("group"), Map.class);
				Map<?, ?> member = StandInServer.GSON.fromJson(r.get("member").isEmpty() ? "{}" : r.get("member"), Map.class);
				if (group.get("title") != null)
					g.title = decode(String.valueOf(group.get("title")));
				if (group.get("introduce") != null)
					g.introduce = decode(String.valueOf(group.get("introduce")));
				if (member.get("alias") != null)
					g.members.put(r.get("uid"), decode(String.valueOf(member.get("alias"))));
				for (String uid : g.members.keySet())
					st.deliver(uid, GROUP_UPDATE);
				return State.error(0);
			}
		});

		s.on("sns/friend_add", r -> {
			synchronized (st) {
				State.Account from = st.accounts.get(r.get("user_id"));
				State.Account to = st.accounts.get(r.get("add_user_id"));
				if (from == null || to == null || from == to)
					return State.error(1005);
				if (st.friendsOf(from.uid).containsKey(to.uid))
					return State.error(1021);
				st.requestsTo(to.uid).put(from.uid, r.get("msg"));
				Map<String, Object> text = new LinkedHashMap<String, Object>();
				text.put("msg_type", "0");
				text.put("text", r.get("msg"));
				Map<String, Object> ev = new LinkedHashMap<String, Object>();
				ev.put("action_type", "1");
				ev.put("from", from.uid);
				ev.put("to", to.uid);
				ev.put("msg", StandInServer.GSON.toJson(text));
				ev.put("ct", String.valueOf(System.currentTimeMillis() / 1000));
				ev.put("nick", from.nick);
				ev.put("icon", from.icon);
				st.deliver(to.uid, StandInServer.GSON.toJson(ev));
				return State.error(0);
			}
		});

		s.on("native/deleteFriend", r -> {
			synchronized (st) {
				String uid = r.get("uid"), other = r.get("friend_uid");
				if (st.friendsOf(uid).remove(other) == null)
					return State.error(1003);
				st.friendsOf(other).remove(uid);
				st.deliver(other, FRIEND_UPDATE);
				return State.error(0);
			}
		});

		// status "0" accepts the request of add_user_id, "1" refuses it.
		s.on("sns/friend_confirm", r -> {
			synchronized (st) {
				String uid = r.get("user_id"), other = r.get("add_user_id");
				if (st.requestsTo(uid).remove(other) == null)
					return State.error(1003);
				if (r.get("status").equals("0")) {
					st.friendsOf(uid).put(other, "");
					st.friendsOf(other).put(uid, "");
					st.deliver(other, FRIEND_UPDATE);
				}
				st.deliver(uid, FRIEND_UPDATE);
				Map<String, Object> m = State.error(0);
				m.put("user_id", uid);
				return m;
			}
		});
		// Another user's profile as uid sees it: friend "true"/"false", black 1 when black-listed, and
		// the remark uid gave the friend (alias; bz_* the remark's tag, description and phone).
		s.on("sns/friendinfo_get", r -> {
			synchronized (st) {
				State.Account a = st.accounts.get(r.get("friend_uid"));
				if (a == null || !st.accounts.containsKey(r.get("uid")))
					return State.error(1005);
				Map<String, String> f = st.friendsOf(r.get("uid"));
				Map<String, Object> m = State.error(0);
				m.put("uid", a.uid);
				m.put("nick", a.nick);
				m.put("icon", a.icon);
				m.put("sex", a.sex);
				m.put("sign", a.sign);
				m.put("location", a.location);
				m.put("friend", String.valueOf(f.containsKey(a.uid)));
				m.put("black", st.blackOf(r.get("uid")).contains(a.uid) ? 1 : 0);
				m.put("alias", f.containsKey(a.uid) ? f.get(a.uid) : "");
				Map<String, String> note = st.notes.get(r.get("uid") + "/" + a.uid);
				for (String k : new String[] { "bz_bq", "bz_desc", "bz_phone" })
					m.put(k, note == null ? "" : note.get(k));
				return m;
			}
		});

		s.on("sns/friend_commit.php", r -> {
			synchronized (st) {
				Map<String, String> f = st.friendsOf(r.get("uid"));
				if (!f.containsKey(r.get("fid")))
					return State.error(1003);
				f.put(r.get("fid"), r.get("alias"));
				Map<String, String> note = new LinkedHashMap<String, String>();
				for (String k : new String[] { "bz_bq", "bz_desc", "bz_phone" })
					note.put(k, r.get(k));
				st.notes.put(r.get("uid") + "/" + r.get("fid"), note);
				st.deliver(r.get("uid"), FRIEND_UPDATE);
				return State.error(0);
			}
		});

		// People and groups on the server (SearchHttpActivity): others whose nick contains the
		// keyword (case ignored) or whose uid or account it is, and groups whose title contains it.
		s.on("sns/search_all", r -> {
			synchronized (st) {
				String k = r.get("keyword").trim().toLowerCase();
				if (!st.accounts.containsKey(r.get("uid")) || k.isEmpty())
					return State.error(1003);
				List<Map<String, String>> friend = new ArrayList<Map<String, String>>();
				for (State.Account a : st.accounts.values())
					if (!a.uid.equals(r.get("uid"))
							&& (a.nick.toLowerCase().contains(k) || a.uid.equals(k) || a.account.equals(k))) {
						Map<String, String> m = new LinkedHashMap<String, String>();
						m.put("uid", a.uid);
						m.put("nick", a.nick);
						m.put("icon", a.icon);
						friend.add(m);
					}
				List<Map<String, String>> group = new ArrayList<Map<String, String>>();
				for (State.Group g : st.groups.values())
					if (g.title.toLowerCase().contains(k)) {
						Map<String, String> m = new LinkedHashMap<String, String>();
						m.put("gid", g.gid);
						m.put("title", g.title);
						m.put("icon", g.icon);
						m.put("introduce", g.introduce);
						m.put("pos", g.pos);
						m.put("cu", g.cu);
						group.add(m);
					}
				Map<String, Object> m = State.error(0);
				m.put("friend", friend);
				m.put("group", group);
				return m;
			}
		});

		// Favourites: a list of {favID, favType, favText, CreateTime}, newest first, in pages from 1.
		s.on("native/addFavorite", r -> {
			synchronized (st) {
				if (!st.accounts.containsKey(r.get("uid")) || r.get("text").isEmpty())
					return State.error(1003);
				Map<String, Object> fav = new LinkedHashMap<String, Object>();
				fav.put("favID", st.nextMsgId());
				fav.put("favType", AccountApi.parseInt(r.get("type")));
				fav.put("favText", r.get("text"));
				fav.put("CreateTime", r.get("time"));
				st.favouritesOf(r.get("uid")).add(0, fav);
				return State.error(0);
			}
		});

		s.on("native/getFavList", r -> {
			synchronized (st) {
				List<Map<String, Object>> all = st.favouritesOf(r.get("uid"));
				int size = Math.max(1, AccountApi.parseInt(r.get("size")));
				int from = Math.max(0, (AccountApi.parseInt(r.get("page")) - 1) * size);
				return StandInServer.GSON.toJson(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
			}
		});

		s.on("native/delFavorite", r -> {
			synchronized (st) {
				for (Map<String, Object> fav : st.favouritesOf(r.get("uid")))
					if (String.valueOf(fav.get("favID")).equals(r.get("fav_id"))) {
						st.favouritesOf(r.get("uid")).remove(fav);
						return State.error(0);
					}
				return State.error(1003);
			}
		});

		// News for the conversation list's news row. The operator publishes an article
		// (admin/news_push: title, url; no app calls it): every user gets a news event (action_type
		// 3) whose text is the news page; sns/get_top_news gives the three newest titles, newest
		// first; the news page (h5/news.html) lists them, each a link the app opens natively
		// (json={h5url, title}).
		final List<Map<String, String>> news = new ArrayList<Map<String, String>>();
		s.on("admin/news_push", r -> {
			synchronized (st) {
				if (r.get("title").trim().isEmpty() || r.get("url").isEmpty())
					return State.error(1003);
				Map<String, String> n = new LinkedHashMap<String, String>();
				n.put("title", r.get("title"));
				n.put("url", r.get("url"));
				news.add(0, n);
				Map<String, Object> text = new LinkedHashMap<String, Object>();
				text.put("msg_type", "0");
				text.put("text", r.base + "/h5/news.html");
				Map<String, Object> ev = new LinkedHashMap<String, Object>();
				ev.put("action_type", "3");
				ev.put("from", "news");
				ev.put("msg", StandInServer.GSON.toJson(text));
				ev.put("ct", String.valueOf(System.currentTimeMillis() / 1000));
				for (String uid : st.accounts.keySet())
					st.deliver(uid, StandInServer.GSON.toJson(ev));
				return State.error(0);
			}
		});

		s.on("sns/get_top_news", r -> {
			synchronized (st) {
				List<Map<String, String>> top = new ArrayList<Map<String, String>>();
				for (Map<String, String> n : news.subList(0, Math.min(3, news.size())))
					top.add(java.util.Collections.singletonMap("title", n.get("title")));
				return StandInServer.GSON.toJson(top);
			}
		});

		s.on("h5/news.html", r -> {
			synchronized (st) {
				StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><title>News</title></head><body><ul>");
				for (Map<String, String> n : news) {
					Map<String, String> json = new LinkedHashMap<String, String>();
					json.put("h5url", n.get("url"));
					json.put("title", n.get("title"));
					b.append("<li><a href=\"oc://news?json=")
							.append(java.net.URLEncoder.encode(StandInServer.GSON.toJson(json), "UTF-8")).append("\">")
							.append(n.get("title").replace("&", "&amp;").replace("<", "&lt;")).append("</a></li>");
				}
				return b.append("</ul></body></html>").toString();
			}
		});
	}

	static void addMembers(State st, State.Group g, String uids) {
		for (String uid : uids.split(";"))
			if (st.accounts.containsKey(uid.trim()) && !g.members.containsKey(uid.trim()))
				g.members.put(uid.trim(), "");
		for (String uid : g.members.keySet())
			st.deliver(uid, GROUP_UPDATE);
	}

	static String decode(String s) {
		try {
			return java.net.URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
