package com.zenbeza.standin.server;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in server paths of the news platform behind the news web SDK: the login
 * (mobile/loginnew; a tourist gets an account per device id, the reply is the URL-encoded JSON
 * LoginResult, gzipped) and the topic page it opens (wap/topic/index.do, a plain page for a
 * known uid).
 */
class NewsApi {

	static void register(final StandInServer s) {
		final State st = s.state;

		s.on("mobile/loginnew", r -> {
			Map<String, String> m = new LinkedHashMap<String, String>();
			if (!r.get("loginType").equals("tourist")) {
				m.put("status", "false");
				m.put("message", "only tourists can log in");
			} else {
				synchronized (st) {
					// a device without an id is a new tourist each time
					String device = r.get("imei").isEmpty() ? "#" + st.newsTourists.size() : r.get("imei");
					String uid = st.newsTourists.get(device);
					if (uid == null)
						st.newsTourists.put(device, uid = String.valueOf(900001 + st.newsTourists.size()));
					m.put("status", "true");
					m.put("userName", "tourist" + uid);
					m.put("isIMEI", "true");
					m.put("tjId", "tj" + uid);
					m.put("token", UUID.randomUUID().toString().replace("-", ""));
					m.put("uid", uid);
				}
			}
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(bo);
			gz.write(URLEncoder.encode(StandInServer.GSON.toJson(m), "UTF-8").getBytes("UTF-8"));
			gz.close();
			return bo.toByteArray();
		});

		s.on("wap/topic/index.do", r -> {
			if (!st.newsTourists.containsValue(r.get("uid")))
				throw new StandInServer.NotFound();
			return "<!DOCTYPE html><html><head><title>Topics</title></head><body><h1>Topics</h1></body></html>";
		});
	}
}
