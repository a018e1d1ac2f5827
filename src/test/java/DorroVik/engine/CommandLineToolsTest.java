/*
 * Captures the printed output of the CLIEngine and CLIExecutor mains. The first test checks that a
 * valid command line passes and that an unknown parameter is reported; the second checks the exit
 * value, standard output and standard error of shell commands.
 */
package DorroVik.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.StdOut;

public class CommandLineToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void cliEngineMainPassesAValidLineAndReportsAnInvalidOne() throws Exception {
		assertFalse(StdOut.of(() -> CLIEngine.main(new String[] { "create -t calendar -name cal1 -x src.xml" })).contains("SYNTAX ERROR"));
		String bad = StdOut.of(() -> CLIEngine.main(new String[] { "create -t calendar -q 1" }));
		// -q is not a parameter of create, so both the error and its reason must be printed.
		assertTrue(bad, bad.contains("SYNTAX ERROR") && bad.contains("q is not a valid parameter for the command create"));
	}

	@Test
	public void cliExecutorMainPrintsExitValueAndBothOutputs() throws Exception {
		File in = tmp.newFile("in.txt");
		Files.writeString(in.toPath(), "hello");
		// tr turns the input file's "hello" into HELLO, echo writes to standard error, and exit 3
		// sets the reported exit value.
		String out = StdOut.of(() -> CLIExecutor.main(new String[] { "-i", in.getPath(), "tr a-z A-Z", "echo oops >&2", "exit 3" }));
		assertTrue(out, out.contains("exit value: 3") && out.contains("stdout: HELLO") && out.contains("stderr: oops"));
	}
}
