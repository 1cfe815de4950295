/*
 * Totals exercise history for today or for the current week into a three-slot array of distance,
 * total duration and number of details. A HistoryRecord counts only when hasAllDurations accepts
 * each of its durations, since getAllTime parses them as floats. Both public totals read element 0
 * as the newest record, so the list must be non-empty and ordered newest first.
 */
package com.zenbeza.social.movementtrack.util;

import android.text.TextUtils;

import com.zenbeza.social.movementtrack.adapter.Details;
import com.zenbeza.social.movementtrack.adapter.HistoryRecord;
import com.zenbeza.social.util.Lug;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MovementDataUrils {
	private static String TAG = MovementDataUrils.class.getSimpleName();

	/**
	 * 计算本周（自周日起）的数据
	 * 
	 * @param list
	 * @return
	 */
	public static float[] getAWeekData(List<HistoryRecord> list) {

		float[] results = new float[3];

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		Calendar currCal = Calendar.getInstance();

		String weekCal = getCurrentWeekString();
		Lug.i(TAG, "-----weekCal---------------->" + weekCal);
		int start = 0;
		// Record 0 is counted here only if it is dated today; if it was rejected, start stays 0
		// and the loop rejects it again the same way.
		if (df.format(currCal.getTime())
				.equals("" + list.get(0).getStartDate()) && hasAllDurations(list.get(0))) {
			results[0] = list.get(0).getDistance();
			results[1] = getAllTime(list.get(0).getDetails());
			results[2] = list.get(0).getDetails().size();
			start = 1;
		}

		for (int i = start; i < list.size(); i++) {
			String startTiem = "" + list.get(i).getStartDate();
			Lug.i(TAG, "-----startTiem---------------->" + startTiem);
			Lug.i(TAG,
					"-----startTiem.compareTo(weekCal)---------------->"
							+ startTiem.compareTo(weekCal));
			// Fixed-width yyyyMMdd strings sort like dates, so the first record older than this
			// week's Sunday ends the scan.
			if (startTiem.compareTo(weekCal) >= 0) {
				if (hasAllDurations(list.get(i))) {
					results[0] = results[0] + list.get(i).getDistance();
					results[1] = results[1] + getAllTime(list.get(i).getDetails());
					results[2] = results[2] + list.get(i).getDetails().size();
				}

			} else {
				break;
			}
		}

		return results;

	}

	/**
	 * 计算当天的运动数据
	 * 
	 * @param list
	 * @return
	 */
	public static float[] getDayData(List<HistoryRecord> list) {

		float[] results = new float[3];
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		Calendar currCal = Calendar.getInstance();

		if (df.format(currCal.getTime())
				.equals("" + list.get(0).getStartDate()) && hasAllDurations(list.get(0))) {
			results[0] = list.get(0).getDistance();
			results[1] = getAllTime(list.get(0).getDetails());
			results[2] = list.get(0).getDetails().size();

		}

		return results;

	}

	/**
	 * 判断所有时长是否都不为空
	 * @param historyRecord
	 * @return
	 */
	private static boolean hasAllDurations(HistoryRecord historyRecord) {
		boolean result = true;
		for (int i = 0; i < historyRecord.getDetails().size(); i++) {
			String time=historyRecord.getDetails().get(i).getDuration();
			if (TextUtils.isEmpty(time) || time.equals("null")|| time.equals("NULL")) {
				result = false;
				break;
			}
		}
		
		return result;
	}
	/**
	 * 计算运动总时长
	 * 
	 * @param list
	 * @return
	 */
	private static float getAllTime(List<Details> list) {
		// parseFloat throws on non-numeric text, which is why hasAllDurations must run first.
		float result = 0;
		for (int i = 0; i < list.size(); i++) {
			result = result + Float.parseFloat(list.get(i).getDuration());
		}
		return result;
	}

	// 得到本周时间
	public static String getCurrentWeekString() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		// Moves to the Sunday of the current week as the default locale's Calendar defines that
		// week.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		return df.format(cal.getTime());
	}

	// 获取前一天的时间
	private static Calendar getBeforeDay(Calendar cl) {
		// Alters and returns the given Calendar itself; on day 1 the lenient default Calendar
		// turns day 0 into the previous month's last day.
		int day = cl.get(Calendar.DAY_OF_MONTH);
		cl.set(Calendar.DAY_OF_MONTH, day - 1);
		return cl;
	}
}
