/*
 * Plain package fields that ChartView reads directly on every measure, touch and draw; each setter
 * stores its value and returns this so the settings chain. Nothing is checked when a value is set,
 * except in setListHorizontalKeduAndValueType and setListPoint, which replace null lists with
 * empty ones and clamp the label step. The lists are kept by reference, and ChartView maps points
 * to columns only when init is called, so a point list changed later is not mapped again until the
 * next init.
 */
package com.quavolix.chartview;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of ChartView and TwoLineView, set with chained setters before ChartView.init.
 * Colour settings take R.color ids unless noted.
 */
public class ChartViewConfig {

	/** Columns that fit the width; fewer ticks than this still take this many columns */
	int cloumn = 7;
	/** Grid rows; the grid is row * item_height high */
	int row = 6;
	/**
	 * Height of one grid row in pixels; only onMeasure uses it, while the drawn grid follows the
	 * view's actual height.
	 */
	int item_height = 80;
	/**
	 * Width of one column in pixels; it sets the x spacing, how far a tap reaches (half of it) and
	 * the cap on the indicator radius.
	 */
	int item_width = 100;
	/** Colour resource ids, as the callers pass R.color values */
	int grid_line_color = 0;
	/**
	 * Colour of the short marks beside the scale labels; 0 falls back to the grid colour.
	 */
	int grid_line_kedu_color = 0;
	/**
	 * Master switch: the horizontal and vertical grid lines each need this flag and their own.
	 */
	boolean isShowGridLine = true;
	boolean isShowGridHorizontalLine = true;
	boolean isShowGridVericalLine = true;
	/** Dashed grid lines */
	boolean isGridLinePathEffect = false;
	/** Width of the fixed scale strip at the left */
	int verical_kedu_leftmargin = 100;
	/**
	 * Shown at the top left when unit_show is set and after each scale label when
	 * verical_need_to_fragment is set; null hides the top text.
	 */
	String verical_unit_text = "";
	/** The scale: labels from start, every incremetal, up to end */
	float verical_unit_start = 0;
	float verical_unit_end = 100;
	/**
	 * E.g. 40 to 80 every 5 gives nine labels.
	 */
	float verical_unit_incremetal = 10;
	/** 0: labels as plain numbers; 1: with one decimal */
	int verical_lable_value_type = 0;
	/** Each label followed by the unit text */
	boolean verical_need_to_fragment = false;
	/**
	 * Colour of the unit text at the top left; 0 uses the label colour.
	 */
	int verical_unit_color = 0;
	/**
	 * Colour of the scale and tick labels; 0 uses a built-in default.
	 */
	int verical_unit_lable_color = 0;
	/**
	 * Colour of horizontal_unit_text below the strip; 0 uses the label colour.
	 */
	int verical_unit_lable_sub_color = 0;
	/**
	 * Short marks beside each scale label.
	 */
	boolean verical_kedu_line_show = false;
	/**
	 * A vertical line along the strip edge.
	 */
	boolean verical_line_show = false;
	boolean unit_show = true;
	/**
	 * A solid base line along the grid bottom.
	 */
	boolean horizontal_line_show = true;
	/** Dashed line from the selected point down to its label */
	boolean lableLine = false;
	/**
	 * Short marks below each tick.
	 */
	boolean horizontal_kedu_line_show = false;
	/**
	 * Draws the indicator line even when it moves with the point; a fixed indicator always has
	 * one.
	 */
	boolean drawCenterLine = false;
	/**
	 * Joins the points with curves instead of straight segments.
	 */
	boolean isSmoothPoint = false;
	/** Fill the area under the line */
	boolean isFillPointRegion = false;
	/**
	 * Colour of the filled area; its alpha is replaced, and 0 uses the line colour.
	 */
	int region_connect_color = 0;
	/** A colour value (not a resource id) */
	int fill_color = 0;
	/** Fade the filled area downwards */
	boolean isFill = false;
	/**
	 * Colour of the line; 0 uses a built-in default.
	 */
	int path_line_color = 0;
	/**
	 * Colour of the inner dot of each point; 0 uses the line colour.
	 */
	int point_circle_color_interval = 0;
	/**
	 * Colour of the outer disc of each point; 0 uses the line colour.
	 */
	int point_circle_color_outside = 0;
	/** Hollow points */
	boolean isPointCircleIntervalStoke = false;
	/**
	 * Text below the scale strip, level with the tick labels; null hides it.
	 */
	String horizontal_unit_text = "";
	/** Index in listPoint of the selected point */
	int itemSelection = 0;
	/**
	 * Colour of the tick label in the selected point's column.
	 */
	int seclect_unit_lable_sub_color = 0;
	/**
	 * A faint fill behind the grid that fades downwards, made from the grid colour.
	 */
	boolean isShowGridViewGradient = false;
	/** Unit after the value shown above the selected point */
	String indicator_title_unit;
	/**
	 * Colour of the indicator line and of the dashed line below the selected point.
	 */
	int indicator_Linecolor = 0;
	/**
	 * Colour resource of the ring around the selected point; if 0, fill_color and then the line
	 * colour are used.
	 */
	int indicator_outside_circle_color = 0;
	/**
	 * Colour of the value above the selected point; 0 uses the line colour.
	 */
	int indicator_title_color = 0;
	/** false: the indicator stays in the middle and selects the point scrolled under it */
	boolean isIndicatorMoveWithPoint = true;
	/**
	 * Ring radius in pixels; 0 or less uses twice the point radius.
	 */
	int indicator_radius = 0;
	/** Second line (TwoLineView) */
	int secPoint_circle_color_interval = 0;
	int secPoint_circle_color_outside = 0;
	int secPath_line_color = 0;
	/**
	 * Ticks in column order; a point's horizontal_value is matched against each tick's value.
	 */
	List<KeduValue> listHorizontal = new ArrayList<KeduValue>();
	/** 0: ticks show display_value as text */
	int horizontal_value_type;
	/** Every how many ticks a label is drawn */
	int horizontal_label_step = 1;
	/**
	 * Points in the order whose indices are reported to the listener.
	 */
	List<PointValue> listPoint = new ArrayList<PointValue>();

