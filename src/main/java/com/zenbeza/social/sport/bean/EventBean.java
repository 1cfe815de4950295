/*
 * Immutable reminder set entirely in the constructor: a name, a time of day in minutes and the
 * band it belongs to. An eventTime of 510 means 08:30.
 */
package com.zenbeza.social.sport.bean;

/**
 * 手环上的事件提醒 (table events of DeviceHelper).
 */
public class EventBean {
	private String eventName;
	private int eventTime;// 当天的分钟数
	private String deviceId;// 手环 MAC

	public EventBean(String eventName, int eventTime, String deviceId) {
		this.eventName = eventName;
		this.eventTime = eventTime;
		this.deviceId = deviceId;
	}

	public String getEventName() {
		return eventName;
	}

	public int getEventTime() {
		return eventTime;
	}

	public String getDeviceId() {
		return deviceId;
	}
}
