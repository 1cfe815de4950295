/*
 * Holds the watch's hot key settings as four strings, one each for the up, down, boot/shutdown and
 * SOS keys; there are getters only and no setters.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：手表热键设置实体类
 */
public class HotKeyJson implements Serializable {

	private String key_up;
	private String key_down;
	private String key_boot_shutdown;
	private String key_sos;

	public String getKey_up() {
		return key_up;
	}

	public String getKey_down() {
		return key_down;
	}

	public String getKey_boot_shutdown() {
		return key_boot_shutdown;
	}

	public String getKey_sos() {
		return key_sos;
	}
}
