/*
 * Holds a hotkey query reply: a result code and the hotkey settings as a HotKeyJson.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe语指：返回的热键设置实体
 * 
 */
public class ReturnHotKeyJson implements Serializable {

	private int error;
	private HotKeyJson hotkeys;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public HotKeyJson getHotkeys() {
		return hotkeys;
	}

	public void setHotkeys(HotKeyJson hotkeys) {
		this.hotkeys = hotkeys;
	}

}
