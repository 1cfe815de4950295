/*
 * Bundles one device's temperature readings for a user for JSON, each placed by day and minute of
 * day. Body and ambient readings share the one list and are told apart by type.
 */
package com.zenbeza.social.sport.bean;

import java.util.List;

/**
 * 手环同步的体温数据. Field names are the JSON keys.
 */
public class ThermometerData {
	private String uid;
	private String deviceId;
	private List<ThermometerDataBean> records;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setRecords(List<ThermometerDataBean> records) {
		this.records = records;
	}

	public static class ThermometerDataBean {
		private int date;// yyyyMMdd
		private int minute;// 当天的分钟数
		/**
		 * Integer tenths of a degree, so 365 stands for 36.5 °C.
		 */
		private int temp;// 0.1摄氏度
		private int type;// 0 人体, 1 环境

		public void setDate(int date) {
			this.date = date;
		}

		public void setMinute(int minute) {
			this.minute = minute;
		}

		public void setTemp(int temp) {
			this.temp = temp;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
