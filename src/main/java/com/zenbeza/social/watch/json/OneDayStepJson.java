/*
 * One day's step entry with stime, steps and cal all as strings, so callers must parse steps and
 * cal before doing arithmetic.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：一天的步数数据
 */
public class OneDayStepJson implements Serializable {

	private String stime;
	private String steps;
	private String cal;

	public String getStime() {
		return stime;
	}

	public String getSteps() {
		return steps;
	}

	public String getCal() {
		return cal;
	}
}
