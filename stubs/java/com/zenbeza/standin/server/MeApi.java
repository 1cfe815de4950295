package com.zenbeza.standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server paths of the Me tab, explore and settings: the black list (sns/blacklist,
 * sns/addblack, sns/delblack), the password change (sns/modify_pwd), the access token
 * (sns/access_token), positions and nearby people
 * (hw_comm/comm, action uppersontype or nearperson), crash reports (h5api/upload_exception.php),
 * the profile screen's avatar (native/uploadUserIcon; its other fields go to SportApi's sns/info_save), reports of
 * users and posts (sns/report)
 * and the web pages these screens open, served back as plain pages.
 */
class MeApi {

	/** Paths of the web pages opened by the Me tab and explore, to their titles. */
	static final String[][] PAGES = { { "h5api/system_msg.php", "System messages" },
			{ "feedback/index.html", "Feedback" }, { "thirdparty/games/games", "Games" },
			{ "thirdparty/brand/index", "Brand shop" }, { "points/index.php", "Points mall" },
			{ "health/sport.html", "Sport" }, { "h5/activity_merchant.html", "Merchant activities" },
			{ "h5/top_entry.html", "Club" }, { "h5/activity.html", "Activities" } };

	/** The report types: REPORT_TYPE_ID, REPORT_TYPE_NAME. */
	static final List<Map<String, String>> REPORT_TYPES = new ArrayList<Map<String, String>>();
	static {
		String[] names = { "Harassment", "Spam or advertising", "Pornography", "Fraud", "Other" };
		for (int i = 0; i < names.length; i++) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("REPORT_TYPE_ID", String.valueOf(i + 1));
			m.put("REPORT_TYPE_NAME", names[i]);
			REPORT_TYPES.add(m);
		}
	}

	static void register(final StandInServer s) {
		final State st = s.state;

		s.on("sns/blacklist", r -> {
			synchronized (st) {
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				for (String uid : st.blackOf(r.get("uid"))) {
					State.Account a = st.accounts.get(uid);
					Map<String, String> m = new LinkedHashMap<String, String>();
					m.put("uid", uid);
					m.put("nick", a == null ? "" : a.nick);
					m.put("himage", a == null ? "" : a.icon);
					list.add(m);
				}
				Map<String, Object> m = State.error(0);
				m.put("black_list", list);
				return m;
			}
		});

		s.on("sns/addblack", r -> {
			if (st.accounts.get(r.get("black_uid")) == null)
				return State.error(1005);
			st.blackOf(r.get("uid")).add(r.get("black_uid"));
			return State.error(0);
		});

		s.on("sns/delblack", r -> State.error(st.blackOf(r.get("uid")).remove(r.get("black_uid")) ? 0 : 1003));

		// passwords come as their MD5; 1006: the old one is wrong
		s.on("sns/modify_pwd", r -> {
			synchronized (st) {
				State.Account a = st.accounts.get(r.get("user_id"));
				if (a == null)
					return State.error(1005);
				if (r.get("new_pwd").isEmpty())
					return State.error(1003);
				if (!a.pwd.equalsIgnoreCase(r.get("old_pwd")))
					return State.error(1006);
				a.pwd = r.get("new_pwd");
				return State.error(0);
			}
		});

		// the access token of the main screen: pwd is MD5("movnow-" + MD5(password) + "-time")
		s.on("sns/access_token", r -> {
			State.Account a = st.accounts.get(r.get("uid"));
			if (a == null || !AccountApi.md5(("movnow-" + a.pwd + "-time").getBytes("UTF-8")).equalsIgnoreCase(r.get("pwd")))
				return State.error(1004);
			Map<String, Object> m = State.error(0);
			m.put("access_token", java.util.UUID.randomUUID().toString().replace("-", ""));
			return m;
		});

		s.on("hw_comm/comm", r -> {
			String action = r.get("action"), uid = r.get("userId");
			if (uid.isEmpty())
				return State.error(1003);
			if (action.equals("uppersontype")) {
				double[] at = position(r);
				if (at == null)
					return State.error(1003);
				synchronized (st) {
					st.positions.put(uid, new double[] { at[0], at[1], System.currentTimeMillis() });
				}
				return State.error(0);
			}
			if (action.equals("nearperson"))
				return nearPeople(st, uid, position(r), r.get("sex"));
			return State.error(1003);
		});

		// the app's crash reports, kept as their form fields
		s.on("h5api/upload_exception.php", r -> {
			if (r.get("exceptionText").isEmpty())
				return State.error(1003);
			synchronized (st) {
				st.crashReports.add(new LinkedHashMap<String, String>(r.params));
			}
			return State.error(0);
		});

		// the avatar uploaded by the native client
		s.on("native/uploadUserIcon", r -> {
			synchronized (st) {
				State.Account a = st.accounts.get(r.get("uid"));
				if (a == null)
					return State.error(1005);
				a.icon = r.get("url");
				return State.error(0);
			}
		});

		// reports: the list of their types (action getReportTypes), then one report of a user, a
		// group or a post (action report; reportMode 0 single chat, 1 group, 2 plaza, 3 activity)
		s.on("sns/report", r -> {
			if (r.get("action").equals("getReportTypes"))
				return StandInServer.GSON.toJson(REPORT_TYPES);
			if (!r.get("action").equals("report") || r.get("reportType").isEmpty() || r.get("dstOID").isEmpty())
				return State.error(1003);
			synchronized (st) {
				if (!st.accounts.containsKey(r.get("srcUID")))
					return State.error(1005);
				st.reports.add(new LinkedHashMap<String, String>(r.params));
			}
			return State.error(0);
		});

		for (final String[] page : PAGES)
			s.on(page[0], r -> "<!DOCTYPE html><html><head><title>" + page[1] + "</title></head><body><h1>" + page[1]
					+ "</h1></body></html>");
	}

	/** {latitude, longitude} of the request (la, lg), or null. */
	static double[] position(StandInServer.Req r) {
		try {
			return new double[] { Double.parseDouble(r.get("la")), Double.parseDouble(r.get("lg")) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Others whose last position lies within 50 km, nearest first; sex "1" or "0" keeps only that sex. */
	static Object nearPeople(State st, String uid, double[] at, String sex) {
		if (at == null)
			return State.error(1003);
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		List<Double> dists = new ArrayList<Double>();
		synchronized (st) {
			for (Map.Entry<String, double[]> e : st.positions.entrySet()) {
				State.Account a = st.accounts.get(e.getKey());
				if (a == null || a.uid.equals(uid) || !(sex.isEmpty() || sex.equals(a.sex)))
					continue;
				double d = metres(at[0], at[1], e.getValue()[0], e.getValue()[1]);
				if (d > 50000)
					continue;
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("userId", a.uid);
				m.put("nick", a.nick);
				m.put("icon", a.icon);
				m.put("sex", a.sex);
				m.put("sign", a.sign);
				m.put("distance", String.valueOf(Math.round(d)));
				m.put("nearby_time", String.format("%tF %<tR", (long) e.getValue()[2]));
				int i = 0;
				while (i < dists.size() && dists.get(i) <= d)
					i++;
				dists.add(i, d);
				found.add(i, m);
			}
		}
		Map<String, Object> m = State.error(0);
		m.put("userArr", found);
		return m;
	}

	/** Great-circle distance in metres. */
	static double metres(double la1, double lg1, double la2, double lg2) {
		double p1 = Math.toRadians(la1), p2 = Math.toRadians(la2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lg2 - lg1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
