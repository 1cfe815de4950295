package com.quavolix.chartview;

/**
 * All methods are abstract, so an implementer must supply every callback, even when only item
 * selection is of interest.
 */
public interface OnChartViewChangeListener {

	/**
	 * onItemSelected
	 * 
	 * @param index
	 *            index of the selected point
	 * @param selectedValue
	 *            the selected value
	 */
	public abstract void onItemSelected(int index, Object selectedValue);

	/**
	 * onIndicatorClick
	 * 
	 * @param index
	 *            index of the already selected point that was tapped again
	 */
	public abstract void onIndicatorClick(int index);

	/**
	 * onChartViewScrolled
	 * 
	 * @param offset
	 *            current horizontal scroll offset
	 */
	public abstract void onChartViewScrolled(int offset);

	/**
	 * onChartViewScrollDirection
	 */
	public abstract void onChartViewScrollDirection(ScrollDirection scrollDirection);
}
