/*
 * Holds one device status report: message id, type, device id, online state, battery level,
 * timestamp and the gpson flag, all as Strings except gpson, which is an int.
 */
package com.zenbeza.social.watch.json;

import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * @describe 描述：返回设备状态信息的实体类
 */
public class DeviceStatusJson implements Serializable {

	private String msgId;// 上报id
	private String type;// 上报类型
	private String eqId;// 设备id

	private String ol;// 在线状态
	private String eqp;// 电量百分比
	private String t;// 时间戳
	/**
	 * Defaults to 0 until set; this class does not say which other values mean upload.
	 */
	private int gpson;// 是否需要上传gps数据上报
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getEqId() {
		return eqId;
	}
	public void setEqId(String eqId) {
		this.eqId = eqId;
	}
	public String getOl() {
		return ol;
	}
	public void setOl(String ol) {
		this.ol = ol;
	}
	public String getEqp() {
		return eqp;
	}
	public void setEqp(String eqp) {
		this.eqp = eqp;
	}
	public String getT() {
		return t;
	}
	public void setT(String t) {
		this.t = t;
	}
	public int getGpson() {
		return gpson;
	}
	public void setGpson(int gpson) {
		this.gpson = gpson;
	}
	
	/**
	 * Builds the same JSON twice: once for the debug log and once for the return value. Every
	 * call, including implicit ones such as string concatenation or logging the object, writes a
	 * log line tagged DeviceStatusJson.
	 */
	@Override
	public String toString() {
		Gson gson = new Gson();
		Log.d("DeviceStatusJson", "DeviceStatusJson: " + gson.toJson(this));
		return gson.toJson(this);
	}
}
