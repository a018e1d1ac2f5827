/*
 * Tests the folder tools. DirectoryAnalyzer.main adds .htm to each file below a folder and reports
 * a path that is not a folder. FileSystem.copyDirContent copies a tree given by a path relative to
 * the working directory. customizeFilesInDir replaces text only in the files with a given
 * extension.
 */
package GalvoRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.StdOut;

public class DirectoryToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainAddsHtmToEveryFileAndReportsANonFolder() throws Exception {
		File sub = tmp.newFolder("site", "sub");
		File page = new File(sub, "page");
		Files.writeString(page.toPath(), "x");
		// The main gets the parent folder, so the file in its subfolder is renamed only if the
		// walk goes down into subfolders.
		DirectoryAnalyzer.main(new String[] { sub.getParent() });
		page = new File(sub, "page.htm");
		// Only the file gains .htm; the folder keeps its name.
		assertTrue(page.isFile() && sub.isDirectory());
		String notAFolder = page.getPath();
		assertTrue(StdOut.of(() -> DirectoryAnalyzer.main(new String[] { notAFolder })).contains(page.getPath() + " is not a valid directory"));
	}

	@Test
	public void copyDirContentTakesARelativeSource() throws Exception {
		File src = tmp.newFolder("src", "a");
		Files.writeString(new File(src, "f.txt").toPath(), "hello");
		// Expresses the source relative to user.dir, the base that relative paths resolve against.
		String relative = Paths.get(System.getProperty("user.dir")).relativize(src.getParentFile().toPath()).toString();
		File dest = new File(tmp.getRoot(), "dest");
		FileSystem.copyDirContent(relative, dest.getPath());
		// The subfolder a is recreated under dest.
		assertEquals("hello", Files.readString(new File(dest, "a/f.txt").toPath()));
	}

	@Test
	public void customizeFilesInDirRewritesOnlyFilesOfTheExtension() throws Exception {
		File dir = tmp.newFolder("custom");
		for (String name : new String[] { "page.html", "notes", "page.h" })
			Files.writeString(new File(dir, name).toPath(), "OLD");
		// "page.h" checks that a file whose extension is only the beginning of "html" is left
		// alone.
		DirectoryAnalyzer.customizeFilesInDir(dir.getPath(), new String[][] { { "OLD", "NEW" } }, "html");
		assertEquals("NEW", Files.readString(new File(dir, "page.html").toPath()));
		assertEquals("OLD", Files.readString(new File(dir, "notes").toPath()));
		assertEquals("OLD", Files.readString(new File(dir, "page.h").toPath()));
	}
}
