package com.zenbeza.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in server paths of the sport area: the band's binding (hw_comm/bracelet_query, _bind,
 * _unbind, _list, _serial), the firmware check (hw_comm/hw_update, the build served from files/),
 * the BMI and user profile (sns/info_save), the WeChat-sport QR (wx_sport/hola.php), the device names and
 * logos (ht/webapi/version_query.php), shared screenshots (share/upload_image), and the records
 * behind the HwApi natives (hw/NAME): steps, sleep, heart rate and goals per user, with the day,
 * month and year sums, the health index and the day's rank made from them. Field names are the
 * app's JSON keys.
 */
class SportApi {

	/** A band bound to an account. */
	static class Bind {
		String uid, mac, type, serial, ext;
		int blId;
	}

	/** One record: steps of a minute (sport), a sleep block, or a heart-rate reading. */
	static class Rec {
		String dev = "";
		int date, minute, value, status, calorie;
	}

	/** The sport area's data, in memory (synchronized on this object). */
	static class Records {
		final Map<String, Bind> binds = new LinkedHashMap<String, Bind>();
		/** mac to the uids that have bound it before. */
		final Map<String, List<String>> bindHistory = new LinkedHashMap<String, List<String>>();
		final Map<String, List<Rec>> sport = new LinkedHashMap<String, List<Rec>>();
		final Map<String, List<Rec>> sleep = new LinkedHashMap<String, List<Rec>>();
		final Map<String, List<Rec>> heart = new LinkedHashMap<String, List<Rec>>();
		/** uid to {goalStep, goalHot}. */
		final Map<String, int[]> goals = new LinkedHashMap<String, int[]>();
		/** date + "/" + uid to the health score asked to be ranked. */
		final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
		/** firmware type to {number, file path under files/}; the stand-in's release table. */
		final Map<String, Object[]> firmware = new LinkedHashMap<String, Object[]>();
		/** the texts of the shared screenshots (share/upload_image), by shareID - 1. */
		final List<String> shares = new ArrayList<String>();
		int nextBl = 1;

		List<Rec> of(Map<String, List<Rec>> m, String uid) {
			List<Rec> l = m.get(uid);
			if (l == null)
				m.put(uid, l = new ArrayList<Rec>());
			return l;
		}
	}

