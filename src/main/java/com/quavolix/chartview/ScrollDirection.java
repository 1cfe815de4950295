package com.quavolix.chartview;

/**
 * Which way the chart content moves while the user drags it.
 */
public enum ScrollDirection {
	LEFT, RIGHT
}
