/*
 * Converts between strings and java.sql Date and Time values using per-instance date and hour
 * patterns, and adds static helpers for the fixed DB2 patterns, day arithmetic in fixed 24-hour
 * steps, and replacing $TODAY-style variables with parts of the current date. The parse methods
 * swallow every exception and return null, while the format methods let errors reach the caller.
 * Each call builds a new SimpleDateFormat, so no formatter object is shared. Combining a date with
 * an hour and counting days between dates are delegated to DateTimeUtils.
 */
package PelveTec.Time;

import CyteTia.AutomaticTextParser;

import java.sql.Date;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

public class DateTime
{
    /**
     * Used by the static methods regardless of the instance's own patterns.
     */
    public static String DB2DATEFORMAT="yyyy-MM-dd";
    /**
     * HH is hour 0-23, so half past midnight prints as 00:30:00, not 24:30:00.
     */
    public static String DB2HOURFORMAT="HH:mm:ss";    
    
    public static String TIMEVAR_TODAY="$TODAY";
    public static String TIMEVAR_YESTERDAY="$YESTERDAY";
    public static String TIMEVAR_TODAY_DAY="$DAY";
    public static String TIMEVAR_TODAY_MONTH="$MONTH";
    public static String TIMEVAR_TODAY_YEAR="$YEAR";
    
    /**
     * ONEDAYMILLISECONDS is 86,400,000 and ONEYEARMILLISECONDS 31,536,000,000, computed in long
     * arithmetic because the base constant is long.
     */
    public static long ONEMINUTEMILLISECONDS=60*1000;
    public static long ONEHOURMILLISECONDS=60*ONEMINUTEMILLISECONDS;
    public static long ONEDAYMILLISECONDS=24*ONEHOURMILLISECONDS;
    public static long ONEYEARMILLISECONDS=365*ONEDAYMILLISECONDS;
        
    
    private String DATEFORMAT="MMddyyyy";
    /**
     * kk counts hours 1-24, unlike DB2HOURFORMAT, so half past midnight prints as 24:30:00.
     */
    private String HOURFORMAT="kk:mm:ss";

    public DateTime(String dateFormat)
    {
        setDateFormat(dateFormat);
    }

    public String getDateFormat()
    {
        return DATEFORMAT;
    }

    public String getHourFormat()
    {
        return HOURFORMAT;
    }

    public void setDateFormat(String value)
    {
        DATEFORMAT=value;
    }

    public void setHourFormat(String value)
    {
        HOURFORMAT=value;
    }

    public Date stringDateToDate(String date)
    {
        return stringDateToDate(date,DATEFORMAT);
    }
        
    public static Date stringDateToDate(String date,String dateFormat)
    {
        SimpleDateFormat sdf=new SimpleDateFormat(dateFormat);
        Date date1=null;
        try
        {
            // A null input throws inside the try and yields null, like an unparsable one; any
            // time-of-day parsed with the date is kept in the millis.
            date1=new Date(sdf.parse(date.trim()).getTime());
        }
        catch(Exception e)
        {
        }
        return date1;
    }

    public Date stringHourToDate(String hour)
    {
        SimpleDateFormat sdf=new SimpleDateFormat(HOURFORMAT);
        Date date=null;
        try
        {
            // With only hour fields in the pattern, the parsed instant falls on 1 January 1970 in
            // the default time zone.
            date=new Date(sdf.parse(hour.trim()).getTime());
        }
        catch(Exception e)
        {
        }
        return date;
    }

    public Time stringHourToTime(String hour)
    {
        SimpleDateFormat sdf=new SimpleDateFormat(HOURFORMAT);
        Time time=null;
        try
        {
            time=new Time(sdf.parse(hour.trim()).getTime());
        }
        catch(Exception e)
        {
        }
        return time;
    }

    public Date stringDateHourToDate(String dateHour)
    {
        // Input must join date and hour with exactly one space, matching the pattern built here.
        SimpleDateFormat sdf=new SimpleDateFormat(DATEFORMAT+" "+HOURFORMAT);
        Date date=null;
        try
        {
            date=new Date(sdf.parse(dateHour.trim()).getTime());
        }
        catch(Exception e)
        {
        }
        return date;
    }
    
    public String dateToString(Date date)
    {
        SimpleDateFormat sdf=new SimpleDateFormat(DATEFORMAT);        
        // No catch here, unlike the parse methods, so formatting errors reach the caller.
        return sdf.format(date);
    }
    
    public String dateHourToString(Date date)
    {
        SimpleDateFormat sdf=new SimpleDateFormat(DATEFORMAT+" "+HOURFORMAT);        
        return sdf.format(date);
    }
    
    public static String dateDayToString(Date date)
    {
        SimpleDateFormat sdf=new SimpleDateFormat("dd");        
        return sdf.format(date);
    }
    
    public static String dateMonthToString(Date date)
    {
        SimpleDateFormat sdf=new SimpleDateFormat("MM");        
        return sdf.format(date);
    }    

    public static String dateYearToString(Date date)
    {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy");        
        return sdf.format(date);
    }  
    
    public String javaUtilDateHourToString(java.util.Date date)
    {
        SimpleDateFormat sdf=new SimpleDateFormat(HOURFORMAT);        
        return sdf.format(date);
    }
    
