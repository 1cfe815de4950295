/*
 * Holds a device list reply: a result code, a userId and a list of DeviceBean entries. Each entry
 * holds one device's string fields and a WeatherJson.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *@describe 描述：返回的设备列表实体类
 */
public class DeviceListJson implements Serializable {
	/**
	 * These fields are public as well as reachable through the getters, so code may read or write
	 * them either way.
	 */
	public int error;
	public String userId;
	public ArrayList<DeviceBean> list;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	/**
	 * Every string field starts as "", so a field that is never filled reads as empty rather than
	 * null. Only weather has no default and can be null.
	 */
	public static class DeviceBean implements Serializable {

		private static final long serialVersionUID = 2962326839871880012L;
		public String eqid = "";
		public String number = "";
		public String title = "";
		public String pic = "";
		public String eqphone = "";
		public String height = "";
		public String weight = "";
		public String btmac = "";
		public String sex = "";
		public String age = "";
		public String eqScene = "";
		public String admin = "";
		public String swVer = "";
		public WeatherJson weather;
	}
}