	/**
	 * Also sets the wanted width in onMeasure and the least column count, so the chart scrolls
	 * only when ticks or points need more columns than fit.
	 */
	public ChartViewConfig setCloumn(int cloumn) {
		this.cloumn = cloumn;
		return this;
	}

	/**
	 * Sets only the measured height, together with item_height.
	 */
	public ChartViewConfig setRow(int row) {
		this.row = row;
		return this;
	}

	public ChartViewConfig setItem_height(int item_height) {
		this.item_height = item_height;
		return this;
	}

	/**
	 * A width of 0 puts every column at the same x.
	 */
	public ChartViewConfig setItem_width(int item_width) {
		this.item_width = item_width;
		return this;
	}

	public ChartViewConfig setGrid_line_color(int grid_line_color) {
		this.grid_line_color = grid_line_color;
		return this;
	}

	public ChartViewConfig setGrid_line_kedu_color(int grid_line_kedu_color) {
		this.grid_line_kedu_color = grid_line_kedu_color;
		return this;
	}

	public ChartViewConfig setIsShowGridLine(boolean isShowGridLine) {
		this.isShowGridLine = isShowGridLine;
		return this;
	}

	public ChartViewConfig setIsShowGridHorizontalLine(boolean isShowGridHorizontalLine) {
		this.isShowGridHorizontalLine = isShowGridHorizontalLine;
		return this;
	}

	public ChartViewConfig setIsShowGridVericalLine(boolean isShowGridVericalLine) {
		this.isShowGridVericalLine = isShowGridVericalLine;
		return this;
	}

	public ChartViewConfig setIsGridLinePathEffect(boolean isGridLinePathEffect) {
		this.isGridLinePathEffect = isGridLinePathEffect;
		return this;
	}

