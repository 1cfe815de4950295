package com.quavolix.chartview;

/**
 * Reports a selection by index only, unlike OnChartViewChangeListener, which passes the selected
 * value.
 */
public interface OnChatViewTouchListener {

	/**
	 * when touched chatview item
	 * 
	 * @param selectedIndex
	 *            the selected index
	 */
	public abstract void onItemSelected(int selectedIndex);

}
