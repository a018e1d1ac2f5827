/*
 * Checks that DateTime and DateTimeUtils behave alike: $YEAR, $MONTH, $DAY, $TODAY and $YESTERDAY
 * become parts of the current date, and a date plus an hour parse in the local zone, also on
 * 2025-03-30, when clocks in Rome move forward.
 */
package PelveTec.Time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;

public class TimeVarsTest {

	/**
	 * Builds the expected text from one clock reading; yesterday is that instant minus 86400000
	 * ms, one 24 hour day.
	 */
	private static String expected() {
		long now = System.currentTimeMillis();
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		return "[" + new SimpleDateFormat("yyyy-MM-dd").format(now) + "] " + day.format(now) + " " + day.format(now - 86400000L);
	}

	@Test
	public void placeholdersBecomeTodaysDateParts() {
		String word = "[$YEAR-$MONTH-$DAY] $TODAY $YESTERDAY";
		// Expected text is taken before and after the calls, so a run crossing midnight still
		// matches one of the two.
		String before = expected();
		String[] got = { new DateTime("yyyyMMdd").replaceTimeVars(word), new DateTimeUtils("yyyyMMdd").replaceTimeVars(word) };
		String after = expected();
		for (String s : got)
			assertTrue(s, s.equals(before) || s.equals(after));
	}

	@Test
	public void hoursAndDaysKeepTheLocalClock() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is process-wide, hence the restore in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
		try {
			SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (String day : new String[] { "2024-06-15", "2025-03-30" }) {
				assertEquals(local.parse(day + " 10:30:00"), new DateTimeUtils("yyyy-MM-dd").stringDateHourToJavaUtilDate(day, "10:30:00"));
				assertEquals(local.parse(day + " 10:30:00"), new DateTime("yyyy-MM-dd").stringDateHourToJavaUtilDate(day, "10:30:00"));
			}
			assertEquals("00:30:00", new SimpleDateFormat(DateTimeUtils.DB2HOURFORMAT).format(local.parse("2024-01-15 00:30:00")));
			// 2025-03-30 lasts 23 hours in Rome, so dividing the milliseconds by a 24 hour day
			// would give 0; the result must still be 1.
			assertEquals(1, DateTimeUtils.dateDiffDays(DateTimeUtils.stringDateToDate("2025-03-31", "yyyy-MM-dd"), DateTimeUtils.stringDateToDate("2025-03-30", "yyyy-MM-dd")));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
