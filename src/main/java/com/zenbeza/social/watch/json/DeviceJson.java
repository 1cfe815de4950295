/*
 * Holds a watch's profile as eight String fields, each with a getter and a setter, so one object
 * can be read and edited in place. Values that look numeric, such as age, height and weight, stay
 * text here, and nothing in this class parses them or checks a range, so callers convert and
 * validate before use.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：手表设备资料实体类
 */
public class DeviceJson implements Serializable {

	private String eqid;
	private String pic;
	private String title;
	private String sex;
	private String age;
	private String height;
	private String weight;
	private String eqphone;

	public String getEqid() {
		return eqid;
	}

	public void setEqid(String eqid) {
		this.eqid = eqid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getEqphone() {
		return eqphone;
	}

	public void setEqphone(String eqphone) {
		this.eqphone = eqphone;
	}
}
