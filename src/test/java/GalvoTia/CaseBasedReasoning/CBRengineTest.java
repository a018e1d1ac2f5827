package GalvoTia.CaseBasedReasoning;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

public class CBRengineTest {

	@Test
	public void mainRetrievesTheClosestWeatherCase() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			CBRengine.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString().endsWith("RESULT:\nSOLE,TEMPERATURA ALTA -> LASCIA L'OMBRELLO" + System.lineSeparator()));
	}

	@Test
	public void askingForMoreCasesThanHeldGivesThemAll() {
		CBRengine engine = new CBRengine(CBRcaseTxtDB.readDBfromArray(new String[] {"SOLE -> A", "SOLE,CALDO -> B"}));
		CBRcase query = new CBRcase(new GalvoTia.Stato());
		query.stato.aggiungiPredicato("SOLE");
		assertEquals(2, engine.retrieve(query, 3).size());
	}
}
