package com.zenbeza.standin.server;

import java.util.Base64;
import java.util.Map;

/**
 * Stand-in server paths of files: uploads from the native client (native/upload: uid, name and the
 * data in Base64) are kept in memory and served back at files/ID/NAME.
 */
class FileApi {

	static void register(final StandInServer s) {
		final State st = s.state;

		s.on("native/upload", r -> {
			byte[] data = Base64.getDecoder().decode(r.get("data"));
			String name = r.get("name").replaceAll("[^\\w.-]", "_");
			String path;
			synchronized (st) {
				path = "files/" + (st.files.size() + 1) + "/" + (name.isEmpty() ? "file" : name);
				st.files.put(path, data);
			}
			Map<String, Object> m = State.error(0);
			m.put("url", r.base + "/" + path);
			return m;
		});

		s.on("files/*", r -> {
			synchronized (st) {
				byte[] data = st.files.get(r.get("path"));
				if (data == null)
					throw new StandInServer.NotFound();
				return data;
			}
		});
	}
}
