/*
 * Formats, parses and compares date-time strings, mostly in the yyyy-MM-dd HH:mm:ss form that
 * Timestamp.valueOf also accepts. Each method builds its own Calendar and SimpleDateFormat, so no
 * formatter is shared between calls or threads. The current-time methods read the system clock in
 * the default time zone.
 */
package com.valnoza.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class Time{

	/**
	 * 当前时间
	 * @return 当前时间
	 */
	public static String getCurrentTime(){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		df.setLenient(false);
		String cTime = df.format(calendar.getTime());
		return cTime;
	}

	/**
	 * 获取当前日期
	 * @return 当前日期
	 */
	public static String getCurrentDate(){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		df.setLenient(false);
		String cDate = df.format(calendar.getTime());
		return cDate;
	}
	
	/**
	 * 获取日期
	 * @param date
	 * @return 日期字符串
	 */
	public static String getDate(Date date){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		df.setLenient(false);
		String cDate = df.format(date);
		return cDate;
	}
	
	/**
	 * 获取n天前的时间
	 * @return n天前零点的时间
	 */
	public static String getEarlyDayTime(int days){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		df.setLenient(false);
		// The 1000L makes the final multiplication long, so days = 2 subtracts 172,800,000 ms; the
		// next lines keep the yyyy-MM-dd part and set the time to midnight.
		calendar.setTimeInMillis(calendar.getTimeInMillis() - (days * 24 * 60 * 60 * 1000L));
		String earlyDayTime = df.format(calendar.getTime());
		earlyDayTime = earlyDayTime.substring(0, 10);
		earlyDayTime += " 00:00:00";
		return earlyDayTime;
	}

	/**
	 * 获得年月编号
	 * @return 年月编号
	 */
	public static String getYearMonthNo(){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
		df.setLenient(false);
		String yearMonthNo = df.format(calendar.getTime());
		return yearMonthNo;
	}

	/**
	 * 获得日历编号
	 * @return 日历编号
	 */
	public static String getNowCalendar(){
		Calendar calendar = Calendar.getInstance();
		// 年
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		// 月
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		// The month is 1-based after adding 1 and is not zero-padded, so month index 2 gives the
		// year followed by "3", then a fixed "5".
		return year + month + "5";
	}

	/**
	 * 获得当前时间编号
	 * @return 当前时间编号
	 */
	public static String getNowTimeNo(){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		df.setLenient(false);
		String nowTimeNo = df.format(calendar.getTime());
		return nowTimeNo;
	}

	/**
	 * 获得当前时时分秒以及毫秒
	 * @return 当前时时分秒以及毫秒
	 */
	public static String getNowHmsNo(){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("HHmmssSSS");
		df.setLenient(false);
		String nowHmsNo = df.format(calendar.getTime());
		return nowHmsNo;
	}
	
	/**
	 * 获取两个时间相差的分钟数
	 * @param time1 时间1
	 * @param time2 时间2
	 * @return 相差的分钟数
	 */
	public static long compareDay(String time1, String time2){
		// If either string is empty the result is 0; otherwise both must be in Timestamp.valueOf
		// format. Division truncates before the absolute value, so times 90 seconds apart give 1
		// in either order.
		if(!"".equals(time1) && !"".equals(time2)){
			// 起始时间
			Calendar sDate = Calendar.getInstance();
			sDate.setTime(Timestamp.valueOf(time1));
			// 结束时间
			Calendar eDate = Calendar.getInstance();
			eDate.setTime(Timestamp.valueOf(time2));
			// 结果
			long result = (sDate.getTimeInMillis() - eDate.getTimeInMillis()) / 60000;
			result = Math.abs(result);// 求绝对值
			return result;
		}else{
			return 0;
		}
	}
	
	/**
	 * 获取两个时间相差的秒数
	 * @param time1 时间1
	 * @param time2 时间2
	 * @return 相差的秒数
	 */
	public static long compareSecond(String time1, String time2){
		// 起始时间
		Calendar sDate = Calendar.getInstance();
		// Unlike compareDay there is no empty check; the same format is required, and a 2.5-second
		// gap gives 2.
		sDate.setTime(Timestamp.valueOf(time1));
		// 结束时间
		Calendar eDate = Calendar.getInstance();
		eDate.setTime(Timestamp.valueOf(time2));
		// 结果
		long result = (sDate.getTimeInMillis() - eDate.getTimeInMillis()) / 1000;
		result = Math.abs(result);// 求绝对值
		return result;
	}

	/**
	 * 日期比较方法1
	 * @param str1
	 * @param str2
	 * @return str1是否早于str2
	 */
	public static boolean compareDate1(String str1, String str2){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt1 = null;
		Date dt2 = null;
		boolean type = false;
		try{
			// A string that does not parse prints a stack trace, and the method returns false.
			dt1 = df.parse(str1);
			dt2 = df.parse(str2);
			type = dt1.before(dt2);
		}catch(ParseException e){
			e.printStackTrace();
		}
		return type;
	}
	
	/**
	 * 日期比较方法2
	 * @param str1
	 * @param str2
	 * @return 比较结果
	 */
	public static int compareDate2(String str1, String str2){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt1 = null;
		Date dt2 = null;
		int type = 0;
		try{
			dt1 = df.parse(str1);
			dt2 = df.parse(str2);
			// Negative, zero or positive as str1 is earlier than, equal to or later than str2;
			// unparsable input throws IllegalArgumentException.
			type = dt1.compareTo(dt2);
		}catch(ParseException e){
			throw new IllegalArgumentException(e);
		}
		return type;
	}
	
	/**
	 * Date转日期时间字符串
	 * @param date
	 * @return 日期时间字符串
	 */
	public static String dateToDatetimeStr(Date date){
		String result = "";
		// A null date gives an empty string rather than an exception.
		if(date != null){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			result = sdf.format(date);
		}
		return result;
	}
	
	/**
	 * Date转日期字符串
	 * @param date
	 * @return 日期字符串
	 */
	public static String dateToDateStr(Date date){
		String result = "";
		if(date != null){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			result = sdf.format(date);
		}
		return result;
	}
	
	/**
	 * 将固定的时间字符串转换为日历（无返回值）
	 */
	public static void strToDate(){
		// Parses a fixed literal into a Calendar that is then discarded; nothing is returned or
		// stored.
		String str = "2007-07-25 13:58:45";
		Timestamp timestamp = Timestamp.valueOf(str);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(timestamp);
	}
	
	/**
	 * 字符串转Date
	 * @param str
	 * @return Date
	 */
	public static Date strToDate(String str){
		// The string must match the Timestamp.valueOf format; the Calendar round trip returns a
		// Date at the same instant.
		Timestamp timestamp = Timestamp.valueOf(str);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(timestamp);
		return calendar.getTime();
	}
	
	/**
	 * 秒转换成x天x时x分x秒
	 * @param second
	 * @return x天x时x分x秒
	 */
	public static String secondToTimeStr(long second){
		long day = 0;
		long hour = 0;
		long minute = 0;
		// Splits off days, hours and minutes by repeated division and remainder. For example,
		// 90061 = 86400 + 3600 + 60 + 1 gives 1天1时1分1秒.
		if(second >= 86400){
			day = second / 86400;
			second = second % 86400;
			if(second >= 3600){
				hour = second / 3600;
				second = second % 3600;
				if(second >= 60){
					minute = second / 60;
					second = second % 60;
				}
			}
		}else{
			if(second >= 3600){
				hour = second / 3600;
				second = second % 3600;
				if(second >= 60){
					minute = second / 60;
					second = second % 60;
				}
			}else{
				if(second >= 60){
					minute = second / 60;
					second = second % 60;
				}
			}
		}
		return day + "天" + hour + "时" + minute + "分" + second + "秒";
	}
	
}
