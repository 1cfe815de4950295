package com.zenbeza.standin.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server paths of files: uploads from the native client (native/upload: uid, name and the
 * data in Base64) are kept in memory and served back at files/ID/NAME; chat and photo-wall
 * backgrounds (sns/bk_image, bk/NAME, native/uploadBkImage, native/getBkImage).
 */
class FileApi {

	/** A one-pixel PNG, the stand-in for the default backgrounds. */
	static final String BK_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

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

		// backgrounds: the server's defaults for chats and for the photo wall (sns/bk_image, action
		// get_chat_default_bk or get_photo_default_bk; images at bk/NAME), and the one a user set for
		// a node (a friend's uid, a gid or "photos"), uploaded by the native client
		s.on("sns/bk_image", r -> {
			String kind = r.get("action").equals("get_photo_default_bk") ? "photo"
					: r.get("action").equals("get_chat_default_bk") ? "chat" : null;
			if (kind == null)
				return State.error(1003);
			List<Map<String, String>> images = new ArrayList<Map<String, String>>();
			for (int i = 1; i <= 2; i++) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("ourl", r.base + "/bk/" + kind + "_bk" + i + ".png");
				m.put("surl", r.base + "/bk/" + kind + "_bk" + i + "_s.png");
				images.add(m);
			}
			Map<String, Object> m = State.error(0);
			m.put("images", images);
			return m;
		});

		s.on("bk/*", r -> {
			if (!r.get("path").matches("bk/(chat|photo)_bk[12](_s)?\\.png"))
				throw new StandInServer.NotFound();
			return Base64.getDecoder().decode(BK_PNG);
		});

		s.on("native/uploadBkImage", r -> {
			if (r.get("node").isEmpty() || !st.accounts.containsKey(r.get("uid")))
				return State.error(1003);
			synchronized (st) {
				st.backgrounds.put(r.get("uid") + "/" + r.get("node"), r.get("url"));
			}
			return State.error(0);
		});

		s.on("native/getBkImage", r -> {
			String url;
			synchronized (st) {
				url = st.backgrounds.get(r.get("uid") + "/" + r.get("node"));
			}
			if (url == null)
				return State.error(1003);
			Map<String, Object> m = State.error(0);
			m.put("url", url);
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
