/*
 * Holds a calendar date as whole days since 1970 plus a separate signed year and month, with BC
 * dates marked by a leading "-" and the dateIsBC flag. setDate parses a "yyyy-mm-dd" string,
 * optionally negative, and setDateDescribed first rewrites "B.C."/"A.D." text into that form.
 * nextDay then moves the same state forward one day. compareDB2DateStr orders such strings without
 * parsing them.
 */
package MeldaTix.History;

import PelveTec.Time.DateTime;

import java.sql.Date;

public class HistoryDate {
	
	public static String[] MONTH_STR={"January","February","March","April","May","June","July","August","September","October","November","Dicember"};	
	
	public long lifeDays=0;//elapsed days since 01/01/1970
	public int year=0;
	public int month=0;
	/**
	 * Kept in step with lifeDays, so date_DB2 and month are read from it.
	 */
	private Date date=new Date(0);
	private String date_DB2="0000-01-01";
	//Current date is before christ: set by setDate with a leading "-"
	boolean dateIsBC=false;
	
	//
	public void setDate(String dateYYYYMMDD ) {
		dateIsBC=false;
		if(dateYYYYMMDD.startsWith("-")) {
			dateYYYYMMDD=dateYYYYMMDD.substring(1);
			dateIsBC=true;
		}
		if(dateYYYYMMDD.trim().length()>0) 
			lifeDays=DateTime.stringDateToDate(dateYYYYMMDD,DateTime.DB2DATEFORMAT).getTime()/DateTime.ONEDAYMILLISECONDS;
		else lifeDays=0;
		date.setTime(lifeDays*DateTime.ONEDAYMILLISECONDS);

		date_DB2=DateTime.dateToDB2DateString(date);
		// getDateYear returns the year of date_DB2 with leading zeros as spaces, e.g. "0080-01-01"
		// gives "  80", so trim gives year 80.
		year = Integer.parseInt(getDateYear().trim());
		month=Integer.parseInt(getDateMonth().trim());

		// The stored date always holds the positive year; only the year field carries the sign.
		if(dateIsBC) year=-year;
	}
	
	//
	public void setDateDescribed(String dateStr) {
		// A null string leaves the current date unchanged.
		if (dateStr!=null) {
			if(dateStr.indexOf("B.C.")!=-1 ) {
				dateStr="000000"+dateStr.substring(0,dateStr.indexOf("B.C.")).trim();// 2005 B.C. become -2005-01-01
				dateStr=dateStr.substring(dateStr.length()-4);
				dateStr="-"+dateStr+"-01-01";
			}
			else if(dateStr.indexOf("A.D.")!=-1 ) {
				dateStr="000000"+dateStr.substring(0,dateStr.indexOf("A.D.")).trim();// 2005 A.D. become 2005-01-01
				dateStr=dateStr.substring(dateStr.length()-4);
				dateStr=dateStr+"-01-01";
			}
			else if(dateStr.indexOf(" ")!=-1 ) {
				dateStr="000000"+dateStr.substring(0,dateStr.indexOf(" ")).trim();// 2005 xx become -2005-01-01
				dateStr=dateStr.substring(dateStr.length()-4);
				dateStr="-"+dateStr+"-01-01";
			}
			this.setDate(dateStr);
		}
	}
	
	public void nextDay() {
		this.lifeDays++;
		date.setTime(lifeDays*DateTime.ONEDAYMILLISECONDS);
		date_DB2=DateTime.dateToDB2DateString(date);
		month=Integer.parseInt(getDateMonth().trim());
		// year is only incremented here, when the new date falls on the first of January.
		if(date_DB2.endsWith("-01-01")) {//Capodanno
			year++;
			dateIsBC=year<0;
			if(dateIsBC ) {
				// BC years run backwards: step the underlying date back two years
				this.lifeDays-=2*365;
				date.setTime(lifeDays*DateTime.ONEDAYMILLISECONDS);
				date_DB2=DateTime.dateToDB2DateString(date);
				}

		}
	}
	
	/**
	 * Any negative date sorts before any positive one. Two negative dates compare in reverse, so
	 * "-800-01-01" against "-080-01-01" gives a negative result, making 800 BC the earlier year.
	 * Both strings must have the same padded width.
	 */
	public static int compareDB2DateStr(String dateA, String dateB) {
		boolean dateAneg=dateA.startsWith("-");
		boolean dateBneg=dateB.startsWith("-");
		if(dateAneg && !dateBneg ) return -1;
		//this is after reference date (gt reference)
		else if(!dateAneg && dateBneg) return 1;
		else if(dateAneg &&  dateBneg) return dateB.compareTo(dateA);
		else if(!dateAneg && !dateBneg) return dateA.compareTo(dateB);
		else return 0;		
	}
	
	private String getDateYear() {
		String dateYear=date_DB2.substring(0,4);
		while(dateYear.startsWith("0")) dateYear=" "+dateYear.substring(1);
		return dateYear;
	}
	private String getDateMonth() { return date_DB2.substring(5,7);	}
	private String getDateDay() { return date_DB2.substring(8,10); }

	public String toDB2DateString() {
		// Puts back the "-" that setDate stripped from BC dates.
		return year>=0?date_DB2:"-"+date_DB2;
	}
	public String getDateDescription() {
		return year>=0?"A.D. "+DateTime.dateToCurrentLocaleString(date):"B.C. "+DateTime.dateToCurrentLocaleString(date);
	}
}
