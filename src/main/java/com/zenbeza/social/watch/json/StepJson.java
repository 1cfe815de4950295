/*
 * Live step report with steps and cal as ints, so no parsing is needed, unlike in OneDayStepJson.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：手表实时步数上报的实体类
 */
public class StepJson implements Serializable {

	private int steps;
	private int cal;

	public int getSteps() {
		return steps;
	}

	public int getCal() {
		return cal;
	}
}
