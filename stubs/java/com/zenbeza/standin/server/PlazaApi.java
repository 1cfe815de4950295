package com.zenbeza.standin.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

/**
 * Stand-in server paths of the plaza (posts, likes, comments, deletes, a user's history, the
 * filtered feed, the friends-only feed, new-message notices), tribe topics, meet-ups, circles
 * and the water records the native client keeps (native/queryHistory, insertHistory,
 * deleteHistory). Texts travel in Base64 as the app sends them; the server decodes only what it
 * filters on. Posts with files (native/sendWeibo, sendParty, sendMutiFiles) get the files read
 * from their paths on this machine and served back under files/.
 */
public class PlazaApi {

	/** A post: the fields the feed reads plus who may see it and its language. */
	public static class Post {
		public String id, uid, nick = "", icon = "", text = "", ct, title = "", location = "", bl_id = "", bl_name = "",
				h5 = "", h5url = "", h5icon = "", h5title = "";
		public List<Map<String, String>> files = new ArrayList<Map<String, String>>();
		public List<Map<String, String>> praise = new ArrayList<Map<String, String>>();
		public List<Map<String, String>> wb_msg = new ArrayList<Map<String, String>>();
		transient String priv = "0", lang = "0";
		transient int type;
	}

	/** The area's data: posts (newest last), notices per user, meet-ups, topics, circles, history rows. */
	public static class Data {
		public final List<Post> posts = new ArrayList<Post>();
		/** uid to notices about that user's posts: NewsBean fields plus "read" and "priv". */
		public final Map<String, List<Map<String, String>>> news = new LinkedHashMap<String, List<Map<String, String>>>();
		public final List<Map<String, String>> parties = new ArrayList<Map<String, String>>();
		public final List<Map<String, String>> topics = new ArrayList<Map<String, String>>();
		public final List<Map<String, String>> circles = new ArrayList<Map<String, String>>();
		/** type + "/" + uid to rows {history_id, ctime, value, ...}. */
		public final Map<String, List<Map<String, Object>>> history = new LinkedHashMap<String, List<Map<String, Object>>>();
		int next = 1;
	}

	static void register(final StandInServer s) {
		final State st = s.state;
		final Data d = s.plaza;

		// the server info also names the pages of the circle, meet-up and tribe tabs
		final StandInServer.Handler info = s.handler("native/server_info");
		s.on("native/server_info", r -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> m = (Map<String, Object>) info.handle(r);
			m.put("community_entry_url", r.base + "/web/community.html");
			m.put("date_url", r.base + "/web/date.html");
			m.put("bl_url", r.base + "/web/bl_index.html");
			return m;
		});
		s.on("native/getWebClientPath", r -> r.base + "/web/" + r.get("name"));
		s.on("web/*", r -> "<html><body>" + r.get("path") + "</body></html>");

		s.on("sns/wb_send", r -> {
			Map<?, ?> c = StandInServer.GSON.fromJson(b64(r.get("content")), Map.class);
			synchronized (st) {
				State.Account a = st.accounts.get(str(c.get("uid")));
				if (a == null)
					return State.error(1008);
				if (str(c.get("text")).isEmpty() && str(c.get("h5url")).isEmpty())
					return State.error(1003);
				Post p = post(d, a, c);
				p.priv = r.get("priv_type").isEmpty() ? str(c.get("priv_type")) : r.get("priv_type");
				p.h5 = str(c.get("h5"));
				p.h5url = str(c.get("h5url"));
				p.h5icon = str(c.get("h5icon"));
				p.h5title = str(c.get("h5title"));
				return State.error(0);
			}
		});

		// json: text (B64), priv_type, l, location; a tribe topic adds bl_id and title. files: "a;b;c"
		s.on("native/sendWeibo", r -> {
			Map<?, ?> c = StandInServer.GSON.fromJson(r.get("json"), Map.class);
			synchronized (st) {
				State.Account a = st.accounts.get(r.get("uid"));
				if (a == null)
					return State.error(1008);
				Post p = post(d, a, c);
				p.priv = str(c.get("priv_type")).isEmpty() ? "0" : str(c.get("priv_type"));
				p.bl_id = str(c.get("bl_id"));
				p.type = p.bl_id.isEmpty() ? 0 : 123;
				p.files.addAll(store(st, r, r.get("files")));
				Map<String, Object> m = State.error(0);
				m.put("ps", 101);
				m.put("id", p.id);
				return m;
			}
		});

