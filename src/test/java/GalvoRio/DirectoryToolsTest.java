package GalvoRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainAddsHtmToEveryFileAndReportsANonFolder() throws Exception {
		File sub = tmp.newFolder("site", "sub");
		File page = new File(sub, "page");
		Files.writeString(page.toPath(), "x");
		DirectoryAnalyzer.main(new String[] { sub.getParent() });
		page = new File(sub, "page.htm");
		assertTrue(page.isFile() && sub.isDirectory());
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			DirectoryAnalyzer.main(new String[] { page.getPath() });
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString().contains(page.getPath() + " is not a valid directory"));
	}

	@Test
	public void copyDirContentTakesARelativeSource() throws Exception {
		File src = tmp.newFolder("src", "a");
		Files.writeString(new File(src, "f.txt").toPath(), "hello");
		String relative = Paths.get(System.getProperty("user.dir")).relativize(src.getParentFile().toPath()).toString();
		File dest = new File(tmp.getRoot(), "dest");
		FileSystem.copyDirContent(relative, dest.getPath());
		assertEquals("hello", Files.readString(new File(dest, "a/f.txt").toPath()));
	}
}
