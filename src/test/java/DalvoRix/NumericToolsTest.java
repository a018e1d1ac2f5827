/*
 * Runs the Statistic, SortNumericArray and Correlation mains with their output captured, and
 * checks fragments of it. Carriage returns are removed so the expected "\n" line ends match on
 * every platform.
 */
package DalvoRix;

import static org.junit.Assert.assertTrue;


import org.junit.Test;

import DalvoRix.Alghoritms.Correlation;
import DalvoRix.Alghoritms.SortNumericArray;

import testsupport.StdOut;

public class NumericToolsTest {

	@Test
	public void mainsPrintTheirResults() throws Exception {
		String s = StdOut.of(() -> {
			Statistic.main(new String[0]);
			SortNumericArray.main(new String[0]);
			Correlation.main(new String[0]);
		}).replace("\r", "");
		assertTrue(s, s.contains("Elems 6 Average 3.5  Variance 2.91 Deviation 1.70\n"));
		// (?s) lets .* cross line breaks, and \d* accepts any further digits of the percentage.
		assertTrue(s, s.matches("(?s).*Prob\\(3\\.0\\)=22\\.379\\d*% = 50\\.0%\n.*"));
		assertTrue(s, s.contains("After\n3.0:0.0\n1.0:1.0\n0.0:3.0\n2.0:7.0\n"));
		assertTrue(s, s.contains("correlationOffset -2\n**********************\ncorrelationOffset 2\n"));
	}
}