		s.on("native/sendParty", r -> {
			Map<?, ?> c = StandInServer.GSON.fromJson(r.get("json"), Map.class);
			synchronized (st) {
				if (!st.accounts.containsKey(r.get("uid")))
					return State.error(1008);
				Map<String, String> party = new LinkedHashMap<String, String>();
				for (Map.Entry<?, ?> e : c.entrySet())
					party.put(str(e.getKey()), str(e.getValue()));
				party.put("id", String.valueOf(d.next++));
				List<Map<String, String>> files = store(st, r, r.get("files"));
				party.put("images", files.isEmpty() ? "" : files.get(0).get("url"));
				d.parties.add(party);
				Map<String, Object> m = State.error(0);
				m.put("ps", 101);
				return m;
			}
		});

		s.on("native/sendMutiFiles", r -> {
			synchronized (st) {
				List<Map<String, String>> files = store(st, r, r.get("files"));
				Map<String, Object> m = State.error(0);
				m.put("ps", 101);
				m.put("ourl", files.isEmpty() ? "" : files.get(0).get("ourl"));
				return m;
			}
		});

		s.on("rg_api/rg_api.php", r -> {
			if (!r.get("action").equals("addTopic") || r.get("title").isEmpty())
				return State.error(1003);
			synchronized (st) {
				Map<String, String> t = new LinkedHashMap<String, String>();
				for (String k : new String[] { "uid", "title", "groupID", "icon", "content" })
					t.put(k, r.get(k));
				d.topics.add(t);
				return State.error(0);
			}
		});

		s.on("h5api/community_create.php", r -> {
			if (r.get("name").isEmpty())
				return State.error(1003);
			synchronized (st) {
				Map<String, String> t = new LinkedHashMap<String, String>();
				for (String k : new String[] { "uid", "name", "image", "info" })
					t.put(k, r.get(k));
				d.circles.add(t);
				return State.error(0);
			}
		});

		// the public feed: query_all, query_friend (1: friends only), query_lang, query_sex (1 male, 2 female)
		s.on("sns/wb_query_filter", r -> {
			synchronized (st) {
				String me = r.get("myUID");
				List<Post> out = new ArrayList<Post>();
				for (int i = d.posts.size() - 1; i >= 0; i--) {
					Post p = d.posts.get(i);
					boolean mine = p.uid.equals(me), friend = st.friendsOf(me).containsKey(p.uid);
					State.Account a = st.accounts.get(p.uid);
					if (p.priv.equals("1") && !mine && !friend || p.type == 123)
						continue;
					if (r.get("query_friend").equals("1") && !friend)
						continue;
					// a post without a language (a re-posted web article) is for every language
					if (!r.get("query_lang").equals("0") && !r.get("query_lang").isEmpty() && !p.lang.equals("0")
							&& !r.get("query_lang").equals(p.lang))
						continue;
					if (!r.get("query_sex").equals("0") && !r.get("query_sex").isEmpty()
							&& (a == null || !r.get("query_sex").equals(a.sex)))
						continue;
					out.add(p);
				}
				return page(out, r.get("page"), r.get("pagesize"));
			}
		});

		// one post (action=query, wb_id), or the friends-only feed (priv_type=1)
		s.on("sns/wb_query", r -> {
			synchronized (st) {
				if (r.get("action").equals("query")) {
					Post p = find(d, r.get("wb_id"));
					if (p == null)
						return State.error(1003);
					Map<String, Object> m = State.error(0);
					m.putAll(StandInServer.GSON.fromJson(StandInServer.GSON.toJson(last(p)), Map.class));
					return m;
				}
				String me = r.get("myUID");
				List<Post> out = new ArrayList<Post>();
				for (int i = d.posts.size() - 1; i >= 0; i--) {
					Post p = d.posts.get(i);
					if (p.priv.equals("1") && (p.uid.equals(me) || st.friendsOf(me).containsKey(p.uid)))
						out.add(p);
				}
				return page(out, r.get("page"), r.get("pagesize"));
			}
		});

		// one user's posts; friends-only ones for the user and friends
		s.on("sns/wb_query_friend", r -> {
			synchronized (st) {
				String me = r.get("myUID"), uid = r.get("uid");
				boolean close = me.equals(uid) || st.friendsOf(me).containsKey(uid);
				List<Post> out = new ArrayList<Post>();
				for (int i = d.posts.size() - 1; i >= 0; i--) {
					Post p = d.posts.get(i);
					if (p.uid.equals(uid) && p.type != 123 && (close || !p.priv.equals("1")))
						out.add(p);
				}
				return page(out, r.get("page"), r.get("pagesize"));
			}
		});

