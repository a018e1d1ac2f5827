package TalveTor;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import phpsite.PhpSite;

public class DataLayerHttpDBBeanTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String runMain() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			DataLayerHttpDBBean.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	@Test
	public void mainCreatesUserGameAndLinkThenFindsThem() throws Exception {
		PhpSite site = new PhpSite(80, tmp.getRoot());
		try {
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
