/*
 * Serializable result of a version check: the version split into date, major, release and fixed
 * parts, a newest flag, change text, an error number, a download URL, an MD5 value, a file size
 * and an upgrade type. It only stores values; interpreting them is left to callers.
 */
package com.zenbeza.social.main.chat.entity;

import java.io.Serializable;

public class VersionCheckResponse implements Serializable{
	
	
	/**
	 * Version parts are text, so compare them numerically after parsing; string order would put
	 * "10" before "9".
	 */
	private String DATE_NO;
	
	private String MAJOR_NO;
	private String RELEASE_NO;
	private String FIXED_NO;

	/**
	 * Unlike the version parts, this is an int, so it defaults to 0 when never set.
	 */
	private int IS_NEWEST;

	
	private String CHG_MSG;

	private int error_no;
	
	private String URL;// 下载地址
	
	private String MD5;
	
	/**
	 * Kept as text as received; parse it before using it as a number.
	 */
	private String FILE_SIZE;
	
	private String UPGRADE_TYPE;

	public String getDATE_NO() {
		return DATE_NO;
	}

	public void setDATE_NO(String dATE_NO) {
		DATE_NO = dATE_NO;
	}

	public String getMAJOR_NO() {
		return MAJOR_NO;
	}

	public void setMAJOR_NO(String mAJOR_NO) {
		MAJOR_NO = mAJOR_NO;
	}

	public String getRELEASE_NO() {
		return RELEASE_NO;
	}

	public void setRELEASE_NO(String rELEASE_NO) {
		RELEASE_NO = rELEASE_NO;
	}

	public String getFIXED_NO() {
		return FIXED_NO;
	}

	public void setFIXED_NO(String fIXED_NO) {
		FIXED_NO = fIXED_NO;
	}

	public int getIS_NEWEST() {
		return IS_NEWEST;
	}

	public void setIS_NEWEST(int iS_NEWEST) {
		IS_NEWEST = iS_NEWEST;
	}

	public String getCHG_MSG() {
		return CHG_MSG;
	}

	public void setCHG_MSG(String cHG_MSG) {
		CHG_MSG = cHG_MSG;
	}

	public int getError_no() {
		return error_no;
	}

	public void setError_no(int error_no) {
		this.error_no = error_no;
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

	public String getFILE_SIZE() {
		return FILE_SIZE;
	}

	public void setFILE_SIZE(String fILE_SIZE) {
		FILE_SIZE = fILE_SIZE;
	}

	public String getUPGRADE_TYPE() {
		return UPGRADE_TYPE;
	}

	public void setUPGRADE_TYPE(String uPGRADE_TYPE) {
		UPGRADE_TYPE = uPGRADE_TYPE;
	}

	
	
}