    public java.util.Date stringDateHourToJavaUtilDate(String dateStr,String dateTime)
    {
        // Either value is null if its string fails to parse, and it is passed on to dayAtHour as
        // is.
        Date date=stringDateToDate(dateStr);
        Time time=stringHourToTime(dateTime);
        return DateTimeUtils.dayAtHour(date, time);

    }
        
    public String TimeToString(Time time)
    {
        SimpleDateFormat sdf=new SimpleDateFormat(HOURFORMAT);        
        return sdf.format(time);
    }
    
    public String dateToHourString(Date date)
    {
        SimpleDateFormat sdf=new SimpleDateFormat(HOURFORMAT);        
        return sdf.format(date);        
    }

    public static String dateToDB2DateString(Date date)
    {
        SimpleDateFormat sdf=new SimpleDateFormat(DB2DATEFORMAT);
        return sdf.format(date);
    }
    
    public static Date addDay(Date d)
    {
        return new Date(d.getTime()+ONEDAYMILLISECONDS);
    }
    
    public static Date addDays(Date d,int number)
    {
        // number is widened to long before multiplying, so addDays(d,2) adds 172,800,000 ms; steps
        // are fixed millisecond counts, not calendar days.
        return new Date(d.getTime()+number*ONEDAYMILLISECONDS);
    }        
    
    public static Date addWeek(Date d)
    {
        return new Date(d.getTime()+7*ONEDAYMILLISECONDS);
    }
    
    public static Date subDay(Date d)
    {
        return new Date(d.getTime()-ONEDAYMILLISECONDS);
    }
    
    public static Date subDays(Date d,int number)
    {
        return new Date(d.getTime()-number*ONEDAYMILLISECONDS);
    }        
    
    public static Date subWeek(Date d)
    {
        return new Date(d.getTime()-7*ONEDAYMILLISECONDS);
    }
    
    public static long dateDiffDays(Date d1,Date d2)
    {
        return DateTimeUtils.dateDiffDays(d1, d2);
    }
    
    public static Date[] stringDB2DateListToDateArray(
        String dateList,String separator)
    {
        String inStr=dateList;
        // Each character of separator is a delimiter, and consecutive delimiters yield no empty
        // token; tokens that fail to parse leave null slots.
        StringTokenizer st=new StringTokenizer(inStr,separator);
        Date res[]=new Date[st.countTokens()];
        int i=0;
        while(st.hasMoreTokens())
        {
            res[i]=stringDateToDate(st.nextToken(),DB2DATEFORMAT);
            i++;
        }
        return res;
    }
    
    public static String dateToCurrentLocaleString(Date date)
    {
        
        // Uses the JVM's default date style and locale.
        return SimpleDateFormat.getDateInstance().format(date);
    }  

    public String getTimeZone()
    {
        // Reports the JVM's default time zone ID.
        SimpleDateFormat sdf = new SimpleDateFormat();
        return sdf.getTimeZone().getID();
    }
    
    public String replaceTimeVars(String word)
    {
        String res=word;
        // One timestamp serves every replacement, so all variables describe the same moment.
        Date toDay=new Date(System.currentTimeMillis());
        
        if(res.indexOf(TIMEVAR_TODAY)!=-1)
        {
            // $TODAY uses this instance's DATEFORMAT, while $DAY, $MONTH and $YEAR use fixed two-
            // and four-digit patterns.
            res=AutomaticTextParser.replaceString(res,TIMEVAR_TODAY,dateToString(toDay));
        }
        if(res.indexOf(TIMEVAR_TODAY_DAY)!=-1)
        {
            res=AutomaticTextParser.replaceString(res,TIMEVAR_TODAY_DAY,dateDayToString(toDay));
        }
        if(res.indexOf(TIMEVAR_TODAY_MONTH)!=-1)
        {
            res=AutomaticTextParser.replaceString(res,TIMEVAR_TODAY_MONTH,dateMonthToString(toDay));
        }        
        if(res.indexOf(TIMEVAR_TODAY_YEAR)!=-1)
        {
            res=AutomaticTextParser.replaceString(res,TIMEVAR_TODAY_YEAR,dateYearToString(toDay));
        }        
        if(res.indexOf(TIMEVAR_YESTERDAY)!=-1)
        {
            // Yesterday is exactly 24 hours before now, formatted with the instance's date
            // pattern.
            Date yesterday=DateTime.subDays(toDay,1);
            res=AutomaticTextParser.replaceString(res,TIMEVAR_YESTERDAY,dateToString(yesterday));
        }                
        return res;
    }    
    
    /**
     * Prints today's parts, then formats now with twsTime's pattern, the DB2 date plus kk hour,
     * and parses that string back twice, once with the fixed DB2 date-and-hour pattern and once
     * with twsTime's own, printing both results for comparison.
     */
    public void debug()
    {
        Date today=new Date(System.currentTimeMillis());
        DateTime twsTime=new DateTime(DB2DATEFORMAT);
        System.out.println(DateTime.dateDayToString(today));
        System.out.println(DateTime.dateMonthToString(today));
        System.out.println(DateTime.dateYearToString(today));
        System.out.println("oggi="+twsTime.dateHourToString(today));
        String oggi=twsTime.dateHourToString(today);
        Date todayFromParser=stringDateToDate(oggi,DB2DATEFORMAT+" "+DB2HOURFORMAT);
        System.out.println("oggi="+twsTime.dateHourToString(todayFromParser));
               
        todayFromParser=twsTime.stringDateHourToDate(oggi);
        System.out.println("oggi="+twsTime.dateHourToString(todayFromParser));

    }

}
