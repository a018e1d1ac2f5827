/*
 * Drives an AIAgent through a chat: replies from its cases, learning a fact it was told, storing
 * the cases to LOCALAGENTDB and reading them into a new agent, then solving the example A*
 * problem. A second test checks that setting a null problem removes the pending one.
 */
package GalvoTia.IntelligentAgent;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import GalvoTia.Operatore;
import GalvoTia.Soluzione;
import GalvoTia.Stato;

public class AIAgentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void chatsLearnsStoresAndPlans() {
		assertFalse(new AIAgent().hasCaseLibrary()); // no AI_DB.txt in the working directory
		AIAgent agent = new AIAgent(new String[] {"HELLO -> HI, WHAT IS YOUR NAME? :)", "NAME -> NICE NAME :D"});
		// Stores the agent's cases in the temporary folder.
		agent.LOCALAGENTDB = new File(tmp.getRoot(), "AI_DB.txt").getPath();
		agent.learnNewCases = true;
		assertEquals("HI, WHAT IS YOUR NAME? :)", agent.inputString("hello").toString());
		assertEquals("NICE NAME :D", agent.inputString("my name is Bob").toString());
		// Clears the state of the conversation, so "hello" is matched again from the start.
		agent.forgetActualState();
		assertEquals("YOUR NAME IS BOB", agent.inputString("hello").toString()); // learned for state HELLO
		// Writes the cases to LOCALAGENTDB, which the new agent below reads.
		agent.goodNight();

		AIAgent next = new AIAgent(new String[0]);
		AIAgentStore.read(agent.LOCALAGENTDB, next);
		assertEquals("HI, WHAT IS YOUR NAME? :)", next.inputString("hello").toString());
		Soluzione plan = next.solveTheProblem("examples/astar-problem.txt");
		assertFalse(plan.parziale);
		// The plan is complete and ends by dropping the item in the kitchen.
		assertEquals("DROP(KITCHEN)", plan.operatori.lastElement().toString());
	}

	@Test
	public void nullProblemDropsThePlan() {
		AIAgent agent = new AIAgent(new String[0]);
		Stato goal = new Stato();
		goal.aggiungiPredicato("DONE");
		Vector ops = new Vector();
		ops.add(new Operatore("FINISH"));
		agent.setAstarProblemToSolve(goal, ops);
		assertTrue(agent.hasAstarProblemToSolve());
		// Null arguments remove the problem set just above.
		agent.setAstarProblemToSolve(null, null);
		assertFalse(agent.hasAstarProblemToSolve());
	}
}
