/*
 * Describes a firmware update reply: error code and message, firmware number and name, download
 * URL, checksum and a newest flag. It does not extend the shared base response, so it declares its
 * own error_no and message. The numeric fields are ints and the text fields Strings.
 */
package com.zenbeza.social.net.pojo;

public class UpdateFirmwareResponse {

	/*
	 * {"error_no":"0","message":"说明","FW_NO":"10","FW_NAME":"15657","URL":
	 * "http://xxx","MD5":"12345abc","IS_NEWEST":"0"}
	 */

	/*
	 *【错误信息】
	 */
	private int error_no;
	private String message;

	/**
	 * 【返回固件版本号】
	 */
	private int FW_NO;

	/**
	 * 【固件名称】
	 */
	private String FW_NAME;

	/**
	 * 【固件url】
	 */
	private String URL;

	/**
	 * 【MD5 16bit】
	 */
	private String MD5;

	/**
	 * 【是否最新】0：不是1：是
	 */
	private int IS_NEWEST;

	public int getError_no() {
		return error_no;
	}

	public void setError_no(int error_no) {
		this.error_no = error_no;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getFW_NO() {
		return FW_NO;
	}

	/**
	 * The upper-case fields' setters take a parameter whose first letter is lower case, so the
	 * plain assignment reaches the field without a this. qualifier.
	 */
	public void setFW_NO(int fW_NO) {
		FW_NO = fW_NO;
	}

	public String getFW_NAME() {
		return FW_NAME;
	}

	public void setFW_NAME(String fW_NAME) {
		FW_NAME = fW_NAME;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public String getMD5() {
		return MD5;
	}

	public void setMD5(String mD5) {
		MD5 = mD5;
	}

	public int getIS_NEWEST() {
		return IS_NEWEST;
	}

	public void setIS_NEWEST(int iS_NEWEST) {
		IS_NEWEST = iS_NEWEST;
	}

}
