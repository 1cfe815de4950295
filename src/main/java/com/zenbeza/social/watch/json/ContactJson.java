/*
 * Holds one family-number contact as five strings. Id, name, number and pic each have a setter,
 * while admin has only a getter, so code here can read admin but not change it.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：亲情号码联系人实体类
 */
public class ContactJson implements Serializable {

	private String id;
	private String name;
	private String number;
	private String pic;
	private String admin;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getAdmin() {
		return admin;
	}
}
