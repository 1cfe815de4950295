package com.quavolix.chartview;

/**
 * All methods are abstract, so an implementer must supply every callback, even when only item
 * selection is of interest.
 */
public interface OnChartViewChangeListener {

	/**
	 * onItemSelected
	 * 
	 * @param type
	 *            touch or scroll
	 * @param selectedValue
	 *            the selected value
	 */
	public abstract void onItemSelected(int type, Object selectedValue);

	/**
	 * onIndicatorClick
	 * 
	 * @param type
	 *            touch or scroll
	 */
	public abstract void onIndicatorClick(int type);

	/**
	 * onChartViewScrolled
	 * 
	 * @param top
	 *            current top
	 */
	public abstract void onChartViewScrolled(int top);

	/**
	 * onChartViewScrollDirection
	 */
	public abstract void onChartViewScrollDirection(ScrollDirection scrollDirection);
}
