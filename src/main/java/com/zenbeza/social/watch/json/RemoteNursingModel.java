/*
 * One reminder record: content, time and type strings plus a nested LocJson locationRecord, which
 * getLocationRecord returns directly and which is null when unset.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：提醒历史记录
 */
public class RemoteNursingModel implements Serializable {

	private String content;
	private String time;
	private String type;
	private LocJson locationRecord;

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public LocJson getLocationRecord() {
		return locationRecord;
	}
}