		s.on("sns/wb_praise", r -> {
			synchronized (st) {
				Post p = find(d, r.get("wb_id"));
				State.Account a = st.accounts.get(r.get("uid"));
				if (p == null || a == null)
					return State.error(1003);
				Map<String, Object> m = State.error(0);
				for (Iterator<Map<String, String>> i = p.praise.iterator(); i.hasNext();)
					if (i.next().get("uid").equals(a.uid)) {
						i.remove();
						m.put("praise", "false");
						return m;
					}
				Map<String, String> like = person(a);
				p.praise.add(like);
				notice(st, d, p, a, "2", "");
				m.put("praise", "true");
				return m;
			}
		});

		// uid, wb_id, msg (B64), parentID (the comment answered, or empty)
		s.on("sns/wb_message", r -> {
			synchronized (st) {
				Post p = find(d, r.get("wb_id"));
				State.Account a = st.accounts.get(r.get("uid"));
				if (p == null || a == null)
					return State.error(1003);
				if (r.get("msg").isEmpty())
					return State.error(1003);
				Map<String, String> c = person(a);
				c.put("ly_msg", r.get("msg"));
				c.put("reply_id", String.valueOf(d.next++));
				c.put("parent_id", r.get("parentID"));
				p.wb_msg.add(c);
				notice(st, d, p, a, "1", r.get("msg"));
				Map<String, Object> m = State.error(0);
				m.put("reply_id", c.get("reply_id"));
				return m;
			}
		});

		// the comment's writer or the post's owner may delete it
		s.on("sns/wb_message_delete", r -> {
			synchronized (st) {
				Post p = find(d, r.get("wb_id"));
				if (p != null)
					for (Iterator<Map<String, String>> i = p.wb_msg.iterator(); i.hasNext();) {
						Map<String, String> c = i.next();
						if (c.get("reply_id").equals(r.get("reply_id"))
								&& (c.get("uid").equals(r.get("uid")) || p.uid.equals(r.get("uid")))) {
							i.remove();
							return State.error(0);
						}
					}
				return State.error(1003);
			}
		});

		s.on("sns/wb_delete", r -> {
			synchronized (st) {
				Post p = find(d, r.get("wb_id"));
				if (p == null || !p.uid.equals(r.get("uid")))
					return State.error(1003);
				d.posts.remove(p);
				return State.error(0);
			}
		});

