package com.zenbeza.social.sport.bean;

import java.util.Map;

/**
 * 历史数据 from the native queries (getMonthData, getDayData, getSleepYearData, getSleepMonthData).
 * Field names are the JSON keys.
 */
public class SimpleSportData {

	public static class MonthData {
		private int day;
		private int steps;

		public int getDay() {
			return day;
		}

		public int getSteps() {
			return steps;
		}
	}

	public static class DayData {
		private int hour;
		private int steps;

		public int getHour() {
			return hour;
		}

		public int getSteps() {
			return steps;
		}
	}

	public static class SleepYearData {
		private int month;// yyyyMM
		private int duration;
		private int status;// 0 深睡

		public int getMonth() {
			return month;
		}

		public int getDuration() {
			return duration;
		}

		public int getStatus() {
			return status;
		}
	}

	public static class SleepMonthData {
		private int day;
		private int duration;
		private int status;// 0 深睡

		public int getDay() {
			return day;
		}

		public int getDuration() {
			return duration;
		}

		public int getStatus() {
			return status;
		}
	}

	/**
	 * Steps by index (map) and the largest of them (maxStep), for HistoryMonthGraph.
	 */
	public static class YearMap {
		public Map<Integer, Integer> map;
		public int maxStep;
	}
}
