/*
 * Tests SQLParser.execQuery over the FILE, TEXT, DIRFILETREE, DIRTREE, DIRFILES and CMD sources,
 * with WHERE, TOP and column functions. The select helper joins each row's cells with "|" and
 * sorts the rows, so the assertions do not depend on row order.
 */
package CyteTia;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SQLParserSelectTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private List<String> select(String query) {
		List<String> rows = new ArrayList<String>();
		for (Object row : new SQLParser().execQuery(query))
			rows.add(String.join("|", (String[]) row));
		Collections.sort(rows);
		return rows;
	}

	@Test
	public void selectsOverFilesTextAndFolders() throws Exception {
		File dir = tmp.getRoot(), inc = tmp.newFolder("src", "inc");
		String d = dir.getPath();
		Files.writeString(new File(dir, "notes.txt").toPath(), "one\ndefine a\nbody\nend define\ntail\n");
		Files.writeString(new File(inc, "defs.h").toPath(), "#define X 1\n");
		// 1500 zero bytes give the file a known size of 1500.
		Files.write(new File(dir, "src/big.bin").toPath(), new byte[1500]);
		// "end define" is 10 characters long, so it passes SIZE>=10, and "one" passes
		// STRING_EQUALS. SUBSTRING(0;3) takes the first three characters and SEPARATOR( ;1) the
		// second space-separated token, which is empty for "one".
		assertEquals(List.of("10|end define|end|define", "3|one|one|"), select("SELECT SIZE,ROW,SUBSTRING(0;3),SEPARATOR( ;1) FROM FILE(" + d + "/notes.txt) WHERE ((SIZE>=10) OR (ROW STRING_EQUALS one))"));
		// The rows matching define bound a block, so "body", which lies between them, is also
		// returned.
		assertEquals(List.of("body", "define a", "end define"), select("SELECT BLOCK FROM TEXT(one\ndefine a\nbody\nend define\ntail\n) WHERE (ROW STRING_CONTAINS define)"));
		// notes.txt is 4+9+5+11+5 = 34 bytes, and "#define X 1\n" is 12 bytes; TYPE is the text
		// after the last dot.
		assertEquals(List.of("big.bin|1500|bin", "defs.h|12|h", "notes.txt|34|txt"), select("SELECT NAME,SIZE,TYPE FROM DIRFILETREE(" + d + ")"));
		assertEquals(List.of(d, d + "/src", d + "/src/inc"), select("SELECT * FROM DIRTREE(" + d + ")"));
		// GETINNER keeps the part of the path between the folder path and ".h", and the inner
		// query limits DIRFILES to the inc folder.
		assertEquals(List.of("defs.h|/src/inc/defs"), select("SELECT NAME,GETINNER(" + d + "_;_.h) FROM DIRFILES(SELECT * FROM DIRTREE(" + d + ") WHERE (PATH STRING_CONTAINS inc))"));
		// All three files have SIZE>=1, so the count of 1 comes from TOP 1.
		assertEquals(1, select("SELECT NAME FROM DIRFILES(SELECT * FROM DIRTREE(" + d + ")) WHERE (SIZE>=1) TOP 1").size());
	}

	@Test
	public void topAndSemicolonsInsideASourceAreItsText() throws Exception {
		// The file name contains TOP, which must not be read as a TOP clause.
		Files.writeString(tmp.newFile("TOPICS.txt").toPath(), "a\nb\n");
		assertEquals(List.of("a", "b"), select("SELECT ROW FROM FILE(" + tmp.getRoot() + "/TOPICS.txt)"));
		// The semicolon inside TEXT stays in the row text.
		assertEquals(List.of("a;b", "c"), select("SELECT ROW FROM TEXT(a;b\nc\n)"));
		// The semicolon reaches the shell, which runs both echo commands.
		assertEquals(List.of("one", "two"), select("SELECT ROW FROM CMD(echo one; echo two)"));
	}
}
