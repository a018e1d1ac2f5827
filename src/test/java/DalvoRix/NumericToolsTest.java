package DalvoRix;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import DalvoRix.Alghoritms.Correlation;
import DalvoRix.Alghoritms.SortNumericArray;

public class NumericToolsTest {

	@Test
	public void mainsPrintTheirResults() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			Statistic.main(new String[0]);
			SortNumericArray.main(new String[0]);
			Correlation.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String s = buf.toString().replace("\r", "");
		assertTrue(s, s.contains("Elems 6 Average 3.5  Variance 2.91 Deviation 1.70\n"));
		assertTrue(s, s.matches("(?s).*Prob\\(3\\.0\\)=22\\.379\\d*% = 50\\.0%\n.*"));
		assertTrue(s, s.contains("After\n3.0:0.0\n1.0:1.0\n0.0:3.0\n2.0:7.0\n"));
		assertTrue(s, s.contains("correlationOffset -2\n**********************\ncorrelationOffset 2\n"));
	}
}
