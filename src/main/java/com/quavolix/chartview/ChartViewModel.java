package com.quavolix.chartview;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Model
 */
public class ChartViewModel {
	/**
	 * Chart Vertical Data
	 */
	public List<KeduValue> listVerical;
	/**
	 * Chart Horizontal Data
	 */
	public List<KeduValue> listHorizontal;

	/**
	 * Both axis lists start empty, never null, so callers can add ticks directly.
	 */
	public ChartViewModel() {
		this.listVerical = new ArrayList<KeduValue>();
		this.listHorizontal = new ArrayList<KeduValue>();
	}
}