	static void register(final StandInServer s) {
		final State st = s.state;
		final Records d = s.sport;
		// the release table: one build newer than the band of stubs/band.properties (W027L, rom 32)
		addFirmware(s, "W027L", 33);

		// bound: 0 nobody has this band, 2 this account had or has it (rebind), 1 another account has it
		s.on("hw_comm/bracelet_query", r -> {
			synchronized (d) {
				Bind b = d.binds.get(r.get("mac"));
				List<String> h = d.bindHistory.get(r.get("mac"));
				Map<String, Object> m = State.error(0);
				m.put("bound", b != null && !b.uid.equals(r.get("uid")) ? 1
						: b != null || (h != null && h.contains(r.get("uid"))) ? 2 : 0);
				return m;
			}
		});

		s.on("hw_comm/bracelet_bind", r -> {
			String uid = r.get("uid"), mac = r.get("mac");
			if (uid.isEmpty() || !mac.matches("[0-9A-Fa-f]{12}"))
				return error(1003, "bad uid or mac");
			synchronized (d) {
				Bind b = d.binds.get(mac);
				if (b != null && !b.uid.equals(uid))
					return error(1010, "bound by another account");
				List<String> h = d.bindHistory.get(mac);
				if (h == null)
					d.bindHistory.put(mac, h = new ArrayList<String>());
				Map<String, Object> m = State.error(0);
				m.put("lastBound", h.contains(uid) ? 1 : 0);
				if (!h.contains(uid))
					h.add(uid);
				if (b == null) {
					b = new Bind();
					b.blId = d.nextBl++;
				}
				b.uid = uid;
				b.mac = mac;
				b.type = r.get("type");
				b.serial = r.get("serial");
				b.ext = r.get("ext");
				d.binds.put(mac, b);
				return m;
			}
		});

		// 1011 not bound, 1012 bound by another account (the app takes both as unbound)
		s.on("hw_comm/bracelet_unbind", r -> {
			synchronized (d) {
				Bind b = d.binds.get(r.get("mac"));
				if (b == null)
					return error(1011, "not bound");
				if (!b.uid.equals(r.get("uid")))
					return error(1012, "bound by another account");
				d.binds.remove(b.mac);
				return State.error(0);
			}
		});

		s.on("hw_comm/bracelet_list", r -> {
			JsonArray list = new JsonArray();
			synchronized (d) {
				for (Bind b : d.binds.values()) {
					if (!b.uid.equals(r.get("uid")))
						continue;
					JsonObject o = new JsonObject();
					o.addProperty("mac", b.mac);
					o.addProperty("type", b.type);
					o.addProperty("bl_id", b.blId);
					o.add("ext", parse(b.ext, new JsonObject()));
					list.add(o);
				}
			}
			JsonObject m = new JsonObject();
			m.addProperty("error_code", 0);
			m.add("bracelet", list);
			return m.toString();
		});

		s.on("hw_comm/bracelet_serial", r -> {
			synchronized (d) {
				Bind b = d.binds.get(r.get("mac"));
				if (b == null || !b.uid.equals(r.get("uid")))
					return State.error(1011);
				b.serial = r.get("serial");
				return State.error(0);
			}
		});

		// error_no 0 with the build when the table has a newer one for fwType, 1005 when version is the newest
		s.on("hw_comm/hw_update", r -> {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			synchronized (d) {
				Object[] fw = d.firmware.get(r.get("fwType"));
				if (fw == null || (Integer) fw[0] <= AccountApi.parseInt(r.get("version"))) {
					m.put("error_no", 1005);
					return m;
				}
				byte[] data;
				synchronized (st) {
					data = st.files.get(fw[1]);
				}
				String path = (String) fw[1];
				m.put("error_no", 0);
				m.put("FW_NO", fw[0]);
				m.put("FW_NAME", path.substring(path.lastIndexOf('/') + 1));
				m.put("URL", r.base + "/" + path);
				m.put("MD5", md5(data));
				m.put("IS_NEWEST", 0);
				return m;
			}
		});

		s.on("sns/info_save", r -> {
			synchronized (st) {
				State.Account a = st.byAccount(r.get("user_id"));
				if (a == null)
					return State.error(1005);
				a.birthday = r.get("birthday");
				a.height = r.get("height");
				a.weight = r.get("weight");
				a.sex = r.get("sex");
				// the profile screen also sends nick, sign and location
				if (r.params.containsKey("nick")) {
					a.nick = r.get("nick");
					a.sign = r.get("sign");
					a.location = r.get("location");
				}
				Map<String, Object> m = State.error(0);
				m.put("user_id", a.uid);
				return m;
			}
		});

		s.on("wx_sport/hola.php", r -> {
			if (!r.get("mac").matches("[0-9A-Fa-f:]{12,17}"))
				return State.error(1003);
			Map<String, Object> m = State.error(0);
			m.put("qr", r.base + "/wx_sport/device?mac=" + r.get("mac"));
			return m;
		});

		// no name or logo changes since modifyTime
		s.on("ht/webapi/version_query.php", r -> "[]");

		// a shared screenshot (multipart, part "file") kept under files/share/ with its text; shareID is its number
		s.on("share/upload_image", r -> {
			String body = new String(r.body, StandardCharsets.ISO_8859_1);
			int from = body.indexOf("\r\n\r\n", body.indexOf("filename=")), to = body.lastIndexOf("\r\n--");
			if (r.get("uid").isEmpty() || body.indexOf("filename=") < 0 || from < 0 || to < from)
				return State.error(1003);
			int id;
			synchronized (d) {
				d.shares.add(r.get("msg"));
				id = d.shares.size();
			}
			synchronized (st) {
				st.files.put("files/share/" + id + ".png", Arrays.copyOfRange(r.body, from + 4, to));
			}
			Map<String, Object> m = State.error(0);
			m.put("shareID", id);
			return m;
		});

		// ---- the HwApi natives (HwLib posts each to hw/NAME) ----

		s.on("hw/uploadHandMovementData", r -> {
			JsonObject p = parse(r.get("sportInfoPacket"), new JsonObject()).getAsJsonObject();
			synchronized (d) {
				List<Rec> l = d.of(d.sport, str(p, "id"));
				for (JsonElement e : array(p, "records")) {
					JsonObject o = e.getAsJsonObject();
					Rec x = rec(l, str(p, "deviceId"), AccountApi.parseInt(str(o, "date")), num(o, "sportTime"));
					x.value = num(o, "sportStep");
					x.calorie = num(o, "calorie");
				}
			}
			return State.error(0);
		});

		s.on("hw/uploadSleepData", r -> {
			JsonObject p = parse(r.get("sportInfoPacket"), new JsonObject()).getAsJsonObject();
			synchronized (d) {
				List<Rec> l = d.of(d.sleep, str(p, "id"));
				for (JsonElement e : array(p, "records")) {
					JsonObject o = e.getAsJsonObject();
					Rec x = rec(l, str(p, "deviceId"), num(o, "date"), num(o, "startTime"));
					x.value = num(o, "duration");
					x.status = num(o, "status");
				}
			}
			return State.error(0);
		});

		s.on("hw/putMultiHeartRate", r -> {
			JsonObject p = parse(r.get("datasJson"), new JsonObject()).getAsJsonObject();
			synchronized (d) {
				List<Rec> l = d.of(d.heart, str(p, "uid"));
				for (JsonElement e : array(p, "records")) {
					JsonObject o = e.getAsJsonObject();
					rec(l, str(p, "deviceId"), num(o, "date"), num(o, "minute")).value = num(o, "heartRate");
				}
			}
			return State.error(0);
		});

		s.on("hw/putHeartRate", r -> {
			if (AccountApi.parseInt(r.get("value")) <= 0)
				return State.error(1003);
			synchronized (d) {
				rec(d.of(d.heart, r.get("uid")), "", AccountApi.parseInt(r.get("date")), AccountApi.parseInt(r.get("minute"))).value = AccountApi.parseInt(r.get("value"));
			}
			return State.error(0);
		});

		// the readings after the date timeStamp (0: all), oldest first
		StandInServer.Handler heartRates = r -> {
			JsonArray a = new JsonArray();
			synchronized (d) {
				for (Rec x : sorted(d.of(d.heart, r.get("uid")), "")) {
					if (x.date < AccountApi.parseInt(r.get("timeStamp")))
						continue;
					JsonObject o = new JsonObject();
					o.addProperty("heartRate", x.value);
					o.addProperty("minute", x.minute);
					o.addProperty("date", x.date);
					a.add(o);
				}
			}
			return a.toString();
		};
		s.on("hw/getHeartRate", heartRates);
		s.on("hw/synHeartRate", heartRates);

		// the uploads are already the server's data: nothing to merge
		s.on("hw/synData", r -> State.error(0));

		s.on("hw/setExecGoal", r -> {
			int step = AccountApi.parseInt(r.get("goalTime")), hot = AccountApi.parseInt(r.get("goalCal"));
			if (step <= 0)
				return State.error(1003);
			synchronized (d) {
				d.goals.put(r.get("user_id"), new int[] { step, hot });
			}
			return goal(step, hot);
		});

		s.on("hw/getExecGoal", r -> {
			synchronized (d) {
				int[] g = d.goals.get(r.get("user_id"));
				return g == null ? goal(0, 0) : goal(g[0], g[1]);
			}
		});

		s.on("hw/getHealthJson", r -> {
			synchronized (d) {
				return health(d, r.get("userId"), r.get("deviceId"), AccountApi.parseInt(r.get("time")));
			}
		});

		// value: 1 + the users whose score of that date is higher
		s.on("hw/getRanking", r -> {
			int score = AccountApi.parseInt(r.get("execScore")), rank = 1;
			synchronized (d) {
				d.scores.put(r.get("date") + "/" + r.get("uid"), score);
				for (Map.Entry<String, Integer> e : d.scores.entrySet())
					if (e.getKey().startsWith(r.get("date") + "/") && e.getValue() > score)
						rank++;
			}
			Map<String, Object> m = State.error(0);
			m.put("value", rank);
			return m;
		});

		s.on("hw/getSleepData", r -> {
			JsonArray a = new JsonArray();
			synchronized (d) {
				for (Rec x : sorted(d.of(d.sleep, r.get("uerId")), r.get("deviceId"))) {
					if (x.date != AccountApi.parseInt(r.get("date")))
						continue;
					JsonObject o = new JsonObject();
					o.addProperty("date", x.date);
					o.addProperty("duration", x.value);
					o.addProperty("startTime", x.minute);
					o.addProperty("status", x.status);
					a.add(o);
				}
			}
			return a.toString();
		});

		s.on("hw/getHandMovementData", r -> {
			JsonArray a = new JsonArray();
			synchronized (d) {
				for (Rec x : sorted(d.of(d.sport, r.get("user_id")), r.get("deviceid"))) {
					if (x.date != AccountApi.parseInt(r.get("sittingTime")))
						continue;
					JsonObject o = new JsonObject();
					o.addProperty("sportStep", x.value);
					o.addProperty("sportTime", x.minute);
					a.add(o);
				}
			}
			return a.toString();
		});

		// steps of the day by hour
		s.on("hw/getDayData", r -> {
			Map<Integer, Integer> sum = new TreeMap<Integer, Integer>();
			synchronized (d) {
				for (Rec x : sorted(d.of(d.sport, r.get("user_id")), r.get("deviceUUID")))
					if (x.date == AccountApi.parseInt(r.get("day")))
						add(sum, x.minute / 60, x.value);
			}
			return pairs(sum, "hour", "steps", -1);
		});

		// steps by day (date yyyyMMdd) of the month yyyyMM, or of all days when month is 0
		s.on("hw/getMonthData", r -> {
			int month = AccountApi.parseInt(r.get("month"));
			Map<Integer, Integer> sum = new TreeMap<Integer, Integer>();
			synchronized (d) {
				for (Rec x : sorted(d.of(d.sport, r.get("user_id")), r.get("deviceUUID")))
					if (month == 0 || x.date / 100 == month)
						add(sum, x.date, x.value);
			}
			return pairs(sum, "day", "steps", -1);
		});

		// sleep minutes by month (yyyyMM) of the year and by state (0 deep, 1 light)
		s.on("hw/getSleepYearData", r -> sleepSums(d, r.get("user_id"), r.get("deviceUUID"), AccountApi.parseInt(r.get("year")), 10000, 100, "month"));

		// sleep minutes by day of month (1..31) of the month yyyyMM and by state
		s.on("hw/getSleepMonthData", r -> sleepSums(d, r.get("user_id"), r.get("deviceUUID"), AccountApi.parseInt(r.get("month")), 100, 1, "day"));
	}

