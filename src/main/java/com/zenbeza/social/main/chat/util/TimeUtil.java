/*
 * Turns timestamp strings in the "yyyy-MM-dd HH:mm:ss" layout into short display labels, checks
 * whether the current time falls inside a quiet-hours window kept in preferences, and offers small
 * formatting helpers. Each relative-label method formats the current time in that same layout and
 * compares it with the input, first by the year digits and then through DateTimeUtil.dateDiff,
 * whose result array the branches read as day, hour, minute and second parts. dayGap and getMon
 * are shared by several label methods, and isInTimeIn serves isInToogleTime. All methods are
 * static and create their formatters per call, so calls share no mutable state beyond the log tag.
 */
package com.zenbeza.social.main.chat.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.zenbeza.social.R;
import com.zenbeza.social.main.setting.SettingActivity;
import com.zenbeza.social.snsapi.VEChatService;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.PreferenceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	
	/**
	 * The log tag takes VEChatService's simple name, so log lines from here appear under that
	 * class's tag.
	 */
	private static String TAG = VEChatService.class.getSimpleName();

	/**
	 * Formats the current moment with the caller's SimpleDateFormat pattern; an invalid pattern
	 * makes the constructor throw IllegalArgumentException.
	 */
	public static String getDate(String simple) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(simple);
		return sdf.format(date);
	}

	/**
	 * time is epoch milliseconds; the output uses a two-digit year and minute precision in the
	 * default time zone.
	 */
	public static String getTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
		return format.format(new Date(time));
	}
	
	/**
	 * Like getTime, but only the 24-hour clock part.
	 */
	public static String getHourAndMin(long time){
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(new Date(time));
	}

	/**
	 * 传入一个时间   返回一个表达式
	 * 
	 * @param time
	 *            yyyy-MM-dd HH:mm:ss
	 */
	
	public static String getTimeString(String time,Context context){
		// Empty input is returned as is, and a null time throws NullPointerException here. The
		// year test below gives a relative label only to inputs whose year is not earlier than the
		// current one; older inputs come back unchanged in full.
		if(!time.equals("")){
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String endtTime = sdf.format(date);
			// Current year minus input year, read from the first four characters; a positive value
			// means the input lies in an earlier year.
			int timeBtn = Integer.valueOf(endtTime.substring(0, 4))
					- Integer.valueOf(time.substring(0, 4));

			if (timeBtn <= 0) {
				long[] lon = DateTimeUtil.dateDiff(time, endtTime,
						"yyyy-MM-dd HH:mm:ss");
				Resources resources = context.getResources();
				// A positive day part may still be yesterday or the day before by calendar, so
				// dayGap decides: 1 gives the yesterday label, 2 the day-before label, anything
				// else the "MM-dd" slice.
				if (lon[0] > 0) {//大于天
					int data = dayGap(time, endtTime);
					if (data == 1) {
						time = resources.getString(R.string.yesterday);
					}else if(data == 2){
						time = resources.getString(R.string.the_day_before);
					}else {
						time = time.substring(5, 10);
					}
				} else if (lon[1] > 0) {//时
					int data = dayGap(time, endtTime);
					if (data == 1) {
						time = resources.getString(R.string.yesterday);
					}else {
						time = time.substring(11, 16);
					}
				} else if (lon[2] > 0) {//分
					time = time.substring(11, 16);
				}else {//秒
					time = time.substring(11, 16);
				}
			}
		}
		return time;
	}
	
	/**
	 * Same selection as getTimeString, but the yesterday and day-before labels are followed by
	 * substring(10, 16), which is a space plus "HH:mm", e.g. the label then " 14:05".
	 */
	public static String chatTimeString(String time,Context context){
		if(!time.equals("")){
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String endtTime = sdf.format(date);
			int timeBtn = Integer.valueOf(endtTime.substring(0, 4))
					- Integer.valueOf(time.substring(0, 4));

			if (timeBtn <= 0) {
				long[] lon = DateTimeUtil.dateDiff(time, endtTime,
						"yyyy-MM-dd HH:mm:ss");
				Resources resources = context.getResources();
				if (lon[0] > 0) {
					int data = dayGap(time, endtTime);
					if (data == 1) {
						time = resources.getString(R.string.yesterday) + time.substring(10, 16);
					}else if(data == 2){
						time = resources.getString(R.string.the_day_before) + time.substring(10, 16);
					}else {
						time = time.substring(5, 10);
					}
				} else if (lon[1] > 0) {
					int data = dayGap(time, endtTime);
					if (data == 1) {
						time = resources.getString(R.string.yesterday) + time.substring(10, 16);
					}else {
						time = time.substring(11, 16);
					}
				} else if (lon[2] > 0) {
					time = time.substring(11, 16);
				}else {
					time = time.substring(11, 16);
				}
			}
		}
		return time;
	}
	
	// Calendar days from time to endtTime (0 to 2), or -1 when further apart or unparseable.
	private static int dayGap(String time, String endtTime) {
		// Only the "yyyy-MM-dd" prefixes are compared; stepping by DAY_OF_MONTH rolls across month
		// and year ends, so a month's last day followed by the next month's first gives 1. When
		// time is later than endtTime no forward step matches and -1 results.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf.parse(time.substring(0, 10)));
			String end = endtTime.substring(0, 10);
			for (int i = 0; i <= 2; i++) {
				if (sdf.format(cal.getTime()).equals(end)) {
					return i;
				}
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * True when lon[0] or lon[1] is positive or lon[2] is at least 5; e.g. parts 0,0,4 give false
	 * and 0,0,5 give true.
	 */
	public static boolean chatIsVisibility(String beforeTime,String laterTime){
		long[] lon = DateTimeUtil.dateDiff(beforeTime, laterTime,
				"yyyy-MM-dd HH:mm:ss");
		if(lon[0] > 0 || lon[1] > 0 || lon[2] >= 5){
			return true;
		}
		return false;
	}
	
	/**
	 * 广场历史时间
	 * @param time
	 * @param context
	 */
	public static String[] getpPlazaHistoryTimeString(String time,Context context){
		// Returns two strings: a relative label with an empty second slot, or the day-of-month
		// digits plus the localized month name from getMon. Empty input gives two empty strings.
		String[] ss;
		if(time.equals("")){
			ss = new String[]{"",""};
		}else{
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String endtTime = sdf.format(date);
			int timeBtn = Integer.valueOf(endtTime.substring(0, 4))
					- Integer.valueOf(time.substring(0, 4));
			if (timeBtn > 0) {
				ss = new String[]{time.substring(8, 10), getMon(time.substring(5, 7), context)};
			}else{
				// Earlier years take the day and month form; otherwise a month mismatch does too.
				if (Integer.valueOf(endtTime.substring(5, 7)) != Integer.valueOf(time.substring(5, 7))) {
					ss = new String[]{time.substring(8, 10), getMon(time.substring(5, 7),context)};
				}else {//同月
					if (Integer.valueOf(endtTime.substring(8, 10)) == Integer.valueOf(time.substring(8, 10))) {
						// Language setting 3 keeps the day and month form instead of the today
						// label; any other value, including the default 0, uses the label.
						int lang = PreferenceUtils.getPrefInt(context, SettingActivity.SETTING_LANG_SELECT_SHARE_KEY, 0);
						if(lang != 3){
							ss = new String[]{context.getResources().getString(R.string.today), ""};
						}else {
							ss = new String[]{time.substring(8, 10), getMon(time.substring(5, 7), context)};
						}
					}else {
						// Yesterday is detected only within the same month, by day numbers
						// differing by exactly 1; e.g. day 15 against 14 gives the yesterday
						// label, while a date in another month already took the day and month form
						// above.
						if (Integer.valueOf(endtTime.substring(8, 10))
								- Integer.valueOf(time.substring(8, 10)) == 1) {
							int lang = PreferenceUtils.getPrefInt(context, SettingActivity.SETTING_LANG_SELECT_SHARE_KEY, 0);
							if(lang != 3){
								ss = new String[]{context.getResources().getString(R.string.yesterday), ""};
							}else {
								ss = new String[]{time.substring(8, 10), getMon(time.substring(5, 7), context)};
							}
						}else {
							ss = new String[]{time.substring(8, 10), getMon(time.substring(5, 7), context)};
						}
					}
				}
			}
		}
		return ss;
	}
	
	/**
	 * Maps "01" to "12" onto the mon_item array at index mon - 1, e.g. "03" becomes element 2;
	 * out-of-range input yields an empty string, and so does non-numeric input after the stack
	 * trace is printed.
	 */
	public static String getMon(String monString,Context mContext){
		String[] mons = mContext.getResources().getStringArray(R.array.mon_item);
		String s = "";
		try {
			int mon = Integer.parseInt(monString);
			if(mon > 0 && mon <= 12){
				s = mons[mon - 1];
			}
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		return s;
	}
	
	/**
	 * Within the current year, gaps of at least an hour show "MM-dd HH:mm" (substring(10, 16)
	 * supplies the space and clock), a minutes gap shows the count followed by the before_minute
	 * text, and anything shorter shows lon[3] with the before_second text. Other years and empty
	 * input are returned unchanged.
	 */
	public static String getPlazaTime(String time,Context context){
		if(!time.equals("")){
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String endtTime = sdf.format(date);
			int timeBtn = Integer.valueOf(endtTime.substring(0, 4))
					- Integer.valueOf(time.substring(0, 4));

			if (timeBtn <= 0) {
				long[] lon = DateTimeUtil.dateDiff(time, endtTime,
						"yyyy-MM-dd HH:mm:ss");
				if (lon[0] > 0) {
					time = time.substring(5, 7) + "-" + time.substring(8, 10) + time.substring(10, 16);
				} else if (lon[1] > 0) {
					time = time.substring(5, 7) + "-" + time.substring(8, 10) + time.substring(10, 16);
				} else if (lon[2] > 0) {
					time = lon[2] + context.getResources().getString(R.string.before_minute);
				}else {
					time = lon[3] + context.getResources().getString(R.string.before_second);
				}
			}
		}
		return time;
	}
	
	/**
	 * Quiet-hours check in seconds of the day at minute precision, with inclusive bounds; the
	 * defaults are 23:00 to 08:00 when the preferences hold no times. Disabled quiet mode gives
	 * false without reading the times.
	 */
	public static boolean isInToogleTimeSecond(Context mContext) {
		boolean isWuRao = PreferenceUtils.getPrefBoolean(mContext, SettingActivity.SETTING_NOTITOGGLE_SHARE_KEY, false);
		Lug.i(TAG, "打没打开勿扰模式--->" + isWuRao);
		boolean returnBoolean = false;
		if(!isWuRao){
			returnBoolean = false;
		}else{
			String start = PreferenceUtils.getPrefString(mContext, SettingActivity.SETTING_NOTITOGGLE_START_TIME_SHARE_KEY, "23:00");
			Lug.i(TAG, "开始时间--------->" + start);
			String end = PreferenceUtils.getPrefString(mContext, SettingActivity.SETTING_NOTITOGGLE_END_TIME_SHARE_KEY, "08:00");
			Lug.i(TAG, "结束时间--------->" + end);
			
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			String curr = sdf.format(date);
			Lug.i(TAG, "当前时间--------->" + curr);
			
			final long time24 = 24 * 60 * 60;
			// Each "HH:mm" becomes hours*3600 + minutes*60, e.g. 23:00 gives 82800 and 08:00 gives
			// 28800; a value without a colon throws ArrayIndexOutOfBoundsException.
			long longStart = Integer.parseInt(start.split(":")[0]) * 60 * 60 + Integer.parseInt(start.split(":")[1]) * 60;
			long longEnd = Integer.parseInt(end.split(":")[0]) * 60 * 60 + Integer.parseInt(end.split(":")[1]) * 60;
			long longCurr = Integer.parseInt(curr.split(":")[0]) * 60 * 60 + Integer.parseInt(curr.split(":")[1]) * 60;
			if (longStart < longEnd) {
				returnBoolean = (longCurr >= longStart && longCurr <= longEnd) ? true : false;
			} else if (longStart > longEnd) {
				returnBoolean = (longCurr >= longStart && longCurr <= time24 || longCurr <= longEnd) ? true : false;
			} else {
				// Equal start and end is true only during that exact minute.
				returnBoolean = (longCurr == longEnd) ? true : false;
			}
		}
		return returnBoolean;
	}

	/**
	 * Answers the same quiet-hours question with millisecond instants on today's calendar and
	 * exclusive bounds through isInTimeIn, so the exact start or end instant counts as outside,
	 * while equal start and end always gives true.
	 */
	public static boolean isInToogleTime(Context mContext) {
		boolean isWuRao = PreferenceUtils.getPrefBoolean(mContext, SettingActivity.SETTING_NOTITOGGLE_SHARE_KEY, false);
		Lug.i(TAG, "打没打开勿扰模式--->" + isWuRao);
		if (!isWuRao) {
			return false;
		}
		String startTime = PreferenceUtils.getPrefString(mContext, SettingActivity.SETTING_NOTITOGGLE_START_TIME_SHARE_KEY, "23:00");
		Lug.i(TAG, "开始时间--------->" + startTime);
		String endTime = PreferenceUtils.getPrefString(mContext, SettingActivity.SETTING_NOTITOGGLE_END_TIME_SHARE_KEY, "08:00");
		Lug.i(TAG, "结束时间--------->" + endTime);
		String[] startTimtArray = startTime.split(":");
		Calendar calendar = Calendar.getInstance();
		// The current instant is captured before the same Calendar object is overwritten with the
		// window bounds.
		long currentTimeInMillis = calendar.getTimeInMillis();
		int startHour = Integer.parseInt(startTimtArray[0]);
		int startMinute = Integer.parseInt(startTimtArray[1]);
		String[] endTimeArray = endTime.split(":");
		int endHour = Integer.parseInt(endTimeArray[0]);
		int endMinute = Integer.parseInt(endTimeArray[1]);
		long startTimeInMillis = 0, endTimeInMillis = 0;
		boolean result = false;
		// An end hour after the start hour keeps the whole window on today.
		if (endHour > startHour) {
			calendar.set(Calendar.HOUR_OF_DAY, startHour);
			calendar.set(Calendar.MINUTE, startMinute);
			calendar.set(Calendar.SECOND, 0);
			startTimeInMillis = calendar.getTimeInMillis();
			calendar.set(Calendar.HOUR_OF_DAY, endHour);
			calendar.set(Calendar.MINUTE, endMinute);
			calendar.set(Calendar.SECOND, 0);
			endTimeInMillis = calendar.getTimeInMillis();
			result = isInTimeIn(currentTimeInMillis, startTimeInMillis, endTimeInMillis);
		} else {
			//先假设当天
			calendar.set(Calendar.HOUR_OF_DAY, startHour);
			calendar.set(Calendar.MINUTE, startMinute);
			calendar.set(Calendar.SECOND, 0);
			startTimeInMillis = calendar.getTimeInMillis();
			calendar.set(Calendar.HOUR_OF_DAY, endHour);
			calendar.set(Calendar.MINUTE, endMinute);
			calendar.set(Calendar.SECOND, 0);
			endTimeInMillis = calendar.getTimeInMillis();
			// The same hour with a later end minute, e.g. 08:10 to 08:40, is still a same-day
			// window.
			if (endTimeInMillis > startTimeInMillis) {
				result = isInTimeIn(currentTimeInMillis, startTimeInMillis, endTimeInMillis);
			} else {
				if (startTimeInMillis == endTimeInMillis) {
					result = true;
				} else {
					//如果正在跨天
					if (currentTimeInMillis <= endTimeInMillis) {
						//假设是第二天
						calendar.set(Calendar.HOUR_OF_DAY, startHour);
						// Before today's end time the window began yesterday: the calendar, still
						// holding the end time, is reset to the start and moved back a day; e.g.
						// 23:00 to 08:00 at 01:30 checks yesterday 23:00 to today 08:00 and is
						// inside.
						calendar.set(Calendar.MINUTE, startMinute);
						calendar.set(Calendar.SECOND, 0);
						calendar.add(Calendar.DAY_OF_MONTH, -1);
						startTimeInMillis = calendar.getTimeInMillis();
						result = isInTimeIn(currentTimeInMillis, startTimeInMillis, endTimeInMillis);
					} else {
						//假设是第一天
						Calendar cal = Calendar.getInstance();
						// Past today's end time the window runs to tomorrow's end, so a fresh
						// calendar takes the end time plus one day; with 23:00 to 08:00, 23:30 is
						// inside, while 12:00 is not because it precedes today's 23:00 start.
						cal.set(Calendar.HOUR_OF_DAY, endHour);
						cal.set(Calendar.MINUTE, endMinute);
						cal.set(Calendar.SECOND, 0);
						cal.add(Calendar.DAY_OF_MONTH, 1);
						endTimeInMillis = cal.getTimeInMillis();
						result = isInTimeIn(currentTimeInMillis, startTimeInMillis, endTimeInMillis);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Both bounds are exclusive.
	 */
	private static boolean isInTimeIn(long currentTimeInMillis, long startTimeInMillis, long endTimeInMillis) {
		if ((startTimeInMillis < currentTimeInMillis) && (currentTimeInMillis < endTimeInMillis)) {
			return true;
		} else {
			return false;
		}
	}
	
	//计算两个日期之间的天数，date格式为：（yyyyMMdd） 
	public static int daysBetween(String smdate,String bdate) { 
		// Parses two "yyyyMMdd" strings in the default time zone and divides the millisecond
		// difference by 86,400,000, truncating toward zero; a bdate earlier than smdate gives a
		// negative count, and a failure to parse either one leaves 0.
		long between_days=0;
	   try{ 
	    SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd"); 
	     Calendar cal = Calendar.getInstance(); 
	     cal.setTime(sdf.parse(smdate)); 
	    long time1 = cal.getTimeInMillis(); 
	     cal.setTime(sdf.parse(bdate)); 
	    long time2 = cal.getTimeInMillis();
	     between_days=(time2-time1)/(1000*3600*24); 
	   } catch (ParseException e) { 
	     e.printStackTrace(); 
	  } 
	   
	  return Integer.parseInt(String.valueOf(between_days)); 
	} 
	
	//09:53
	public static String formatTime(int second){
		// Accepts 0 to 3600 seconds and returns zero-padded "mm:ss"; e.g. 593 splits into 9 and
		// 53, giving "09:53", and 3600 gives "60:00". Negative or larger values return an empty
		// string.
		String s = "";
		if(second > 3600 || second < 0){
			return s;
		}else {
			String min = "";
			String sec = "";
			if(second / 60 >= 10){
				min = String.valueOf(second / 60);
			}else {
				min = "0" + second / 60;
			}
			sec = second % 60 >= 10 ? String.valueOf(second % 60) : "0" + second % 60;
			s = min + ":" + sec;
		}
		return s;
	}

}
