/*
 * Carries one exercise session's summary and flattens all of it into a Parcel. The summary holds
 * its date, start time, duration and distance as text, average speed, calories and goal distance,
 * together with the list of Position points. writeToParcel and CREATOR walk the fields in one
 * fixed order, and the point list travels inside the same Parcel.
 */
package com.zenbeza.social.movementtrack.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 多个运动过程
 */

public class Route implements Parcelable {

	private String id;

	private int date;// 所属日期

	private int startTime;// 开始时间

	private String duration;// 时长

	private String distance;// 里程

	private float averageSpeed;// 平均速度

	private float calorie;// 消耗卡路里

	private float goalDistance;// 目标里程

	/**
	 * Point samples of the session; may be null, in which case writeList writes a null marker and
	 * readArrayList gives back null.
	 */
	private List<Position> details;// 速度，位置信息等

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Returns the same CREATOR as getCreator below; both spellings exist side by side.
	 */
	public static Creator<Route> getCREATOR() {
		return CREATOR;
	}

	public float getAverageSpeed() {
		return averageSpeed;
	}

	public void setAverageSpeed(float averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public float getCalorie() {
		return calorie;
	}

	public void setCalorie(float calorie) {
		this.calorie = calorie;
	}

	public float getGoalDistance() {
		return goalDistance;
	}

	public void setGoalDistance(float goalDistance) {
		this.goalDistance = goalDistance;
	}

	public List<Position> getDetails() {
		return details;
	}

	public void setDetails(List<Position> details) {
		this.details = details;
	}

	public static Creator<Route> getCreator() {
		return CREATOR;
	}

	/**
	 * Reads fields in the same order writeToParcel writes them: id, date, startTime, duration,
	 * distance, the three floats, then details.
	 */
	public static final Creator<Route> CREATOR = new Creator<Route>() {
		public Route createFromParcel(Parcel source) {
			Route routes = new Route();
			routes.id = source.readString();
			routes.date = source.readInt();
			routes.startTime = source.readInt();
			routes.duration = source.readString();
			routes.distance = source.readString();
			routes.averageSpeed = source.readFloat();
			routes.calorie = source.readFloat();
			routes.goalDistance = source.readFloat();
			// readArrayList needs a class loader that can find Position, because each element was
			// written with its class name and is rebuilt through Position.CREATOR.
			routes.details = source.readArrayList(Position.class
					.getClassLoader());
			return routes;
		}

		@Override
		public Route[] newArray(int size) {
			return new Route[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeInt(date);
		dest.writeInt(startTime);
		dest.writeString(duration);
		dest.writeString(distance);
		dest.writeFloat(averageSpeed);
		dest.writeFloat(calorie);
		dest.writeFloat(goalDistance);
		dest.writeList(details);
	}

	@Override
	public String toString() {
		return "Route{id=" + id + "date=" + date + "startTime=" + startTime
				+ "duration=" + duration + "distance=" + distance
				+ "averageSpeed=" + averageSpeed + "calorie=" + calorie
				+ "details=" + details + "}";
	}

}