	/** Puts a firmware build of this type and number into the release table (its file under files/). */
	static void addFirmware(StandInServer s, String type, int number) {
		byte[] data = new byte[8192];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 31 + number);
		String path = "files/firmware/" + type + "_" + number + ".bin";
		synchronized (s.state) {
			s.state.files.put(path, data);
		}
		synchronized (s.sport) {
			s.sport.firmware.put(type, new Object[] { number, path });
		}
	}

	static Map<String, Object> error(int code, String text) {
		Map<String, Object> m = State.error(code);
		m.put("error_text", text);
		return m;
	}

	static Map<String, Object> goal(int step, int hot) {
		Map<String, Object> m = State.error(0);
		m.put("goalStep", step);
		m.put("goalHot", hot);
		return m;
	}

	/**
	 * The day's health index: steps and calories of the day, last night's sleep (blocks of that
	 * date), the step goal, and a score of up to 60 for steps against the goal (7000 without one)
	 * plus up to 40 for 8 hours of sleep.
	 */
	static Map<String, Object> health(Records d, String uid, String dev, int date) {
		int steps = 0, calorie = 0, active = 0, walk = 0, deep = 0, light = 0;
		for (Rec x : sorted(d.of(d.sport, uid), dev)) {
			if (x.date != date)
				continue;
			steps += x.value;
			calorie += x.calorie;
			if (x.value > 0)
				walk++;
			if (x.value >= 100)
				active++;
		}
		for (Rec x : sorted(d.of(d.sleep, uid), dev)) {
			if (x.date != date)
				continue;
			if (x.status == 0)
				deep += x.value;
			else
				light += x.value;
		}
		int[] g = d.goals.get(uid);
		int goal = g == null ? 0 : g[0];
		int score = Math.min(60, steps * 60 / (goal > 0 ? goal : 7000)) + Math.min(40, (deep + light) * 40 / 480);
		Map<String, Object> m = State.error(0);
		m.put("healthScore", score);
		m.put("ranking", 0);
		m.put("burnCalories", (float) calorie);
		m.put("globalSteps", goal);
		m.put("stridingCount", 0);
		m.put("walkCount", walk);
		m.put("sedentaryCount", 0);
		m.put("steps", steps);
		m.put("sleepsTime", deep + light);
		m.put("deepSleepTime", deep);
		m.put("lightSleepTime", light);
		m.put("activeCount", active);
		m.put("activeTime", active);
		return m;
	}

	/** Sleep sums of the dates whose date / div equals of, keyed by date / keyDiv % 100 (month yyyyMM or day). */
	static String sleepSums(Records d, String uid, String dev, int of, int div, int keyDiv, String key) {
		Map<Integer, Integer> deep = new TreeMap<Integer, Integer>(), light = new TreeMap<Integer, Integer>();
		synchronized (d) {
			for (Rec x : sorted(d.of(d.sleep, uid), dev))
				if (x.date / div == of)
					add(x.status == 0 ? deep : light, keyDiv == 1 ? x.date % 100 : x.date / keyDiv, x.value);
		}
		JsonArray a = JsonParser.parseString(pairs(deep, key, "duration", 0)).getAsJsonArray();
		a.addAll(JsonParser.parseString(pairs(light, key, "duration", 1)).getAsJsonArray());
		return a.toString();
	}

	/** [{key: k, valueName: v (, status)}] of the map; status left out when negative. */
	static String pairs(Map<Integer, Integer> m, String key, String valueName, int status) {
		JsonArray a = new JsonArray();
		for (Map.Entry<Integer, Integer> e : m.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty(key, e.getKey());
			o.addProperty(valueName, e.getValue());
			if (status >= 0)
				o.addProperty("status", status);
			a.add(o);
		}
		return a.toString();
	}

	static void add(Map<Integer, Integer> m, int k, int v) {
		Integer o = m.get(k);
		m.put(k, (o == null ? 0 : o) + v);
	}

	/** The record of this device, date and minute, made when missing (a new upload replaces the old one). */
	static Rec rec(List<Rec> l, String dev, int date, int minute) {
		for (Rec x : l)
			if (x.dev.equals(dev) && x.date == date && x.minute == minute)
				return x;
		Rec x = new Rec();
		x.dev = dev;
		x.date = date;
		x.minute = minute;
		l.add(x);
		return x;
	}

	/** The records of a device ("" = every device of the user) by date and minute. */
	static List<Rec> sorted(List<Rec> l, String dev) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec x : l)
			if (dev.isEmpty() || x.dev.equalsIgnoreCase(dev.replace(":", "")))
				out.add(x);
		out.sort((a, b) -> a.date != b.date ? a.date - b.date : a.minute - b.minute);
		return out;
	}

	static JsonElement parse(String json, JsonElement empty) {
		try {
			JsonElement e = JsonParser.parseString(json);
			return e == null || e.isJsonNull() ? empty : e;
		} catch (RuntimeException e) {
			return empty;
		}
	}

	static JsonArray array(JsonObject o, String name) {
		return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
	}

	static String str(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
	}

	static int num(JsonObject o, String name) {
		return AccountApi.parseInt(str(o, name));
	}

	static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
