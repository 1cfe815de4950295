package com.zenbeza.standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the GPS watch's server (f32sns/..., gps.php, staypoint.php) and for the watch itself:
 * a watch is made with make() (or watch/make?eqid&btmac) and reports what it is given through
 * report() (or watch/report?eqid&la&lo|eqp&ol|steps&cal|alarm=fence-warn|falloff...): positions go
 * to its track, battery and online state to its status, and each report is pushed to the watch's
 * family members the way the watch's server pushes ({"action_type":"99","msg":{...}}).
 */
public class WatchApi {

	/** A family number of a watch; uid is the app user who bound with it (or ""). */
	public static class Member {
		public String id, name = "", number = "", pic = "", admin = "0";
		public transient String uid = "";
	}

	/** A geofence: type "1" in, "2" out; dist in metres. */
	public static class Fence {
		public String id, eqId, title, lat, lnt, dist, type;
	}

	/** One position the watch reported: la, lo, time "yyyy-MM-dd HH:mm:ss". */
	public static class Point {
		public String la, lo, time;
	}

	public static class Watch {
		public String eqid, btmac = "", title = "", pic = "", eqphone = "", height = "", weight = "", sex = "1",
				age = "", swVer = "1.0", ol = "off", eqp = "";
		public final List<Member> members = new ArrayList<Member>();
		public final List<Fence> fences = new ArrayList<Fence>();
		public final List<Point> track = new ArrayList<Point>();
		/** The watch's step counts: stime "yyyy-MM-dd HH:mm:ss", steps, cal. */
		public final List<Map<String, String>> steps = new ArrayList<Map<String, String>>();
		/** The watch's settings by the name the app sends them under (type, falloff, mode, clock.time...). */
		public final Map<String, String> settings = new LinkedHashMap<String, String>();
	}

	private static int nextId = 1;

	/** Binds the account to the watch as the app's bind_linkman does (the first is admin). */
	public static Member bind(State st, Watch w, String uid, String name, String number) {
		synchronized (st) {
			Member m = new Member();
			m.id = String.valueOf(nextId++);
			m.uid = uid;
			m.admin = w.members.isEmpty() ? "1" : "0";
			m.name = name;
			m.number = number;
			m.pic = "CW_icon_default_1";
			w.members.add(m);
			return m;
		}
	}
	static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** A new watch (not yet bound) known to the server. */
	public static Watch make(State st, String eqid, String btmac) {
		synchronized (st) {
			Watch w = new Watch();
			w.eqid = eqid;
			w.btmac = btmac;
			st.watches.put(eqid, w);
			return w;
		}
	}

	/**
	 * What the watch reports: la/lo (position, time "t" or now), eqp/ol (status), steps/cal, or
	 * alarm (a push type such as fence-warn or falloff with its other fields).
	 */
	public static void report(State st, String eqid, Map<String, String> p) {
		synchronized (st) {
			Watch w = st.watches.get(eqid);
			if (w == null)
				throw new StandInServer.NotFound();
			Map<String, Object> msg = new LinkedHashMap<String, Object>();
			msg.put("eqId", eqid);
			if (p.containsKey("la")) {
				Point pt = new Point();
				pt.la = p.get("la");
				pt.lo = p.get("lo");
				pt.time = p.containsKey("t") ? p.get("t") : TIME.format(new Date());
				w.track.add(pt);
				return;
			} else if (p.containsKey("eqp") || p.containsKey("ol")) {
				if (p.containsKey("eqp"))
					w.eqp = p.get("eqp");
				if (p.containsKey("ol"))
					w.ol = p.get("ol");
				msg.put("type", "eq_stat");
				msg.put("eqp", w.eqp);
				msg.put("ol", w.ol);
				msg.put("t", String.valueOf(System.currentTimeMillis() / 1000));
			} else if (p.containsKey("steps")) {
				Map<String, String> day = new LinkedHashMap<String, String>();
				day.put("stime", p.containsKey("t") ? p.get("t") : TIME.format(new Date()));
				day.put("steps", p.get("steps"));
				day.put("cal", p.get("cal"));
				w.steps.add(day);
				if (!day.get("stime").startsWith(TIME.format(new Date()).substring(0, 10)))
					return; // a past day's count is only kept
				msg.put("type", "sport");
				msg.put("steps", Integer.parseInt(p.get("steps")));
				msg.put("cal", Integer.parseInt(p.get("cal")));
			} else {
				for (Map.Entry<String, String> e : p.entrySet())
					if (!e.getKey().equals("alarm") && !e.getKey().equals("path") && !e.getKey().equals("eqid"))
						msg.put(e.getKey(), e.getValue());
				msg.put("type", p.get("alarm"));
				msg.put("eqid", eqid); // the fence alarm names the watch so
			}
			push(st, w, null, msg);
		}
	}

