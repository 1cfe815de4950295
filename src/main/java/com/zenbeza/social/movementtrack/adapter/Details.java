/*
 * Summary of one workout as read from JSON: the id used to fetch its track, its start time, and
 * its duration and distance, both kept as text.
 */
package com.zenbeza.social.movementtrack.adapter;

/**
 * 一次运动的概要
 */
public class Details {

	private int movementID;// 运动id，用于查询轨迹
	private int startTime;// 开始时间
	private String duration;// 时长(秒)
	private String distance;// 里程(米)

	public int getMovementID() {
		return movementID;
	}

	public int getStartTime() {
		return startTime;
	}

	public String getDuration() {
		return duration;
	}

	public String getDistance() {
		return distance;
	}
}
