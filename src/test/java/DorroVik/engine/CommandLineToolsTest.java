package DorroVik.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandLineToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String run(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	public void cliEngineMainPassesAValidLineAndReportsAnInvalidOne() {
		assertFalse(run(() -> CLIEngine.main(new String[] { "create -t calendar -name cal1 -x src.xml" })).contains("SYNTAX ERROR"));
		String bad = run(() -> CLIEngine.main(new String[] { "create -t calendar -q 1" }));
		assertTrue(bad, bad.contains("SYNTAX ERROR") && bad.contains("q is not a valid parameter for the command create"));
	}

	@Test
	public void cliExecutorMainPrintsExitValueAndBothOutputs() throws Exception {
		File in = tmp.newFile("in.txt");
		Files.writeString(in.toPath(), "hello");
		String out = run(() -> CLIExecutor.main(new String[] { "-i", in.getPath(), "tr a-z A-Z", "echo oops >&2", "exit 3" }));
		assertTrue(out, out.contains("exit value: 3") && out.contains("stdout: HELLO") && out.contains("stderr: oops"));
	}
}
