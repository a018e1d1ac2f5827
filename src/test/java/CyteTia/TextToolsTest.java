/*
 * Tests the text helpers: CSVmerge joins the CSV files of startDirectory into report.csv in
 * endDirectory, and AutomaticTextParser handles inner text, suffixes, split characters and CSV
 * round trips. The file also covers IniConfigFileParser defaults and saved values, and
 * ExpressionStringParser's boolean phrases and its errors for bad input. Static settings changed
 * by a test are restored in finally.
 */
package CyteTia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import CyteTia.extractors.CSVmerge.CSVmerge;
import GalvoRio.FileSystem;

public class TextToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void csvMergeWritesTheHeaderOnceAndEachRowOnce() throws Exception {
		File src = tmp.newFolder("Source"), dest = tmp.newFolder("Dest");
		Files.writeString(new File(src, "a.csv").toPath(), "id;name\n1;alpha\n2;beta\n");
		Files.writeString(new File(src, "b.csv").toPath(), "id;name\n3;gamma\n");
		CSVmerge merge = new CSVmerge(false);
		merge.startDirectory = src.getPath();
		merge.endDirectory = dest.getPath();
		merge.exec();
		String[] rows = AutomaticTextParser.fillFromFile(new File(dest, "report.csv"));
		// The files may be merged in any order, so the rows are sorted before comparing; the
		// single "id;name" shows the header is written once.
		Arrays.sort(rows);
		assertArrayEquals(new String[] { "1;alpha", "2;beta", "3;gamma", "id;name" }, rows);
	}

	@Test
	public void getInnerAndEndWithHandleAbsentPrefixAndRepeatedPostfix() {
		// The "[[" prefix is absent, so the inner text starts at the beginning of the string.
		assertEquals("abc", AutomaticTextParser.getInner("abc]", "[[", "]"));
		// The first-occurrence variant stops at the first ")", giving "ab".
		assertEquals("ab", AutomaticTextParser.getInnerFirstOccurence("ab)c)", "((", ")"));
		// getInner stops at the last "]", so the nested pair stays inside the result.
		assertEquals("a[b]c", AutomaticTextParser.getInner("[a[b]c]", "[", "]"));
		// "ab" occurs twice in "abab", and only the final one counts.
		assertTrue(AutomaticTextParser.endWith("abab", "ab"));
		// A suffix longer than the text gives false rather than an exception.
		assertFalse(AutomaticTextParser.endWith("a", "bc"));
	}

	@Test
	public void fileTextKeepsACharacterSplitBetweenTwoReads() {
		int bufferSize = FileSystem.IOBUFFERSIZE;
		FileSystem.IOBUFFERSIZE = 5; // "citt" and the first byte of "à"
		try {
			assertEquals("città", AutomaticTextParser.fillFromFileToString(new ByteArrayInputStream("città".getBytes())));
		} finally {
			FileSystem.IOBUFFERSIZE = bufferSize;
		}
	}

	@Test
	public void csvFileReadsBackWhatWasWritten() throws Exception {
		String file = tmp.newFile("t.csv").getPath();
		AutomaticTextParser.writeToCSVFile(new String[][] { { "id", "name" }, { "1", "" } }, file);
		String[][] back = AutomaticTextParser.fillFromCSVFile(new File(file));
		// Only the first two cells of each row read back are compared, so any extra cells in the
		// rows do not count.
		assertArrayEquals(new String[] { "id", "name" }, Arrays.copyOf(back[0], 2));
		assertArrayEquals(new String[] { "1", "" }, Arrays.copyOf(back[1], 2));
	}

	@Test
	public void iniFileKeepsDefaultsAndAddedValues() throws Exception {
		String file = new File(tmp.getRoot(), "config.ini").getPath();
		IniConfigFileParser ini = new IniConfigFileParser(file, new String[][] { { "a", "1" } });
		ini.add("b", "2");
		ini.save();
		// With null defaults, every value here comes from the saved file.
		IniConfigFileParser back = new IniConfigFileParser(file, null);
		back.load();
		assertEquals("1", back.get("a"));
		assertEquals("2", back.get("b"));
		// A key that is in neither the file nor the defaults gives UNKNOWN.
		assertEquals(IniConfigFileParser.UNKNOWN, back.get("c"));
	}

	@Test
	public void booleanPhrasesEvaluateOrAreReported() throws Exception {
		ExpressionStringParser parser = new ExpressionStringParser();
		// (3<5) makes the OR true, and 5<>2 is a true not-equal, so the AND is TRUE.
		assertEquals("TRUE", parser.evaluate("((3>=4) OR (2=1) OR (3<5)) AND (TRUE AND (5<>2))"));
		// ABC contains B, but NOT (1=1) is false, so the AND is FALSE.
		assertEquals("FALSE", parser.evaluate("(ABC STRING_CONTAINS B) AND NOT (1=1)"));
		// An unbalanced parenthesis, operands without a comparison, an empty phrase, a dangling
		// operator and an empty group must each throw.
		for (String bad : new String[] { "((1=1)", "1 AND 2", "", "TRUE AND", "(1=1) AND ()" })
			try {
				parser.evaluate(bad);
				// AssertionError is an Error, not an Exception, so it passes the catch below and
				// fails the test when no exception was thrown.
				throw new AssertionError(bad);
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains("is not correct"));
			}
	}
}
