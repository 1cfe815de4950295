/*
 * Bundles one device's heart-rate readings for a user as JSON for upload, each record placed by
 * day and minute of day. It is built through setters only.
 */
package com.zenbeza.social.sport.bean;

import java.util.List;

/**
 * 上传到服务器的心率数据 (uploadHeartRateDataList). Field names are the JSON keys.
 */
public class HeartRateData {
	private String uid;
	private String deviceId;
	private List<HeartRateDataBean> records;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setRecords(List<HeartRateDataBean> records) {
		this.records = records;
	}

	/**
	 * One reading: minute 75 means 01:15 on its date, and heartRate is stored as given.
	 */
	public static class HeartRateDataBean {
		private int date;// yyyyMMdd
		private int minute;// 当天的分钟数
		private int heartRate;

		public void setDate(int date) {
			this.date = date;
		}

		public void setMinute(int minute) {
			this.minute = minute;
		}

		public void setHeartRate(int heartRate) {
			this.heartRate = heartRate;
		}
	}
}