	/**
	 * Also moves the indicator, which is centred in the area right of the strip.
	 */
	public ChartViewConfig setVerical_kedu_leftmargin(int verical_kedu_leftmargin) {
		this.verical_kedu_leftmargin = verical_kedu_leftmargin;
		return this;
	}

	public ChartViewConfig setVerical_unit_text(String verical_unit_text) {
		this.verical_unit_text = verical_unit_text;
		return this;
	}

	/**
	 * An end equal to the start puts every value on the grid bottom.
	 */
	public ChartViewConfig setVerical_unit_start(float verical_unit_start) {
		this.verical_unit_start = verical_unit_start;
		return this;
	}

	public ChartViewConfig setVerical_unit_end(float verical_unit_end) {
		this.verical_unit_end = verical_unit_end;
		return this;
	}

	public ChartViewConfig setVerical_unit_incremetal(float verical_unit_incremetal) {
		this.verical_unit_incremetal = verical_unit_incremetal;
		return this;
	}

	/**
	 * Any value other than 1 behaves as 0.
	 */
	public ChartViewConfig setVerical_lable_value_type(int verical_lable_value_type) {
		this.verical_lable_value_type = verical_lable_value_type;
		return this;
	}

	public ChartViewConfig setVerical_need_to_fragment(boolean verical_need_to_fragment) {
		this.verical_need_to_fragment = verical_need_to_fragment;
		return this;
	}

	public ChartViewConfig setVerical_unit_color(int verical_unit_color) {
		this.verical_unit_color = verical_unit_color;
		return this;
	}

	public ChartViewConfig setVerical_unit_lable_color(int verical_unit_lable_color) {
		this.verical_unit_lable_color = verical_unit_lable_color;
		return this;
	}

	public ChartViewConfig setVerical_unit_lable_sub_color(int verical_unit_lable_sub_color) {
		this.verical_unit_lable_sub_color = verical_unit_lable_sub_color;
		return this;
	}

	public ChartViewConfig setVerical_kedu_line_show(boolean verical_kedu_line_show) {
		this.verical_kedu_line_show = verical_kedu_line_show;
		return this;
	}

	public ChartViewConfig setVerical_line_show(boolean verical_line_show) {
		this.verical_line_show = verical_line_show;
		return this;
	}

	public ChartViewConfig setUnit_show(boolean unit_show) {
		this.unit_show = unit_show;
		return this;
	}

	public ChartViewConfig setHorizontal_line_show(boolean horizontal_line_show) {
		this.horizontal_line_show = horizontal_line_show;
		return this;
	}

	public ChartViewConfig setLableLine(boolean lableLine) {
		this.lableLine = lableLine;
		return this;
	}

	public ChartViewConfig setHorizontal_kedu_line_show(boolean horizontal_kedu_line_show) {
		this.horizontal_kedu_line_show = horizontal_kedu_line_show;
		return this;
	}

	public ChartViewConfig setDrawCenterLine(boolean drawCenterLine) {
		this.drawCenterLine = drawCenterLine;
		return this;
	}

	public ChartViewConfig setIsSmoothPoint(boolean isSmoothPoint) {
		this.isSmoothPoint = isSmoothPoint;
		return this;
	}

	/**
	 * Whether the fill fades depends on isFill.
	 */
	public ChartViewConfig setIsFillPointRegion(boolean isFillPointRegion) {
		this.isFillPointRegion = isFillPointRegion;
		return this;
	}

	public ChartViewConfig setRegion_connect_color(int region_connect_color) {
		this.region_connect_color = region_connect_color;
		return this;
	}

	public ChartViewConfig setFill_color(int fill_color) {
		this.fill_color = fill_color;
		return this;
	}

	/**
	 * Has an effect only when isFillPointRegion is set.
	 */
	public ChartViewConfig setIsFill(boolean isFill) {
		this.isFill = isFill;
		return this;
	}

	public ChartViewConfig setPath_line_color(int path_line_color) {
		this.path_line_color = path_line_color;
		return this;
	}

	public ChartViewConfig setPoint_circle_color_interval(int point_circle_color_interval) {
		this.point_circle_color_interval = point_circle_color_interval;
		return this;
	}

