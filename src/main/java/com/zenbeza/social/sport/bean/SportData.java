/*
 * Wraps a device's step records for upload, each holding a date string, steps, minute of day,
 * sport kind and calories. SportDataBean is also parsed from a server reply, which is why steps
 * and time have getters.
 */
package com.zenbeza.social.sport.bean;

import java.util.List;

/**
 * 上传到服务器的运动数据 (uploadHandMovementData); SportDataBean is also read from the
 * action_get_sport JSON. Field names are the JSON keys.
 */
public class SportData {
	private String id;
	private String deviceId;
	private List<SportDataBean> records;

	public void setId(String id) {
		this.id = id;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setRecords(List<SportDataBean> records) {
		this.records = records;
	}

	public static class SportDataBean {
		/**
		 * Holds yyyyMMdd as text, where SleepData and the other beans use an int.
		 */
		private String date;// yyyyMMdd
		private int sportStep;
		/**
		 * Minute of day, so 90 means 01:30.
		 */
		private int sportTime;// 当天的分钟数
		private int sportType;
		private int calorie;

		public void setDate(String date) {
			this.date = date;
		}

		public int getSportStep() {
			return sportStep;
		}

		public void setSportStep(int sportStep) {
			this.sportStep = sportStep;
		}

		public int getSportTime() {
			return sportTime;
		}

		public void setSportTime(int sportTime) {
			this.sportTime = sportTime;
		}

		public void setSportType(int sportType) {
			this.sportType = sportType;
		}

		public void setCalorie(int calorie) {
			this.calorie = calorie;
		}
	}
}
