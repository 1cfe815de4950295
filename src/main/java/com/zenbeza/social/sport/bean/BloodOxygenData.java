/*
 * Bundles one device's blood-oxygen readings for a user in a shape written straight to JSON. It
 * has only setters, so it is built and sent, not read back.
 */
package com.zenbeza.social.sport.bean;

import java.util.List;

/**
 * 手环同步的血氧数据. Field names are the JSON keys.
 */
public class BloodOxygenData {
	private String uid;
	private String deviceId;
	private List<BloodOxygenDataBean> records;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setRecords(List<BloodOxygenDataBean> records) {
		this.records = records;
	}

	/**
	 * One reading, placed by date and minute of day; minute 600 means 10:00 on that date.
	 */
	public static class BloodOxygenDataBean {
		private int date;// yyyyMMdd
		private int minute;// 当天的分钟数
		private int bloodOxygen;// %

		public void setDate(int date) {
			this.date = date;
		}

		public void setMinute(int minute) {
			this.minute = minute;
		}

		public void setBloodOxygen(int bloodOxygen) {
			this.bloodOxygen = bloodOxygen;
		}
	}
}
