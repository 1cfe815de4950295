/*
 * Static helpers that turn dates, calendars and clock times into strings or packed numbers and
 * back. Dates are mostly packed as yyyyMMdd text or ints, clock times as minutes or seconds since
 * midnight, and durations as HH:mm:ss. Each method builds its own SimpleDateFormat per call, so no
 * formatter is shared between threads; every format except createTimeStamp uses the device's
 * default zone. A few methods read a Context's string resources or language setting to build
 * localized month-day text.
 */
package com.zenbeza.social.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.zenbeza.social.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateTimeUtil {

	
	public static String getTroubleMsgTimeString(Calendar calendar)
	{
		
		SimpleDateFormat dateformat1=new SimpleDateFormat("MM-dd HH:mm");
	    String dateString = dateformat1.format(calendar.getTime());
	    return dateString;
	}
	
	public static String getPushMsgTimeString(Calendar calendar)
	{
		
		SimpleDateFormat dateformat1=new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat dateformat2=new SimpleDateFormat("MM,dd,yyyy");
	    // Time comes first, then comma-separated month, day and year, joined by the word on.
	    String dateString = dateformat1.format(calendar.getTime())+" on "+dateformat2.format(calendar.getTime());
	    return dateString;
	}
	
	
	
	
	
	public static String getYearMonthString(Calendar calendar)
	{
		
		SimpleDateFormat dateformat1=new SimpleDateFormat("yyyy-MM");
	    String dateString = dateformat1.format(calendar.getTime());
	    return dateString;
	}
	
	public static String getDateStringByDate(Date date)
	{
		
		SimpleDateFormat dateformat1=new SimpleDateFormat("yyyyMMdd");
	    String dateString = dateformat1.format(date);
	    return dateString;
	}


	/**
	 * Only a negative pre moves the date back that many days; zero or positive gives today's
	 * yyyyMMdd.
	 */
	public static String getDateString(int pre)
	{
		
		SimpleDateFormat dateformat1=new SimpleDateFormat("yyyyMMdd");
		
		 Calendar calendar=Calendar.getInstance();
		 if (pre<0) {
			 calendar.add(Calendar.DATE,pre);  
		}
		 String dateString = dateformat1.format(calendar.getTime());
	    return dateString;
	}
	
	public static String getShareDateStringByDate(Date date,Context context)
	{
		
		SimpleDateFormat dateformat1=new SimpleDateFormat("yyyyMMdd");
	    String dateString = dateformat1.format(date);
	    return dateString;
	}
	
	
	/**
	 * Same rule as getDateString: only a negative pre moves back, anything else returns now.
	 */
	public static Date getCurrentDate(int pre)
	{
		Date date=null;
		 Calendar calendar=Calendar.getInstance();
		 if (pre<0) {
			 calendar.add(Calendar.DATE,pre);
			 
		}
		 date=calendar.getTime();
		 return date;
	}
	
	
	/**
	 * Changes the caller's calendar in place: a negative pre shifts it back before formatting, and
	 * the passed object keeps that date.
	 */
	public static String getDateStringByCalendar(int pre,Calendar calendar)
	{
		SimpleDateFormat dateformat1=new SimpleDateFormat("yyyyMMdd");
		 if (pre<0) {
			 calendar.add(Calendar.DATE,pre);  
		}
		 String dateString = dateformat1.format(calendar.getTime());
	    return dateString;
	}
	
	public static int getWhichOfMonthDateByDate(Date date)
	{
		String dateString;
		SimpleDateFormat formatterDay = new SimpleDateFormat("dd");
	    dateString = formatterDay.format(date);
	    // Parsing the two-digit day drops any leading zero, giving 1 to 31.
	    return Integer.parseInt(dateString);
	}
	
	
	/**
	 * Months below 10 are padded to two digits, so month 7 is appended as 07.
	 */
	public static String getYearMothString(int year,int month)
	{
		String yearMonth=String.valueOf(year);
		if (month<10) {
			yearMonth+="0"+month;
		} else {
			yearMonth+=month;
		}
		return yearMonth;
	}
	
	public static String getYearMothString(String year,String month)
	{
		String yearMonth=year;
		// Pads by string length rather than value, so a one-character month gains a leading zero
		// and a two-character one is appended as given.
		if (month.length()<2) {
			yearMonth+="0"+month;
		} else {
			yearMonth+=month;
		}
		return yearMonth;
	}
	

	public static String getNowTime() {
		SimpleDateFormat timeformat=new SimpleDateFormat("yyyyMMddHHmmss");
	    String time = timeformat.format(new Date());
		return time;
	}
	
	/**
	 * Returns today's date packed as a yyyyMMdd integer through getDateTimeInt, not a time of day.
	 */
	public static int getNowTimeInt() {
		return getDateTimeInt(new Date());
	}
	

	public static String getDateTime(Date date) {
		SimpleDateFormat timeformat=new SimpleDateFormat("yyyyMMdd");
		String time = timeformat.format(date);
		return time;
	}
	
	public static int getDateTimeInt(Date date) {
		SimpleDateFormat timeformat=new SimpleDateFormat("yyyyMMdd");
		String time = timeformat.format(date);
		int nowTime=0;
		try {
			nowTime=Integer.parseInt(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowTime;
	}
	
	
	public static int getDateStringInt(String date) {
		// Removing dashes then keeping eight characters reduces text like yyyy-MM-dd HH:mm to its
		// yyyyMMdd digits; anything that still isn't numeric yields 0.
		date = date.replaceAll("-", "");
		if (date.length() >=8) {
			date=date.substring(0,8) ;
		}
		int nowTime=0;
		try {
			nowTime=Integer.parseInt(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowTime;
	}
	
	
	public static int getTime()
	{
		int longTime=0;
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int sencond = c.get(Calendar.SECOND);
		// Minutes since midnight, e.g. 14:05 gives 14*60+5 = 845; seconds don't count.
		longTime = hour*60+minute;
		return longTime;
	}
	
	public static int convertStrTimeToInt(String strTime){
		int longTime=0;
		String[] timeArry = strTime.split(":");
		// The unit depends on the input: two parts (hours:minutes) give minutes, e.g. 01:30 gives
		// 90, while three parts give seconds, e.g. 01:30:00 gives 5400; any other count gives 0.
		if (timeArry.length==2) {
			longTime = Integer.parseInt(timeArry[0])*60+Integer.parseInt(timeArry[1]);
		}else if (timeArry.length==3) {
			longTime = Integer.parseInt(timeArry[0])*60*60+Integer.parseInt(timeArry[1])*60+Integer.parseInt(timeArry[2]);
		}
		return longTime;
	}
	
	public static String convertIntTimeToStr(int intTime){
		// Inverse of the minute form: 845 splits into 14 and 5 and prints as 14:05.
		int hours = intTime/60;
		int minutes = intTime%60;
		StringBuffer sBuffer=new StringBuffer();
		sBuffer.append(addZeroPrefix(hours));
		sBuffer.append(":");
		sBuffer.append(addZeroPrefix(minutes));
		return sBuffer.toString();
	}
	
	public static String convertIntDateToStr(int intTime){
		
		// Splits a packed yyyyMMdd int by division: the ten-thousands give the year, the next two
		// digits the month and the last two the day; month and day are then zero-padded.
		int year = intTime / 10000;
		int mon = intTime % 10000 / 100;
		int day = intTime % 10000 % 100;
		
		StringBuffer sBuffer=new StringBuffer();
		sBuffer.append(year);
		sBuffer.append("-");
		sBuffer.append(addZeroPrefix(mon));
		sBuffer.append("-");
		sBuffer.append(addZeroPrefix(day));
		return sBuffer.toString();
	}
	
	public static String getDuration(int intTime){
		String s ;
		// Zero seconds returns the literal text null instead of 00:00:00.
		if (intTime == 0) {
			s = "null";
		}else {
			// E.g. 3725 seconds: 1 hour leaves 125, which is 2 minutes and 5 seconds, giving
			// 01:02:05.
			int hours = intTime/3600;
			int leftSeconds = intTime%3600;
			int minutes = leftSeconds/60;
			int seconds = leftSeconds%60;
			
			StringBuffer sBuffer=new StringBuffer();
			sBuffer.append(addZeroPrefix(hours));
			sBuffer.append(":");
			sBuffer.append(addZeroPrefix(minutes));
			sBuffer.append(":");
			sBuffer.append(addZeroPrefix(seconds));
			s = sBuffer.toString();
		}
		return s;
	}
	
	public static String addZeroPrefix(int number){
		String s = number+"";
		// Values of 10 or more, such as three-digit hours, are returned unpadded.
		if (number<10) {
			s = "0"+number;
		}
		return s;
	}
	
	public static String createTimeStamp() {
		SimpleDateFormat timeformat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formats in GMT, unlike the other methods here, which use the device's zone.
		timeformat.setTimeZone(TimeZone.getTimeZone("GMT"));
	    String time = timeformat.format(new Date());
		return time;
	}
	
    public static boolean isSameDay(Date day1, Date day2) {  
            // Compares calendar days in the default zone, so the time of day has no effect.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
            String ds1 = sdf.format(day1);  
            String ds2 = sdf.format(day2);  
            if (ds1.equals(ds2)) {  
                    return true;  
            } else {  
                    return false;  
            }  
    }  
  
    public static String convertStrByDate(Date date ,String format){  
            SimpleDateFormat sdf = new SimpleDateFormat(format);  
            return sdf.format(date);
    }  
  
    /**
     * Expects yyyy-MM text and returns the number of days in that month, e.g. 28 or 29 for
     * February depending on the year.
     */
    public static int  getLastDayByYearMonth(String yyyydd) {  
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");  
            Calendar ca = Calendar.getInstance();  
            Date date = null;  
            try {  
                    date = format.parse(yyyydd);  
            } catch (ParseException e) {  
                    e.printStackTrace();  
            }  
            ca.setTime(date);  
            return ca.getActualMaximum(Calendar.DAY_OF_MONTH);  
    }  
  
    public static long[] dateDiff(String startTime, String endTime, String format){
     SimpleDateFormat sd = new SimpleDateFormat(format);
     // Millisecond lengths of a day, hour, minute and second, used to split the difference into
     // fields.
     long nd = 1000 * 24 * 60 * 60;
     long nh = 1000 * 60 * 60;
     long nm = 1000 * 60;
     long ns = 1000;
     long day = 0,hour = 0,min = 0,sec = 0;
     try {
      long diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
      // An end before the start is clamped to zero; unparsable input leaves all four fields at 0.
      if(diff < 0) {
       diff = 0;
      } 
      // E.g. 90061000 ms is 86400000 + 3600000 + 60000 + 1000, giving 1 day, 1 hour, 1 minute and
      // 1 second.
      day = diff / nd;
      hour = diff % nd / nh;
      min = diff % nd % nh / nm;
      sec = diff % nd % nh % nm / ns;
     } catch (ParseException e) {
      e.printStackTrace();
     }
     long[] lTime={day,hour,min,sec};
     return lTime;
    }
    
    /**
     * Same HH:mm:ss text as getDuration, except that zero gives 00:00:00.
     */
    public static String FormatMiss(int miss) {
        String hh = miss / 3600 > 9 ? (miss / 3600) + "" : "0"
                + (miss / 3600);
        String mm = (miss % 3600) / 60 > 9 ? ((miss % 3600) / 60) + ""
                : "0" + ((miss % 3600) / 60);
        String ss = (miss % 3600) % 60 > 9 ? ((miss % 3600) % 60) + ""
                : "0" + ((miss % 3600) % 60);
        return hh + ":" + mm + ":" + ss;
    }
    /**
     * Unlike convertStrTimeToInt, a two-part hours:minutes string is turned into seconds, e.g.
     * 01:30 gives 5400.
     */
    public static int convertStrHourMinToInt(String strTime){
    	int longTime=0;
		String[] timeArry = strTime.split(":");
		if (timeArry.length==2) {
			longTime = Integer.parseInt(timeArry[0])*60*60+Integer.parseInt(timeArry[1])*60;
		}else if (timeArry.length==3) {
			longTime = Integer.parseInt(timeArry[0])*60*60+Integer.parseInt(timeArry[1])*60+Integer.parseInt(timeArry[2]);
		}
		return longTime;
	}
    
    public static int convertStrToMinInt(String strTime){
		// Spaces are removed first; with three parts the seconds are dropped, so both 01:30 and
		// 01:30:45 give 90 minutes.
		String tempTime =  strTime.replaceAll(" ", "");
		int longTime=0;
		String[] timeArry = tempTime.split(":");
		
		for (int i = 0; i< timeArry.length; i++) {
			Lug.d("xwj", timeArry[i]);
		}
		
		if (timeArry.length==2) {
			longTime = Integer.parseInt(timeArry[0])*60+Integer.parseInt(timeArry[1]);
		}else if (timeArry.length==3) {
			longTime = Integer.parseInt(timeArry[0])*60+Integer.parseInt(timeArry[1]) ;
		}
		return longTime;
	}
    
    public static int convertStrTohourMinInt(String strTime){
		String tempTime =  strTime.replaceAll(" ", "");
		String[] timeArry = tempTime.split(":");
		// Reads the first two colon parts as hours and minutes; text without a colon throws
		// ArrayIndexOutOfBoundsException.
		int longTime = Integer.parseInt(timeArry[0])*60+Integer.parseInt(timeArry[1]);
		return longTime;
	}
    
    public static int getCurrtIntTime(){
    	// Current local time as minutes since midnight, taken through HH:mm text.
    	return convertStrTohourMinInt(formatCurrTime());
    }
    public static String formatCurrTime(){
    	SimpleDateFormat sdf = new SimpleDateFormat( "HH:mm" );
    	String ret = sdf.format( new Date());
    	return ret;
    }
	public static String getStandTime(String year,int min,Context context) {
		String data="";
		// Text is produced only for an eight-character yyyyMMdd string and a minute count from 0
		// to 1440; otherwise the result is empty. Month and day go through Integer.valueOf to drop
		// leading zeros before they fill the heart_rate_time resource, followed by two spaces and
		// the HH:mm time.
		if (String.valueOf(year).length()==8&&min>=0&&min<=1440) {
			String sss=year.substring(4,6);
			String ry=year.substring(6);
			data+=String.format(context.getApplicationContext().getResources().getString(R.string.heart_rate_time), String.valueOf(Integer.valueOf(sss)),String.valueOf(Integer.valueOf(ry)))+"  ";
			data+=formartMin(min);
		}
		return data;
	}
	
	public static String formartData(String data,Context context) {
		try {
	    	// After the dashes are removed, the input must hold at least fourteen characters in
	    	// yyyyMMddHHmmss order.
	    	if (data.contains("-")) {
				data= data.replaceAll("-", "");
			}
	    	// Language codes below 3 get the localized month-day resource followed by the raw
	    	// HHmmss digits; other codes get yyyy-MM-dd followed by the same digits.
	    	if (DeviceUtils.getLanguageInt(context)<3) {
	    		String sss=data.substring(4,6);
				String ry=data.substring(6,8);
				String ryy=data.substring(8,14);
				data=String.format(context.getApplicationContext().getResources().getString(R.string.heart_rate_time), String.valueOf(Integer.valueOf(sss)),String.valueOf(Integer.valueOf(ry))) ;
				data=data+ryy;
	    	}else {
	    		String year=data.substring(0,4);
				String month=data.substring(4,6);
				String day=data.substring(6,8);
				String formatDate=data.substring(8,14);
	    		data=year+"-"+month+"-"+day+formatDate;
	    	}
	    	return data;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String formartMin(int min){
		String h="";
		String m="";
		// Hour and minute are both padded to two digits, so 1440 gives 24:00.
		if (min/60>=10) {
			h=String.valueOf(min/60);
		}else {
			h="0"+min/60;
		}
		
		if (min%60>=10) {
			m=String.valueOf(min%60);
		}else {
			m="0"+min%60;
		}
		
		return h+":"+m;
	}
	
	
	/**
	 * No padding here, so 65 minutes gives 1:5.
	 */
	public static String getHeartRateTimeString(int minutes){
		StringBuffer buffer = new StringBuffer();
		buffer.append(minutes/60);
		buffer.append(":");
		buffer.append(minutes%60);
		return buffer.toString();
	}

	public static String getHearRateDateTimeString(String dateTime) {
		SimpleDateFormat format=new SimpleDateFormat("yyyyMMdd");
		Date date=null;
		try {
			date = format.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat format2=new SimpleDateFormat("yyyy-MM-dd E");
		// Returns the input unchanged when it isn't yyyyMMdd; the E pattern adds the short weekday
		// name.
		return date!=null?format2.format(date):dateTime;
	}

	public static Calendar getCalendarByDateInTime(int dateTime){
		SimpleDateFormat format=new SimpleDateFormat("yyyyMMdd");
		Date date=null;
		try {
			date = format.parse(String.valueOf(dateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		// An unparsable value leaves the calendar at the current time.
		if(date!=null){
			calendar.setTime(date);
		}
		return calendar;
	}
	
	
	public static String  getHeartBrokenPointDateString(long time){
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// The long goes through DateFormat.format(Object), which treats it as epoch milliseconds.
		return format.format(time);
	}
}
