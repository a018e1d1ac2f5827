/*
 * Converts between strings and java.sql Date and Time values, does day arithmetic, and replaces
 * $TODAY-style tokens in a string with the current date. Instance methods use DATEFORMAT and
 * HOURFORMAT, which the constructor and setters change. Static methods use fixed or caller-given
 * patterns. Every call builds its own SimpleDateFormat, so no formatter is shared between calls.
 * The parsing methods catch any exception and return null.
 */
package PelveTec.Time;

import CyteTia.AutomaticTextParser;

import java.sql.Date;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class DateTimeUtils {
	public static String DB2DATEFORMAT = "yyyy-MM-dd";
	/**
	 * The "HH" pattern counts hours from 0 to 23, so half past midnight formats as "00:30:00"
	 * rather than "24:30:00".
	 */
	public static String DB2HOURFORMAT = "HH:mm:ss";
	/**
	 * The "kk" pattern counts hours from 1 to 24, so midnight formats as 24 here, unlike
	 * DB2HOURFORMAT.
	 */
	public static String IDDATETIMEFORMAT = "MMddyyyykkmmss";

	public static String TIMEVAR_TODAY  = "$TODAY";
	public static String TIMEVAR_YESTERDAY  = "$YESTERDAY";
	public static String TIMEVAR_TODAY_DAY  = "$DAY";
	public static String TIMEVAR_TODAY_MONTH  = "$MONTH";
	public static String TIMEVAR_TODAY_YEAR  = "$YEAR";

	/**
	 * Each product is computed in int before widening: 1000*60*60*24 = 86,400,000, which still
	 * fits.
	 */
	public static long ONEMINUTEMILLISECONDS = 1000 * 60;
	public static long ONEHOURMILLISECONDS = 1000 * 60 * 60;
	public static long ONEDAYMILLISECONDS = 1000 * 60 * 60 * 24;

	public static String DB2DATEDEFAULT = "1900-01-01";

	/**
	 * Default values; the constructor always replaces DATEFORMAT, while HOURFORMAT keeps
	 * "kk:mm:ss" until setHourFormat is called.
	 */
	private String DATEFORMAT = "MMddyyyy";
	private String HOURFORMAT = "kk:mm:ss";

	public DateTimeUtils(String dateFormat) {
		super();
		setDateFormat(dateFormat);
	}

	public String getDateFormat() {
		return DATEFORMAT;
	}

	public String getHourFormat() {
		return HOURFORMAT;
	}

	public void setDateFormat(String value) {
		DATEFORMAT = value;
	}

	public void setHourFormat(String value) {
		HOURFORMAT = value;
	}

	public Date stringDateToDate(String date) {
		return stringDateToDate(date,DATEFORMAT);
	}
	/**
	 * A null or unparseable string returns null, because the NullPointerException from trim is
	 * caught too. The formatter is lenient by default, so out-of-range fields roll over instead of
	 * failing.
	 */
	public static Date stringDateToDate(String date,String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Date date1 = null;
		try {
			date1 = new Date( sdf.parse(date.trim()).getTime());
		} catch (Exception e) { }

		return date1;
	}

	/**
	 * Only time fields are parsed, so the result is that hour on the epoch day in the default
	 * zone.
	 */
	public Date stringHourToDate(String hour) {
		SimpleDateFormat sdf = new SimpleDateFormat(HOURFORMAT);
		Date date = null;
		try {
			date = new Date( sdf.parse(hour.trim()).getTime());
		} catch (Exception e) { }

		return date;
	}

	public Time stringHourToTime(String hour) {
		SimpleDateFormat sdf = new SimpleDateFormat(HOURFORMAT);
		Time time = null;

		try {
			time = new Time( sdf.parse(hour.trim()).getTime());
		} catch (Exception e) { }

		return time;
	}


	/**
	 * The input must hold the date, one space, then the hour, matching DATEFORMAT + " " +
	 * HOURFORMAT exactly.
	 */
	public Date stringDateHourToDate(String dateHour) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT + " " + HOURFORMAT);
		Date date = null;

		try {
			date = new Date( sdf.parse(dateHour.trim()).getTime());
		} catch (Exception e) { }

		return date;
	}

	public String dateToString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
		return sdf.format(date);
	}

	public String dateHourToString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT + " " + HOURFORMAT);
		return sdf.format(date);
	}

	public static String dateDayToString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		return sdf.format(date);
	}

	public static String dateMonthToString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM");
		return sdf.format(date);
	}

	public static String dateYearToString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		return sdf.format(date);
	}

	public String javaUtilDateHourToString(java.util.Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(HOURFORMAT);
		return sdf.format(date);
	}

	/**
	 * Sets the time's hour on the date's day, with the zone offset of that day. If either string
	 * fails to parse, its helper returns null and this throws NullPointerException.
	 */
	public java.util.Date stringDateHourToJavaUtilDate(String dateStr,String dateTime) {
		Date date = stringDateToDate(dateStr);
		Time time = stringHourToTime(dateTime);
		return dayAtHour(date, time);
	}

	/** The time's hour on the date's day, with the zone offset of that day. */
	static java.util.Date dayAtHour(Date date, Time time) {
		Calendar day=Calendar.getInstance(), hour=Calendar.getInstance();
		day.setTime(date);
		hour.setTime(time);
		// Only year, month and day are set, so hour, minute, second and millisecond stay those of
		// the time.
		hour.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		return hour.getTime();
	}

	public String TimeToString(Time time) {
		SimpleDateFormat sdf = new SimpleDateFormat(HOURFORMAT);
		return sdf.format(time);
	}

	public String dateToHourString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(HOURFORMAT);
		return sdf.format(date);
	}

	public static String dateToDB2DateString(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat(DB2DATEFORMAT);
		return sdf.format(date);
	}

	public static String dateToDB2DateHourString(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat(DB2DATEFORMAT + " "+DB2HOURFORMAT);
		return sdf.format(date);
	}

	/**
	 * Days are fixed 86,400,000 ms steps, so across a daylight-saving change the local hour of the
	 * result shifts by one.
	 */
	public static Date addDay(Date d){
		return new Date(d.getTime()+ONEDAYMILLISECONDS);
	}

	/**
	 * ONEDAYMILLISECONDS is long, so number is widened before multiplying and cannot overflow int;
	 * addDays(d, 3) adds 259,200,000 ms.
	 */
	public static Date addDays(Date d, int number){
		return new Date(d.getTime()+number*ONEDAYMILLISECONDS);
	}

	public static Date addWeek(Date d){
		return new Date(d.getTime()+ONEDAYMILLISECONDS*7);
	}
	public static Date subDay(Date d){
		return new Date(d.getTime()-ONEDAYMILLISECONDS);
	}

	public static Date subDays(Date d, int number){
		return new Date(d.getTime()-number*ONEDAYMILLISECONDS);
	}
	public static Date subWeek(Date d){
		return new Date(d.getTime()-ONEDAYMILLISECONDS*7);
	}
	/**
	 * Adding each instant's zone offset compares local wall-clock times. Integer division then
	 * truncates toward zero: 23:00 and 01:00 on the next day differ by 2 hours, giving 0. The
	 * result is negative when d1 is earlier.
	 */
	public static long dateDiffDays(Date d1,Date d2){
		TimeZone tz = TimeZone.getDefault();
		return (((d1.getTime()+tz.getOffset(d1.getTime()))-(d2.getTime()+tz.getOffset(d2.getTime())))/ONEDAYMILLISECONDS);

	}

	/**
	 * StringTokenizer skips empty tokens between adjacent separators. Each token is parsed as
	 * yyyy-MM-dd, and a token that fails stays null in the array.
	 */
	public static Date[] stringDB2DateListToDateArray(String dateList,String separator){
		String inStr = dateList;
		StringTokenizer st = new StringTokenizer(inStr, separator);
		Date[] res = new Date[st.countTokens()];
		int i = 0;
		while ( st.hasMoreTokens() ) {
			res[i] = stringDateToDate(st.nextToken(),DB2DATEFORMAT);
			i++;
		}
		return (res);
	}

	/**
	 * getDateInstance() uses the default style and the default locale.
	 */
	public static String dateToCurrentLocaleString(Date date) {
		return SimpleDateFormat.getDateInstance().format(date);
	}
	public String getTimeZone(){
		SimpleDateFormat sdf = new SimpleDateFormat();
		return sdf.getTimeZone().getID();
	}
	/**
	 * Each token is replaced only if indexOf finds it. $TODAY and $YESTERDAY use DATEFORMAT; with
	 * "yyyyMMdd", "$YESTERDAY" becomes eight digits for now minus 86,400,000 ms. $DAY and $MONTH
	 * become two digits and $YEAR four digits, whatever DATEFORMAT is.
	 */
	public String replaceTimeVars(String word){
		String res = word;
	    Date toDay = new Date(System.currentTimeMillis());
	    if (res.indexOf(TIMEVAR_TODAY)!= -1) {
	    	res=AutomaticTextParser.replaceString(res,TIMEVAR_TODAY,dateToString(toDay));
	    }
	    if (res.indexOf(TIMEVAR_TODAY_DAY)!= -1) {
	    	res=AutomaticTextParser.replaceString(res,TIMEVAR_TODAY_DAY,dateDayToString(toDay));
	    }
	    if (res.indexOf(TIMEVAR_TODAY_MONTH)!= -1) {
	    	res=AutomaticTextParser.replaceString(res,TIMEVAR_TODAY_MONTH,dateMonthToString(toDay));
	    }
	    if (res.indexOf(TIMEVAR_TODAY_YEAR)!= -1) {
	    	res=AutomaticTextParser.replaceString(res,TIMEVAR_TODAY_YEAR,dateYearToString(toDay));
	    }
	    if (res.indexOf(TIMEVAR_YESTERDAY)!= -1) {
	    	Date yesterday = subDays(toDay,1);
	    	res=AutomaticTextParser.replaceString(res,TIMEVAR_YESTERDAY,dateToString(yesterday));
	    }
		return res;
	}
	/**
	 * Prints the current day, month and year. It then round-trips now through the DB2 pattern
	 * twice: first with the static parser, then with stringDateHourToDate, which reads "yyyy-MM-dd
	 * kk:mm:ss". Neither pattern has milliseconds, so the printed times drop them.
	 */
	public void debug(){
	    Date today = new Date(System.currentTimeMillis());
	    DateTimeUtils twsTime = new DateTimeUtils(DB2DATEFORMAT);

	    System.out.println(dateDayToString(today));
	    System.out.println(dateMonthToString(today));
	    System.out.println(dateYearToString(today));

		System.out.println("oggi="+twsTime.dateHourToString(today));
		String oggi = twsTime.dateHourToString(today);
		Date todayFromParser = stringDateToDate(oggi, DB2DATEFORMAT+" "+DB2HOURFORMAT);
		System.out.println("oggi="+twsTime.dateHourToString(todayFromParser));
		todayFromParser = twsTime.stringDateHourToDate(oggi);
		System.out.println("oggi="+twsTime.dateHourToString(todayFromParser));

	}
}