	public ChartViewConfig setPoint_circle_color_outside(int point_circle_color_outside) {
		this.point_circle_color_outside = point_circle_color_outside;
		return this;
	}

	public ChartViewConfig setIsPointCircleIntervalStoke(boolean isPointCircleIntervalStoke) {
		this.isPointCircleIntervalStoke = isPointCircleIntervalStoke;
		return this;
	}

	public ChartViewConfig setHorizontal_unit_text(String horizontal_unit_text) {
		this.horizontal_unit_text = horizontal_unit_text;
		return this;
	}

	/**
	 * ChartView.init clamps this into the point range, so out-of-range values select the first or
	 * the last point.
	 */
	public ChartViewConfig setItemSelection(int itemSelection) {
		this.itemSelection = itemSelection;
		return this;
	}

	public ChartViewConfig setSeclect_unit_lable_sub_color(int seclect_unit_lable_sub_color) {
		this.seclect_unit_lable_sub_color = seclect_unit_lable_sub_color;
		return this;
	}

	public ChartViewConfig setIsShowGridViewGradient(boolean isShowGridViewGradient) {
		this.isShowGridViewGradient = isShowGridViewGradient;
		return this;
	}

	/**
	 * null shows the bare number.
	 */
	public ChartViewConfig setIndicator_title_unit(String indicator_title_unit) {
		this.indicator_title_unit = indicator_title_unit;
		return this;
	}

	public ChartViewConfig setIndicator_Linecolor(int indicator_Linecolor) {
		this.indicator_Linecolor = indicator_Linecolor;
		return this;
	}

	public ChartViewConfig setIndicator_outside_circle_color(int indicator_outside_circle_color) {
		this.indicator_outside_circle_color = indicator_outside_circle_color;
		return this;
	}

	public ChartViewConfig setIndicator_title_color(int indicator_title_color) {
		this.indicator_title_color = indicator_title_color;
		return this;
	}

	/**
	 * ChartView reads this on every gesture, so it changes the scroll bounds, snapping and the
	 * indicator line together.
	 */
	public ChartViewConfig setIsIndicatorMoveWithPoint(boolean isIndicatorMoveWithPoint) {
		this.isIndicatorMoveWithPoint = isIndicatorMoveWithPoint;
		return this;
	}

	public ChartViewConfig setIndicator_radius(int indicator_radius) {
		this.indicator_radius = indicator_radius;
		return this;
	}

	public ChartViewConfig setSecPoint_circle_color_interval(int secPoint_circle_color_interval) {
		this.secPoint_circle_color_interval = secPoint_circle_color_interval;
		return this;
	}

	public ChartViewConfig setSecPoint_circle_color_outside(int secPoint_circle_color_outside) {
		this.secPoint_circle_color_outside = secPoint_circle_color_outside;
		return this;
	}

	public ChartViewConfig setSecPath_line_color(int secPath_line_color) {
		this.secPath_line_color = secPath_line_color;
		return this;
	}

	/**
	 * @param step every how many ticks a label is drawn, as a number ("1": every tick)
	 */
	public ChartViewConfig setListHorizontalKeduAndValueType(List<KeduValue> listHorizontal, int type, String step) {
		// A null list becomes empty so ChartView can size itself and loop without a check.
		this.listHorizontal = listHorizontal == null ? new ArrayList<KeduValue>() : listHorizontal;
		this.horizontal_value_type = type;
		try {
			// Steps below 1 become 1, and text that is not a number, null included, gives 1; e.g.
			// "0" gives 1 and "3" labels every third tick.
			this.horizontal_label_step = Math.max(1, Integer.parseInt(step));
		} catch (NumberFormatException e) {
			this.horizontal_label_step = 1;
		}
		return this;
	}

	public ChartViewConfig setListPoint(List<PointValue> listPoint) {
		// A null list becomes empty; with no points ChartView draws no line and shows no
		// selection.
		this.listPoint = listPoint == null ? new ArrayList<PointValue>() : listPoint;
		return this;
	}
}
