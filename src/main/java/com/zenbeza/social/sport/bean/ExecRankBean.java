/*
 * Gathers one day's exercise totals plus a detail list for the ranking page, ready for JSON. The
 * totals are set one by one, while details are added through the live list that getDetails
 * returns.
 */
package com.zenbeza.social.sport.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行页面的运动数据, passed to the page's setExecData(json). Field names are the JSON keys.
 */
public class ExecRankBean {
	private int sit;// 久坐次数
	private int active;// 活跃次数
	private float calorie;
	private int duration;// 运动时间
	private int distance;// 运动里程
	private String date;
	/**
	 * Starts as an empty list rather than null, so callers can add to getDetails() at once, and a
	 * day without details keeps an empty list.
	 */
	private List<Detail> details = new ArrayList<Detail>();

	public void setSit(int sit) {
		this.sit = sit;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public void setCalorie(float calorie) {
		this.calorie = calorie;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<Detail> getDetails() {
		return details;
	}

	public static class Detail {
		private int sportStep;
		private int sportTime;

		public void setSportStep(int sportStep) {
			this.sportStep = sportStep;
		}

		public void setSportTime(int sportTime) {
			this.sportTime = sportTime;
		}
	}
}
