/*
 * Holds an alarm ringtone choice as a title, a URL and an int id.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe描述：闹钟铃声的实体类
 * 
 */
public class RingModel implements Serializable {
	private String ringTitle;
	private String ringUrl;
	private int ringId;// 保存铃声ID

	/**
	 * Leaves both strings null and ringId at 0, so callers using this constructor must set each
	 * field.
	 */
	public RingModel() {

	}

	/**
	 * Fills all three fields at once; nothing here checks the values or rejects null strings.
	 */
	public RingModel(String ringTitle, String ringUrl, int ringId) {
		this.ringTitle = ringTitle;
		this.ringUrl = ringUrl;
		this.ringId = ringId;
	}

	public String getRingTitle() {
		return ringTitle;
	}

	public void setRingTitle(String ringTitle) {
		this.ringTitle = ringTitle;
	}

	public String getRingUrl() {
		return ringUrl;
	}

	public void setRingUrl(String ringUrl) {
		this.ringUrl = ringUrl;
	}

	public int getRingId() {
		return ringId;
	}

	public void setRingId(int ringId) {
		this.ringId = ringId;
	}

}