		// action query (page, page_size, priv_type), read (priv_type) or total
		s.on("sns/wb_check_msg", r -> {
			synchronized (st) {
				List<Map<String, String>> all = d.news.get(r.get("uid"));
				if (all == null)
					d.news.put(r.get("uid"), all = new ArrayList<Map<String, String>>());
				String action = r.get("action");
				Map<String, Object> m = State.error(0);
				if (action.equals("read")) {
					for (Map<String, String> n : all)
						if (n.get("priv").equals(r.get("priv_type")))
							n.put("read", "1");
				} else if (action.equals("total")) {
					int gc = 0, hyq = 0;
					Map<String, String> lastGc = null, lastHyq = null;
					for (Map<String, String> n : all) {
						if (n.get("read").equals("1"))
							continue;
						if (n.get("priv").equals("1")) {
							hyq++;
							lastHyq = n;
						} else {
							gc++;
							lastGc = n;
						}
					}
					m.put("total", String.valueOf(gc + hyq));
					m.put("gc_total", String.valueOf(gc));
					m.put("hyq_total", String.valueOf(hyq));
					m.put("gc_icon", lastGc == null ? "" : lastGc.get("icon"));
					m.put("hyq_icon", lastHyq == null ? "" : lastHyq.get("icon"));
					m.put("hyq_nick", lastHyq == null ? "" : lastHyq.get("nick"));
				} else {
					List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
					for (int i = all.size() - 1; i >= 0; i--)
						if (all.get(i).get("priv").equals(r.get("priv_type")))
							mine.add(all.get(i));
					int size = parse(r.get("page_size"), 10), from = parse(r.get("page"), 0) * size;
					m.put("data", mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())));
				}
				return m;
			}
		});

		// the native client's history rows (type 2: water), {history_id, ctime, value, ...}
		s.on("native/queryHistory", r -> {
			synchronized (st) {
				List<String> out = new ArrayList<String>();
				for (Map<String, Object> row : rows(d, r))
					out.add(StandInServer.GSON.toJson(row));
				return StandInServer.GSON.toJson(out);
			}
		});
		s.on("native/insertHistory", r -> {
			Map<?, ?> c = StandInServer.GSON.fromJson(r.get("json"), Map.class);
			synchronized (st) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (Map.Entry<?, ?> e : c.entrySet())
					row.put(str(e.getKey()), e.getValue());
				row.put("history_id", d.next++);
				if (!row.containsKey("ctime"))
					row.put("ctime", now());
				rows(d, r).add(row);
				return State.error(0);
			}
		});
		s.on("native/deleteHistory", r -> {
			synchronized (st) {
				for (Iterator<Map<String, Object>> i = rows(d, r).iterator(); i.hasNext();)
					if (String.valueOf(i.next().get("history_id")).equals(r.get("id"))) {
						i.remove();
						return State.error(0);
					}
				return State.error(1003);
			}
		});
	}

	private static List<Map<String, Object>> rows(Data d, StandInServer.Req r) {
		String key = r.get("type") + "/" + r.get("uid");
		List<Map<String, Object>> l = d.history.get(key);
		if (l == null)
			d.history.put(key, l = new ArrayList<Map<String, Object>>());
		return l;
	}

	private static Post post(Data d, State.Account a, Map<?, ?> c) {
		Post p = new Post();
		p.id = String.valueOf(d.next++);
		p.uid = a.uid;
		p.nick = a.nick;
		p.icon = a.icon;
		p.ct = now();
		p.text = str(c.get("text"));
		p.title = str(c.get("title"));
		p.location = str(c.get("location"));
		p.lang = str(c.get("l")).isEmpty() ? "0" : str(c.get("l"));
		d.posts.add(p);
		return p;
	}

	/** Tells the post's owner about a like (type 2) or a comment (type 1) by someone else. */
	private static void notice(State st, Data d, Post p, State.Account by, String type, String msg) {
		if (by.uid.equals(p.uid))
			return;
		Map<String, String> n = new LinkedHashMap<String, String>();
		n.put("id", String.valueOf(d.next++));
		n.put("wb_id", "wb" + p.id);
		n.put("icon", by.icon);
		n.put("nick", by.nick);
		n.put("first_image", p.files.isEmpty() ? "" : p.files.get(0).get("url"));
		n.put("create_time", now());
		n.put("type", type);
		Map<String, String> json = new LinkedHashMap<String, String>();
		json.put("msg", msg);
		n.put("json", StandInServer.GSON.toJson(json));
		n.put("read", "0");
		n.put("priv", p.priv);
		List<Map<String, String>> l = d.news.get(p.uid);
		if (l == null)
			d.news.put(p.uid, l = new ArrayList<Map<String, String>>());
		l.add(n);
	}

	/** The files at these local paths ("a;b;c"), kept under files/ as {url, ourl, w, h}. */
	private static List<Map<String, String>> store(State st, StandInServer.Req r, String paths) throws Exception {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (String path : paths.split(";")) {
			if (path.trim().isEmpty())
				continue;
			File f = new File(path.trim());
			byte[] data = Files.readAllBytes(f.toPath());
			String name = "files/" + (st.files.size() + 1) + "/" + f.getName().replaceAll("[^\\w.-]", "_");
			st.files.put(name, data);
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("url", r.base + "/" + name);
			m.put("ourl", r.base + "/" + name);
			BufferedImage img = null;
			try {
				img = ImageIO.read(f);
			} catch (Exception e) {
				// not an image (a video): no size
			}
			m.put("w", img == null ? "0" : String.valueOf(img.getWidth()));
			m.put("h", img == null ? "0" : String.valueOf(img.getHeight()));
			out.add(m);
		}
		return out;
	}

	private static Map<String, String> person(State.Account a) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("uid", a.uid);
		m.put("nick", a.nick);
		m.put("icon", a.icon);
		m.put("ct", now());
		return m;
	}

	private static Post find(Data d, String id) {
		String want = id.startsWith("wb") ? id.substring(2) : id;
		for (Post p : d.posts)
			if (p.id.equals(want))
				return p;
		return null;
	}

	/** The post as the feed gets it: only its last 10 comments. */
	private static Post last(Post p) {
		if (p.wb_msg.size() <= 10)
			return p;
		Post q = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(p), Post.class);
		q.wb_msg = new ArrayList<Map<String, String>>(p.wb_msg.subList(p.wb_msg.size() - 10, p.wb_msg.size()));
		return q;
	}

	private static Map<String, Object> page(List<Post> all, String page, String pagesize) {
		int size = parse(pagesize, 10), from = parse(page, 0) * size;
		List<Post> list = new ArrayList<Post>();
		for (int i = from; i < Math.min(from + size, all.size()); i++)
			list.add(last(all.get(i)));
		Map<String, Object> m = State.error(0);
		m.put("list", list);
		return m;
	}

	private static String b64(String s) {
		return new String(Base64.getDecoder().decode(s.replace(' ', '+')), StandardCharsets.UTF_8);
	}

	private static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	private static int parse(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
