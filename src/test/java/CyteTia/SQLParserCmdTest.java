/*
 * Checks that a CMD source runs its shell command and gives one row per output line, the line in
 * the row's first cell.
 */
package CyteTia;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class SQLParserCmdTest {

	@Test
	public void selectFromCmdGivesTheCommandsLines() {
		Vector res = new SQLParser().execQuery("SELECT ROW FROM CMD(printf 'one\\ntwo\\n')");
		assertEquals("one", ((String[]) res.get(0))[0]);
		assertEquals("two", ((String[]) res.get(1))[0]);
	}
}
