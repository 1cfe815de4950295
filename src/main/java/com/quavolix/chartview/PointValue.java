package com.quavolix.chartview;

import java.util.Calendar;

/**
 * Chart Data Model
 */
public class PointValue {

	/**
	 * Leaves x, y and y1 at 0, and every String and horizontal_calendar null.
	 */
	public PointValue() {
	}

	/**
	 * y1 stays 0 here; use the three-argument form for a second line.
	 */
	public PointValue(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public PointValue(float x, float y, float y1) {
		this.x = x;
		this.y = y;
		this.y1 = y1;
	}

	// x axis
	public float x;
	// y axis
	public float y;
	// y axis for second line
	public float y1;
	// date title
	public String title;
	// date title for sub title like 2012.10.1
	public String title_sub;
	// date
	public String date;
	// Show data on dashed line
	public String second_value;
	// Unitvalue on the vertical axis
	public String verical_value;
	// Default data displayed on the horizontal axis
	public String horizontal_value;
	// histID
	public String histID;
	
	// 是否为空数字
	public boolean bEmpty;

	public Calendar horizontal_calendar;
}
