/*
 * Holds a contact list reply: a result code, the uid and eqid strings, and the numbers list of
 * ContactJson entries.
 */
package com.zenbeza.social.watch.json;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * @describe 描述：返回的联系人列表实体类
 */
public class ContactListJson implements Serializable {
private int error;
private String uid;
private String eqid;
private List<ContactJson> numbers;
	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getEqid() {
		return eqid;
	}

	public void setEqid(String eqid) {
		this.eqid = eqid;
	}

	public List<ContactJson> getNumbers() {
		return numbers;
	}

	public void setNumbers(List<ContactJson> numbers) {
		this.numbers = numbers;
	}
	
	/**
	 * Builds a new Gson on each call and returns this object as JSON with the numbers list nested;
	 * by Gson's default, null fields are left out.
	 */
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
