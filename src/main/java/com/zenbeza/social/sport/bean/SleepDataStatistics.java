/*
 * Public-field sleep summary with start and end times, deep and light totals, and a non-null,
 * initially empty hourData list.
 */
package com.zenbeza.social.sport.bean;

import java.util.ArrayList;
import java.util.List;

public class SleepDataStatistics {
	public int startSleepTime;
	public int endSleepTime;
	public int totalDeepSleep;
	public int totalLightSleep;
	public List<SleepData.SleepDataBean> hourData = new ArrayList<SleepData.SleepDataBean>();
}
