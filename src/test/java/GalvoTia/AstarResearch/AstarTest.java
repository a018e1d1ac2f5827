/*
 * Tests the Astar planner on the example problem file and on the two example mains, whose last
 * printed solution report must reach the goal with the expected steps. Two more tests build a
 * one-operator search with seatAnna, then check repeated searches under an iteration limit and the
 * cost kept on the expanded operators.
 */
package GalvoTia.AstarResearch;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import GalvoTia.AstarResearch.Esempio.Esempio;
import GalvoTia.AstarResearch.EsempioInvitatiTavoli.EsempioInvitatiTavoli;
import GalvoTia.Operatore;
import GalvoTia.Soluzione;
import GalvoTia.Stato;

import testsupport.StdOut;

public class AstarTest {

	/** Runs a main and returns the solution report it prints last. */
	private static String lastReport(StdOut.Block main) throws Exception {
		String s = StdOut.of(main);
		// Several reports may be printed, so only the text from the last "\tSOLUZIONE\t" on is
		// kept.
		return s.substring(s.lastIndexOf("\tSOLUZIONE\t"));
	}

	@Test
	public void mainSolvesTheExampleProblemFile() throws Exception {
		String report = lastReport(() -> Astar.main(new String[] {"examples/astar-problem.txt"}));
		assertTrue(report.contains("FUNZ OBIETTIVO: true"));
		// The " @APPLY IF" annotations are removed, so only the order of the steps is compared.
		assertTrue(report.replaceAll(" @APPLY IF [^\n]*", "").contains("GO(KITCHEN;HALL)\n\nGO(HALL;GARDEN)\n\nTAKE(GARDEN)\n\n"
				+ "GO(GARDEN;HALL)\n\nGO(HALL;KITCHEN)\n\nDROP(KITCHEN)\n"));
	}

	@Test
	public void esempioWashesTheDishes() throws Exception {
		String report = lastReport(() -> Esempio.main(new String[0]));
		assertTrue(report.contains("FUNZ OBIETTIVO: true"));
		assertTrue(report.replaceAll(" @[^\n]*", "").contains("PORTA_SUL_LAVANDINO\n\nPRENDI_SAPONE\n\nLAVA_PIATTI\n\nASCIUGA_PIATTI\n"));
	}

	@Test
	public void esempioSeatsPippoWithTopolino() throws Exception {
		String report = lastReport(() -> EsempioInvitatiTavoli.main(new String[0]));
		assertTrue(report.contains("METTI A TAVOLO1(PIPPO;TOPOLINO) @"));
		assertTrue(report.contains("\t TRUE \tSTESSOTAVOLO(PIPPO;TOPOLINO)\n"));
		for (String guest : new String[] {"PIPPO", "TOPOLINO", "TOPOLINA", "BASSETTONI"})
			assertTrue(report.contains("\t TRUE \tSISTEMATO(" + guest + ")\n"));
	}

	/** A search for ANNA with one operator, SEAT(X) at cost 0, which gives SEATED(X). */
	private static Astar seatAnna(String... goalPredicates) {
		Operatore seat = new Operatore("SEAT(X)");
		seat.costooperatore = 0;
		seat.postCondizioni.add("SEATED(X)");
		Vector ops = new Vector();
		ops.add(seat);
		Stato start = new Stato();
		start.aggiungiEntita("ANNA");
		Stato goal = new Stato();
		for (String predicate : goalPredicates)
			goal.aggiungiPredicato(predicate);
		return new Astar(start, goal, ops);
	}

	@Test
	public void aSecondSearchReportsTheSamePartialPlan() {
		int limit = Astar.DEBUG_iterazionimassime;
		// Three iterations are enough to apply SEAT but cannot reach FED(ANNA), which no operator
		// gives, so the search stops with a partial plan; the old limit is restored in finally.
		Astar.DEBUG_iterazionimassime = 3;
		try {
			Astar astar = seatAnna("SEATED(ANNA)", "FED(ANNA)");
			assertEquals(1, astar.ricerca().operatori.size());
			Soluzione second = astar.ricerca();
			// The second call on the same Astar must report the same one-step partial plan again,
			// not a longer or empty one.
			assertTrue(second.parziale);
			assertEquals(1, second.operatori.size());
		} finally {
			Astar.DEBUG_iterazionimassime = limit;
		}
	}

	@Test
	public void expandedOperatorsKeepTheirCost() {
		Soluzione sol = seatAnna("SEATED(ANNA)").ricerca();
		// The SEAT(ANNA) step of the plan must keep the zero cost set on SEAT(X).
		assertEquals(0f, ((Operatore) sol.operatori.get(0)).costooperatore, 0f);
	}
}
