/*
 * One day of workouts as read from JSON: the date as a yyyyMMdd number, the goal distance and the
 * day's total distance, and each workout of that day as a Details entry.
 */
package com.zenbeza.social.movementtrack.adapter;

import java.util.List;

/**
 * 一天的运动记录(action_get_trail_list返回列表中的一项)
 */
public class HistoryRecord {

	private int startDate;// 日期 yyyyMMdd
	private float goalDistance;// 目标里程(公里)
	/**
	 * Units differ from goalDistance, so convert before comparing: 5000 m meets a 5.0 km goal.
	 */
	private float distance;// 当天总里程(米)
	private List<Details> details;// 当天的每次运动

	public int getStartDate() {
		return startDate;
	}

	public float getGoalDistance() {
		return goalDistance;
	}

	public float getDistance() {
		return distance;
	}

	public List<Details> getDetails() {
		return details;
	}
}
