/*
 * Wraps a device's sleep segments for upload. Each SleepDataBean is one stretch with a start
 * minute and a length in minutes, so a segment ends at startTime + duration. The beans also have
 * getters because they are parsed from a server reply too.
 */
package com.zenbeza.social.sport.bean;

import java.util.List;

/**
 * 上传到服务器的睡眠数据 (uploadSleepData); SleepDataBean is also read from the action_get_sleep
 * JSON. Field names are the JSON keys.
 */
public class SleepData {
	private String id;
	private String deviceId;
	private List<SleepDataBean> records;

	public void setId(String id) {
		this.id = id;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setRecords(List<SleepDataBean> records) {
		this.records = records;
	}

	/**
	 * A segment starting at 1380 (23:00) with a duration of 120 ends at minute 1500, past the 1440
	 * minutes of its date; nothing here carries it over into the next date.
	 */
	public static class SleepDataBean {
		private int date;// yyyyMMdd
		private int duration;// 分钟
		private int startTime;// 当天的分钟数
		private int status;// 0 深睡, 1 浅睡

		public int getDate() {
			return date;
		}

		public void setDate(int date) {
			this.date = date;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public int getStartTime() {
			return startTime;
		}

		public void setStartTime(int startTime) {
			this.startTime = startTime;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
