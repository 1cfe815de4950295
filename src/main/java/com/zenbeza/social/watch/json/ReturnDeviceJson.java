/*
 * Holds a device query reply: a result code and the device details in a DeviceJson under
 * user_info.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe语指：查询设备后台返回json
 * 
 */
public class ReturnDeviceJson implements Serializable {

	private int error;
	private DeviceJson user_info;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public DeviceJson getUser_info() {
		return user_info;
	}

	public void setUser_info(DeviceJson user_info) {
		this.user_info = user_info;
	}

}
