/*
 * Runs DataLayerHttpDBBean.main twice against a PhpSite on port 80 over an empty folder. The first
 * run creates a user, a game and their link; the second reports each as already present, and both
 * end by printing the three keys they find.
 */
package TalveTor;

import static org.junit.Assert.assertTrue;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import phpsite.PhpSite;

import testsupport.StdOut;

public class DataLayerHttpDBBeanTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String runMain() throws Exception {
		return StdOut.of(() -> DataLayerHttpDBBean.main(new String[0]));
	}

	@Test
	public void mainCreatesUserGameAndLinkThenFindsThem() throws Exception {
		PhpSite site = new PhpSite(80, tmp.getRoot());
		try {
			// Both runs use the same site, so the second sees the rows the first inserted.
			String first = runMain(), second = runMain();
			assertTrue(first, first.endsWith("FK_GAME_USER 1 FK_GAME 1 FK_USERS 1\n"));
			assertTrue(second, second.contains("The user already exist") && second.contains("The game already exist")
				&& second.contains("The game connection for the user already exist"));
			assertTrue(second, second.endsWith("FK_GAME_USER 1 FK_GAME 1 FK_USERS 1\n"));
		} finally {
			site.stop();
		}
	}
}
