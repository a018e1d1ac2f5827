/*
 * Checks that CBRengine.main prints the stored case closest to its weather query, and that
 * retrieve returns every case when asked for more cases than the library holds.
 */
package GalvoTia.CaseBasedReasoning;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import testsupport.StdOut;

public class CBRengineTest {

	@Test
	public void mainRetrievesTheClosestWeatherCase() throws Exception {
		assertTrue(StdOut.of(() -> CBRengine.main(new String[0])).endsWith("RESULT:\nSOLE,TEMPERATURA ALTA -> LASCIA L'OMBRELLO" + System.lineSeparator()));
	}

	@Test
	public void askingForMoreCasesThanHeldGivesThemAll() {
		CBRengine engine = new CBRengine(CBRcaseTxtDB.readDBfromArray(new String[] {"SOLE -> A", "SOLE,CALDO -> B"}));
		CBRcase query = new CBRcase(new GalvoTia.Stato());
		query.stato.aggiungiPredicato("SOLE");
		// Asking for 3 cases when only 2 are held gives both.
		assertEquals(2, engine.retrieve(query, 3).size());
	}
}
