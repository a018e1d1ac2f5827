package PelveTec.Time;

import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class TimeVarsTest {

	private static String expected() {
		long now = System.currentTimeMillis();
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		return "[" + new SimpleDateFormat("yyyy-MM-dd").format(now) + "] " + day.format(now) + " " + day.format(now - 86400000L);
	}

	@Test
	public void placeholdersBecomeTodaysDateParts() {
		String word = "[$YEAR-$MONTH-$DAY] $TODAY $YESTERDAY";
		String before = expected();
		String[] got = { new DateTime("yyyyMMdd").replaceTimeVars(word), new DateTimeUtils("yyyyMMdd").replaceTimeVars(word) };
		String after = expected();
		for (String s : got)
			assertTrue(s, s.equals(before) || s.equals(after));
	}
}
