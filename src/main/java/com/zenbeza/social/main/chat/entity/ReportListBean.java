/*
 * Serializable pair of strings for one report type: an id and a display name. Setters assign the
 * uppercase fields directly, with no validation.
 */
package com.zenbeza.social.main.chat.entity;

import java.io.Serializable;

public class ReportListBean implements Serializable {
 private String REPORT_TYPE_ID;
 private String  REPORT_TYPE_NAME;
 
public String getREPORT_TYPE_ID() {
	return REPORT_TYPE_ID;
}
public void setREPORT_TYPE_ID(String rEPORT_TYPE_ID) {
	REPORT_TYPE_ID = rEPORT_TYPE_ID;
}
public String getREPORT_TYPE_NAME() {
	return REPORT_TYPE_NAME;
}
public void setREPORT_TYPE_NAME(String rEPORT_TYPE_NAME) {
	REPORT_TYPE_NAME = rEPORT_TYPE_NAME;
}
 
}