	/** Pushes msg to the watch's bound users (or only to uid). */
	static void push(State st, Watch w, String uid, Map<String, Object> msg) {
		Map<String, Object> ev = new LinkedHashMap<String, Object>();
		ev.put("action_type", "99");
		ev.put("msg", msg);
		String json = StandInServer.GSON.toJson(ev);
		for (Member m : w.members)
			if (!m.uid.isEmpty() && (uid == null || uid.equals(m.uid)))
				st.deliver(m.uid, json);
	}

	private static Map<String, Object> ok() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("error", 0);
		return m;
	}

	private static Map<String, Object> err(int code, String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("error", code);
		m.put("error_msg", msg);
		m.put("subErrors", Collections.singletonList(Collections.singletonMap("message", msg)));
		return m;
	}

	private static Member member(Watch w, String uid) {
		for (Member m : w.members)
			if (m.uid.equals(uid))
				return m;
		return null;
	}

	/** The watch of the request (eqid or eqId) that the request's user is bound to; else NotFound. */
	private static Watch mine(State st, StandInServer.Req r) {
		Watch w = st.watches.get(r.get("eqid").isEmpty() ? r.get("eqId") : r.get("eqid"));
		if (w == null || member(w, r.get("uid")) == null)
			throw new StandInServer.NotFound();
		return w;
	}

	private static boolean isAdmin(Watch w, String uid) {
		Member m = member(w, uid);
		return m != null && m.admin.equals("1");
	}

	/** A phone-GPS run (hw/...Trail...): its summary and the positions the app inserted. */
	public static class Run {
		public int movement_id, date, startTime, duration;
		public float distance, averageSpeed, calorie, goalDistance;
		transient String uid;
		transient final List<Object> points = new ArrayList<Object>();
	}

	static void register(StandInServer s) {
		final State st = s.state;
		runs(s, st);
		s.on("watch/make", r -> make(st, r.get("eqid"), r.get("btmac")).eqid);
		s.on("watch/report", r -> {
			report(st, r.get("eqid"), r.params);
			return ok();
		});

		s.on("f32sns/tracker_my", r -> {
			synchronized (st) {
				Map<String, Object> m = ok();
				m.put("userId", r.get("uid"));
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Watch w : st.watches.values()) {
					Member me = member(w, r.get("uid"));
					if (me == null)
						continue;
					Map<String, Object> b = new LinkedHashMap<String, Object>();
					b.put("eqid", w.eqid);
					b.put("number", me.number);
					b.put("title", w.title);
					b.put("pic", w.pic);
					b.put("eqphone", w.eqphone);
					b.put("height", w.height);
					b.put("weight", w.weight);
					b.put("btmac", w.btmac);
					b.put("sex", w.sex);
					b.put("age", w.age);
					b.put("admin", me.admin);
					b.put("swVer", w.swVer);
					list.add(b);
				}
				m.put("list", list);
				return m;
			}
		});
		s.on("f32sns/query_weather.php", r -> {
			synchronized (st) {
				Map<String, Object> m = ok();
				m.put("login", mine(st, r).ol.equals("on") ? "1" : "0");
				return m;
			}
		});

		// binding: the first to bind a watch is its admin
		s.on("f32sns/query_imei", r -> {
			synchronized (st) {
				Watch w = st.watches.get(r.get("eqid"));
				if (w == null)
					return err(1, "no such watch");
				Map<String, Object> m = ok();
				m.put("admin", w.members.isEmpty() ? "1" : "0");
				return m;
			}
		});
		s.on("f32sns/bind_linkman", r -> {
			synchronized (st) {
				Watch w = st.watches.get(r.get("eqid"));
				if (w == null)
					return err(1, "no such watch");
				Member m = member(w, r.get("uid"));
				if (m == null)
					m = bind(st, w, r.get("uid"), "", "");
				m.name = r.get("name");
				m.number = r.get("number");
				m.pic = r.get("pic");
				Map<String, Object> out = ok();
				out.put("btmac", w.btmac);
				out.put("swVer", w.swVer);
				out.put("admin", m.admin);
				out.put("id", m.id);
				return out;
			}
		});
		s.on("f32sns/tracker_unbind", r -> {
			synchronized (st) {
				Watch w = mine(st, r);
				w.members.remove(member(w, r.get("uid")));
				return ok();
			}
		});
		s.on("f32sns/query_eqment", r -> {
			synchronized (st) {
				Watch w = mine(st, r);
				Map<String, Object> m = ok();
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("eqid", w.eqid);
				info.put("pic", w.pic);
				info.put("title", w.title);
				info.put("sex", w.sex);
				info.put("age", w.age);
				info.put("height", w.height);
				info.put("weight", w.weight);
				info.put("eqphone", w.eqphone);
				m.put("user_info", info);
				return m;
			}
		});
		s.on("f32sns/modify_eqment", r -> {
			synchronized (st) {
				Watch w = mine(st, r);
				if (!isAdmin(w, r.get("uid")))
					return err(2, "not admin");
				w.title = r.get("title");
				w.pic = r.get("pic");
				w.sex = r.get("sex");
				w.age = r.get("age");
				w.height = r.get("height");
				w.weight = r.get("weight");
				w.eqphone = r.get("eqphone");
				return ok();
			}
		});

		// position: the watch answers a fix request with its latest position
		StandInServer.Handler single = r -> {
			synchronized (st) {
				Watch w = mine(st, r);
				if (w.track.isEmpty())
					return err(3, "no position");
				Point p = w.track.get(w.track.size() - 1);
				Map<String, Object> msg = new LinkedHashMap<String, Object>();
				msg.put("type", "single-ind");
				msg.put("eqId", w.eqid);
				msg.put("slType", "gps");
				List<Point> loc = new ArrayList<Point>();
				loc.add(p);
				msg.put("loc", loc);
				push(st, w, r.get("uid"), msg);
				return ok();
			}
		};
		s.on("f32sns/tracker_single", single);
		s.on("f32sns/single_gps", single);
		s.on("gps.php", r -> {
			synchronized (st) {
				Watch w = mine(st, r);
				String from = r.get("start").replace("%20", " "), to = r.get("stop").replace("%20", " ");
				List<Point> out = new ArrayList<Point>();
				for (Point p : w.track)
					if (p.time.compareTo(from) >= 0 && p.time.substring(0, 16).compareTo(to) <= 0)
						out.add(p);
				Map<String, Object> m = ok();
				m.put("count", out.size());
				m.put("eqId", w.eqid);
				m.put("track", out);
				return m;
			}
		});
		s.on("staypoint.php", r -> {
			synchronized (st) {
				Watch w = mine(st, r);
				// a stay: consecutive positions of the day within 100 m; its length in minutes
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				Point first = null, last = null;
				List<Point> day = new ArrayList<Point>();
				for (Point p : w.track)
					if (p.time.startsWith(r.get("date")))
						day.add(p);
				day.add(null);
				int max = 0;
				Map<String, Object> m = ok();
				for (Point p : day) {
					if (first != null && (p == null || metres(first, p) > 100)) {
						int minutes = (int) ((TIME.parse(last.time).getTime() - TIME.parse(first.time).getTime()) / 60000);
						if (minutes > 0) {
							Map<String, Object> stay = new LinkedHashMap<String, Object>();
							stay.put("la", first.la);
							stay.put("lo", first.lo);
							stay.put("time", first.time);
							stay.put("stay", minutes);
							out.add(stay);
							if (minutes > max) {
								max = minutes;
								m.put("maxStayLa", first.la);
								m.put("maxStayLo", first.lo);
							}
						}
						first = null;
					}
					if (first == null)
						first = p;
					last = p;
				}
				m.put("count", out.size());
				m.put("eqId", w.eqid);
				m.put("maxStayTime", max);
				m.put("track", out);
				return m;
			}
		});

		// steps: the watch sends its count when asked; past days from the archive
		s.on("f32sns/single_data", r -> {
			synchronized (st) {
				Watch w = mine(st, r);
				if (w.steps.isEmpty())
					return err(3, "no steps");
				Map<String, String> last = w.steps.get(w.steps.size() - 1);
				Map<String, Object> msg = new LinkedHashMap<String, Object>();
				msg.put("type", "sport");
				msg.put("eqId", w.eqid);
				msg.put("steps", Integer.parseInt(last.get("steps")));
				msg.put("cal", Integer.parseInt(last.get("cal")));
				push(st, w, r.get("uid"), msg);
				return ok();
			}
		});
		s.on("f32sns/good", r -> {
			synchronized (st) {
				mine(st, r);
				return ok();
			}
		});
		s.on("sport.php", r -> {
			synchronized (st) {
				Watch w = mine(st, r);
				String from = r.get("start").replace("%20", " "), to = r.get("stop").replace("%20", " ");
				List<Map<String, String>> out = new ArrayList<Map<String, String>>();
				for (Map<String, String> d : w.steps)
					if (d.get("stime").compareTo(from) >= 0 && d.get("stime").substring(0, 16).compareTo(to) <= 0)
						out.add(d);
				Map<String, Object> m = ok();
				m.put("count", out.size());
				m.put("track", out);
				return m;
			}
		});

		// settings: each query answers what the matching set stored; only the admin sets
		setting(s, st, "f32sns/set_limit_type", null, "type");
		setting(s, st, "f32sns/falloff", null, "falloff");
		setting(s, st, "watch/PulledOff.php", null, "on");
		setting(s, st, "f32sns/silent_mode", null, "mode");
		setting(s, st, "f32sns/low_battery", null, "remind");
		setting(s, st, "f32sns/clock", "clock", "time", "repeatDate");
		setting(s, st, "f32sns/limit_call", "limit_call", "startTime", "endTime", "repeatDate");
		setting(s, st, "f32sns/boot_shutdown", "boot_shutdown", "bootTime", "shutdownTime", "repeatDate");
		setting(s, st, "f32sns/setting_familyphonenum", "hotkeys", "key_up", "key_down", "key_boot_shutdown", "key_sos");
		query(s, st, "f32sns/query_limit_type", null, "type");
		query(s, st, "f32sns/query_falloff", null, "falloff");
		query(s, st, "f32sns/query_cofig", null, "remind", "mode");
		query(s, st, "f32sns/query_clock", "clock", "time", "repeatDate");
		query(s, st, "f32sns/query_limit_call", "limit_call", "startTime", "endTime", "repeatDate");
		query(s, st, "f32sns/query_boot_shutdown", "boot_shutdown", "bootTime", "shutdownTime", "repeatDate");
		query(s, st, "f32sns/query_setting_familyphonenum", "hotkeys", "key_up", "key_down", "key_boot_shutdown", "key_sos");
		s.on("f32sns/shutdown", r -> {
			synchronized (st) {
				Watch w = mine(st, r);
				if (!isAdmin(w, r.get("uid")))
					return err(2, "not admin");
				Map<String, String> off = new LinkedHashMap<String, String>();
				off.put("ol", "off");
				report(st, w.eqid, off);
				return ok();
			}
		});

		// geofences
		s.on("f32sns/tracker_getfences", r -> {
			synchronized (st) {
				Map<String, Object> m = ok();
				m.put("fences", new ArrayList<Fence>(mine(st, r).fences));
				return m;
			}
		});
		s.on("f32sns/tracker_addfence", r -> {
			synchronized (st) {
				Watch w = mine(st, r);
				if (r.get("title").trim().isEmpty())
					return err(4, "empty name");
				Fence f = null;
				for (Fence g : w.fences)
					if (g.id.equals(r.get("id")))
						f = g;
				if (f == null) {
					f = new Fence();
					f.id = String.valueOf(nextId++);
					f.eqId = w.eqid;
					w.fences.add(f);
				}
				f.title = r.get("title");
				f.lat = r.get("lat");
				f.lnt = r.get("lnt");
				f.dist = r.get("dist");
				f.type = r.get("type");
				return ok();
			}
		});
		s.on("f32sns/tracker_removefence", r -> {
			synchronized (st) {
				Watch w = mine(st, r);
				for (Fence f : w.fences)
					if (f.id.equals(r.get("id"))) {
						w.fences.remove(f);
						return ok();
					}
				return err(5, "no such fence");
			}
		});

		// family numbers
		s.on("f32sns/getfamilyphonenum", r -> {
			synchronized (st) {
				Watch w = mine(st, r);
				Map<String, Object> m = ok();
				m.put("uid", r.get("uid"));
				m.put("eqid", w.eqid);
				m.put("numbers", new ArrayList<Member>(w.members));
				return m;
			}
		});
		s.on("f32sns/addfamilyphonenum", r -> {
			synchronized (st) {
				Watch w = mine(st, r);
				Member m = null;
				for (Member x : w.members)
					if (x.id.equals(r.get("id")))
						m = x;
				if (m == null) {
					m = new Member();
					m.id = String.valueOf(nextId++);
					w.members.add(m);
				}
				m.name = r.get("name");
				m.number = r.get("number");
				m.pic = r.get("pic");
				return ok();
			}
		});
		s.on("f32sns/removefamilyphonenum", r -> {
			synchronized (st) {
				Watch w = mine(st, r);
				for (Member m : w.members)
					if (m.id.equals(r.get("id")) && !m.admin.equals("1")) {
						w.members.remove(m);
						for (Map.Entry<String, String> k : w.settings.entrySet())
							if (k.getKey().startsWith("hotkeys.") && m.id.equals(k.getValue()))
								k.setValue(""); // the keys that named the number are unset
						return ok();
					}
				return err(6, "cannot remove");
			}
		});
		s.on("f32sns/modify_admin", r -> {
			synchronized (st) {
				Watch w = mine(st, r);
				if (!isAdmin(w, r.get("uid")))
					return err(2, "not admin");
				for (Member m : w.members)
					if (m.id.equals(r.get("id"))) {
						member(w, r.get("uid")).admin = "0";
						m.admin = "1";
						return ok();
					}
				return err(6, "no such number");
			}
		});
	}

	/** A setting path: the admin's values of these keys are kept on the watch (as group.key when in a group). */
	static void setting(StandInServer s, final State st, String path, final String group, final String... keys) {
		s.on(path, r -> {
			synchronized (st) {
				Watch w = mine(st, r);
				if (!isAdmin(w, r.get("uid")))
					return err(2, "not admin");
				for (String k : keys)
					w.settings.put(group == null ? k : group + "." + k, r.get(k));
				return ok();
			}
		});
	}

	/**
	 * A query path: the kept values of these keys inside an object named group if any; never set, a switch (no
	 * group) is off ("0"), the others "".
	 */
	static void query(StandInServer s, final State st, String path, final String group, final String... keys) {
		s.on(path, r -> {
			synchronized (st) {
				Watch w = mine(st, r);
				Map<String, Object> m = ok();
				Map<String, Object> values = group == null ? m : new LinkedHashMap<String, Object>();
				for (String k : keys) {
					String key = group == null ? k : group + "." + k;
					values.put(k, w.settings.containsKey(key) ? w.settings.get(key) : group == null ? "0" : "");
				}
				if (group != null)
					m.put(group, values);
				return m;
			}
		});
	}

	/** The phone-GPS runs (movementtrack): a record, its positions, its summary, and reading it back. */
	@SuppressWarnings("unchecked")
	static void runs(StandInServer s, final State st) {
		s.on("hw/setTrailExecRecord", r -> {
			synchronized (st) {
				Run run = new Run();
				run.movement_id = nextId++;
				run.uid = r.get("user_id");
				run.date = AccountApi.parseInt(r.get("time"));
				run.startTime = AccountApi.parseInt(r.get("startTime"));
				run.goalDistance = Float.parseFloat(r.get("goalDistance"));
				st.runs.put(run.movement_id, run);
				Map<String, Object> m = State.error(0);
				m.put("movement_id", run.movement_id);
				return m;
			}
		});
		s.on("hw/insertData", r -> {
			synchronized (st) {
				Run run = st.runs.get(AccountApi.parseInt(r.get("move_id")));
				if (run == null)
					return State.error(1);
				run.points.addAll(StandInServer.GSON.fromJson(r.get("sportInfoPacket"), List.class));
				return State.error(0);
			}
		});
		s.on("hw/uploadTrailExecData", r -> {
			synchronized (st) {
				Run run = st.runs.get(AccountApi.parseInt(r.get("movement_id")));
				if (run == null || run.points.isEmpty())
					return State.error(1);
				run.duration = AccountApi.parseInt(r.get("duration"));
				run.distance = Float.parseFloat(r.get("distance"));
				run.averageSpeed = Float.parseFloat(r.get("avg_speed"));
				run.calorie = Float.parseFloat(r.get("cal"));
				return State.error(0);
			}
		});
		s.on("hw/setTrailExecGoal", r -> {
			synchronized (st) {
				st.runGoals.put(r.get("user_id"), (int) Float.parseFloat(r.get("goalDis")));
				return State.error(0);
			}
		});
		s.on("hw/getTrailExecGoal", r -> {
			synchronized (st) {
				Map<String, Object> m = State.error(0);
				Integer goal = st.runGoals.get(r.get("user_id"));
				m.put("goalDistance", goal == null ? 0 : goal);
				return m;
			}
		});
		// the user's uploaded runs by day, newest day first; "count" is the page (from 1), "offset" its size
		s.on("hw/getTrailExecList", r -> {
			synchronized (st) {
				Map<Integer, Map<String, Object>> days = new java.util.TreeMap<Integer, Map<String, Object>>(java.util.Collections.reverseOrder());
				for (Run run : st.runs.values()) {
					if (!run.uid.equals(r.get("user_id")) || run.duration == 0 && run.distance == 0)
						continue;
					Map<String, Object> day = days.get(run.date);
					if (day == null) {
						days.put(run.date, day = new LinkedHashMap<String, Object>());
						day.put("startDate", run.date);
						day.put("goalDistance", run.goalDistance);
						day.put("distance", 0f);
						day.put("details", new ArrayList<Object>());
					}
					day.put("distance", (Float) day.get("distance") + run.distance);
					Map<String, Object> d = new LinkedHashMap<String, Object>();
					d.put("movementID", run.movement_id);
					d.put("startTime", run.startTime);
					d.put("duration", String.valueOf(run.duration));
					d.put("distance", String.valueOf(run.distance));
					((List<Object>) day.get("details")).add(d);
				}
				List<Object> all = new ArrayList<Object>(days.values());
				int size = Math.max(1, AccountApi.parseInt(r.get("offset"))), from = (Math.max(1, AccountApi.parseInt(r.get("count"))) - 1) * size;
				return StandInServer.GSON.toJson(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
			}
		});
		s.on("hw/getTrailExecInfo", r -> {
			synchronized (st) {
				Run run = st.runs.get(AccountApi.parseInt(r.get("move_id")));
				if (run == null)
					return State.error(1);
				return StandInServer.GSON.toJson(run.points);
			}
		});
	}

	/** Distance in metres between two positions (equirectangular, enough for a stay). */
	static double metres(Point a, Point b) {
		double la1 = Math.toRadians(Double.parseDouble(a.la)), la2 = Math.toRadians(Double.parseDouble(b.la));
		double x = Math.toRadians(Double.parseDouble(b.lo) - Double.parseDouble(a.lo)) * Math.cos((la1 + la2) / 2);
		return Math.hypot(x, la2 - la1) * 6371000;
	}
}
