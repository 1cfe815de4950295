/*
 * Receives the list of bands the server has bound to the user. It has only getters and is filled
 * by JSON parsing, so a missing key leaves null or 0.
 */
package com.zenbeza.social.sport.bean;

import java.util.List;

/**
 * 服务器上该用户已绑定的手环 (URL_GET_BOUNDS). Field names are the JSON keys.
 */
public class BoundResult {
	private List<Bracelet> bracelet;

	public List<Bracelet> getBracelet() {
		return bracelet;
	}

	/**
	 * One bound band. Its mac has no colons, so strip the colons from an address before comparing
	 * it.
	 */
	public static class Bracelet {
		private String mac;// 12 hex digits, no colons
		private String type;
		private Ext ext;
		private int bl_id;

		public String getMac() {
			return mac;
		}

		public String getType() {
			return type;
		}

		public Ext getExt() {
			return ext;
		}

		public int getBl_id() {
			return bl_id;
		}
	}

	public static class Ext {
		private String deviceName;
		private int romVersion;

		public String getDeviceName() {
			return deviceName;
		}

		public int getRomVersion() {
			return romVersion;
		}
	}
}
