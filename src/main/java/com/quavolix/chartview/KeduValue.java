package com.quavolix.chartview;

import java.util.Calendar;

/**
 * Chart Horizontal and Vertical Data
 */
public class KeduValue {

	/**
	 * Horizontal calendarFormatter YYYYMMDD Vertical use
	 */
	public Calendar calendar;

	/**
	 * Horizontal display (YYYY\n M.D) Vertical display (like 140 lb)
	 */
	public String display_value = "";

	/**
	 * Horizontal need to draw line at bottom
	 */
	public boolean need_to_draw_line_at_bottom = false;

	/**
	 * only for vertical
	 */
	public boolean need_to_draw_bg = false;

	/**
	 * Vertical value(like 140)
	 */
	public String value;

	/**
	 * Vertical value(like lb)
	 */
	public String value_unit;

	/**
	 * line color
	 */
	public int line_color;

	/**
	 * point bg drawable
	 */
	public int point_bg;

	/**
	 * point x of chart
	 */
	public float current_x;
}
