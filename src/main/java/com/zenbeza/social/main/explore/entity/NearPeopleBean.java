package com.zenbeza.social.main.explore.entity;

import java.io.Serializable;

/**
 * One person near me, as the nearby-people query answers: sex "1" is male, distance in metres as text.
 */
public class NearPeopleBean implements Serializable {

	private String userId;
	private String nick;
	private String icon;
	private String sex;
	private String sign;
	private String distance;
	private String nearby_time;

	public String getUserId() {
		return userId;
	}

	public String getNick() {
		return nick;
	}

	public String getIcon() {
		return icon;
	}

	public String getSex() {
		return sex;
	}

	public String getSign() {
		return sign;
	}

	public String getDistance() {
		return distance;
	}

	public String getNearby_time() {
		return nearby_time;
	}
}
