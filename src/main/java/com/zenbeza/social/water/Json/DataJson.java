/*
 * Holds one water-history record (id, ctime and value, all strings), prints itself as Gson JSON,
 * and orders records by the number DateTimeUtil derives from ctime, larger first.
 */
package com.zenbeza.social.water.Json;

import com.google.gson.Gson;
import com.zenbeza.social.util.DateTimeUtil;

import java.io.Serializable;

public class DataJson implements Serializable,Comparable<DataJson> {
	 private String history_id;
	 public String getHistID() {
		return history_id;
	}
	public void setHistID(String histID) {
		this.history_id = histID;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	private String ctime;
	 private String value;
	 
	 @Override
	public String toString(){
		 Gson gs = new Gson();
		 // Gson uses the field names as keys, so the output carries history_id, ctime and value.
		 String jsonStr = gs.toJson(this);
		 return  jsonStr;
	 }
	@Override
	public int compareTo(DataJson another) {
		// The order is reversed: a larger ctime number returns -1 and sorts first, and equal
		// numbers return 0.
		if (DateTimeUtil.getDateStringInt(getCtime()) > DateTimeUtil.getDateStringInt(another.getCtime())) {
            return -1;
        } else if (DateTimeUtil.getDateStringInt(getCtime()) < DateTimeUtil.getDateStringInt(another.getCtime())) {
            return 1;
        }
        return 0;
	}

}
