/*
 * Holds one tracked point (a longitude, a latitude and an integer time) and lets Android pass it
 * between components as a Parcel. writeToParcel and CREATOR must keep the same field order: la,
 * then lg, then time.
 */
package com.zenbeza.social.movementtrack.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Position implements Parcelable {

	private double lg;// 经度
	private double la;// 纬度

	private int time;// 时间

	public double getLg() {
		return lg;
	}

	public void setLg(double lg) {
		this.lg = lg;
	}

	public double getLa() {
		return la;
	}

	public void setLa(double la) {
		this.la = la;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public static Creator<Position> getCreator() {
		return CREATOR;
	}

	/**
	 * Reads the fields in the exact order writeToParcel writes them; swapping la and lg on only
	 * one side would silently exchange latitude and longitude.
	 */
	public static final Creator<Position> CREATOR = new Creator<Position>() {
		public Position createFromParcel(Parcel source) {
			Position position = new Position();
			position.la = source.readDouble();
			position.lg = source.readDouble();
			position.time = source.readInt();
			return position;
		}

		@Override
		public Position[] newArray(int size) {
			return new Position[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(la);
		dest.writeDouble(lg);
		dest.writeInt(time);
	}

	@Override
	public String toString() {
		return "Position{la=" + la + "lg=" + lg + "time=" + time + "}";
	}

}
