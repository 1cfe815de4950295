package com.zenbeza.standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server paths of the start and login: server info and login of the native client
 * (native/server_info, native/login), sign-up and password reset with verification codes
 * (sns/verify_code, sns/register, sns/forget_pwd), the profile (sns/info_get) and the update check
 * (sns/update_msg; a release may be a file of the file store, offered for download from there).
 */
class AccountApi {

	static void register(final StandInServer s) {
		final State st = s.state;

		s.on("native/server_info", r -> {
			Map<String, Object> m = State.error(0);
			m.put("webapi_url", r.base);
			m.put("push_server_ip", "127.0.0.1");
			m.put("push_server_port", s.port());
			m.put("file_server_ip", "127.0.0.1");
			m.put("file_server_port", s.port());
			m.put("top_entry_url", r.base + "/h5/top_entry.html");
			m.put("activity_entry_url", r.base + "/h5/activity.html");
			m.put("news_type", st.newsType);
			return m;
		});

		// account (phone, e-mail or uid) and the password's MD5; type > 0 is a third-party login,
		// whose first use makes the account from the name and icon it brings.
		s.on("native/login", r -> {
			synchronized (st) {
				State.Account a = st.byAccount(r.get("account"));
				int type = parseInt(r.get("type"));
				if (a == null && type > 0) {
					a = st.newAccount(r.get("account"), "", r.get("name"), type);
					a.icon = r.get("icon");
				}
				if (a == null)
					return State.error(1005);
				if (type == 0 && !a.pwd.equalsIgnoreCase(r.get("pwd")))
					return State.error(1004);
				Map<String, Object> m = State.error(0);
				m.put("user_id", a.uid);
				m.put("reply_id", a.uid);
				return m;
			}
		});

		s.on("sns/verify_code", r -> {
			String account = r.get("user_id"), action = r.get("action");
			if (account.isEmpty() || !(action.equals("register") || action.equals("forget")))
				return State.error(1003);
			boolean exists = st.byAccount(account) != null;
			if (action.equals("register") && exists)
				return State.error(1002);
			if (action.equals("forget") && !exists)
				return State.error(1005);
			st.newCode(account, action);
			return State.error(0);
		});

		s.on("sns/register", r -> {
			synchronized (st) {
				String account = r.get("user_id");
				if (account.isEmpty() || r.get("password").isEmpty())
					return State.error(1003);
				if (st.byAccount(account) != null)
					return State.error(1002);
				if (!st.useCode(account, "register", r.get("code")))
					return State.error(1011);
				Map<String, Object> m = State.error(0);
				m.put("user_id", st.newAccount(account, r.get("password"), r.get("nick"), 0).uid);
				return m;
			}
		});

		s.on("sns/forget_pwd", r -> {
			synchronized (st) {
				State.Account a = st.byAccount(r.get("user_id"));
				if (a == null)
					return State.error(1005);
				if (r.get("new_pwd").isEmpty())
					return State.error(1003);
				if (!st.useCode(r.get("user_id"), "forget", r.get("code")))
					return State.error(1011);
				a.pwd = r.get("new_pwd");
				return State.error(0);
			}
		});

		s.on("sns/info_get", r -> {
			State.Account a = st.accounts.get(r.get("user_id"));
			if (a == null)
				return State.error(1005);
			Map<String, Object> m = State.error(0);
			m.put("email", a.email);
			m.put("m0", a.m0);
			m.put("user", a);
			return m;
		});

		// Newest release of the named software as given to the server (State.releases); without one
		// the caller's version is the newest.
		s.on("sns/update_msg", r -> {
			Map<String, String> rel = st.releases.get(r.get("softwareName"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("error_no", 0);
			boolean newer = rel != null && compare(rel.get("version"), r.get("version")) > 0;
			m.put("IS_NEWEST", newer ? 0 : 1);
			if (newer) {
				// a release kept in the file store ("file": its path under files/) is offered from there
				byte[] apk = rel.containsKey("file") ? st.files.get(rel.get("file")) : null;
				m.put("URL", apk != null ? r.base + "/" + rel.get("file") : rel.get("url"));
				m.put("CHG_MSG", rel.get("chg_msg"));
				m.put("MD5", apk != null ? md5(apk) : rel.get("md5"));
				m.put("FILE_SIZE", String.valueOf(apk != null ? apk.length : parseInt(String.valueOf(rel.get("file_size")))));
				m.put("UPGRADE_TYPE", rel.get("upgrade_type"));
				// the version's parts, as the update dialog shows them (major.release.fixed.date)
				String[] v = (rel.get("version") + ".0.0.0").split("\\.");
				m.put("MAJOR_NO", v[0]);
				m.put("RELEASE_NO", v[1]);
				m.put("FIXED_NO", v[2]);
				m.put("DATE_NO", v[3]);
			}
			return m;
		});
	}

	static String md5(byte[] data) throws java.security.NoSuchAlgorithmException {
		StringBuilder sb = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Compares dotted version numbers part by part. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? parseInt(x[i]) : 0) - (i < y.length ? parseInt(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}
}
