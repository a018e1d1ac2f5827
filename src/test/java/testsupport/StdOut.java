package testsupport;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** What a block prints on System.out, which is restored afterwards. */
public final class StdOut {

	public interface Block { void run() throws Exception; }

	public static String of(Block block) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			block.run();
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}
}
