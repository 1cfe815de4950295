/*
 * Holds step statistics in nested TreeMaps running from year to month to day to Integer-keyed
 * counts. The month and day levels carry a total and a maximum, while the year level carries only
 * a maximum.
 */
package com.zenbeza.social.sport.bean;

import java.util.TreeMap;

public class SportDataStatistics {
	public int maxStepInYear;
	/**
	 * String keys sort lexicographically, so "10" comes before "9" unless the keys are
	 * zero-padded.
	 */
	public TreeMap<String, MonthSportData> monthSportMap = new TreeMap<String, MonthSportData>();
	
	public static class MonthSportData {
		public int totalStepInMonth;
		public int maxStepInMonth;
		public TreeMap<String, DaySportData> daySportDatas = new TreeMap<String, DaySportData>();
	}
	
	public static class DaySportData {
		public int totalStepInDay;
		public int maxStepInDay;
		public TreeMap<Integer, Integer> hourSportMap = new TreeMap<Integer, Integer>();
	}
}
