package com.zenbeza.social.sport.bean;

/**
 * 设备的别名和logo (ht/webapi/version_query.php), stored in the logo table of DeviceHelper. A
 * device whose serial number starts with serialNumber shows aliasName and logo. Field names are the
 * JSON keys.
 */
public class DeviceNameAndLogo {
	private String aliasName;
	private String logo;
	private String serialNumber;
	private String modifyTime;// yyyy-MM-dd HH:mm:ss

	public String getAliasName() {
		return aliasName;
	}

	public String getLogo() {
		return logo;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getModifyTime() {
		return modifyTime;
	}
}
