/*
 * Serves pages from a temporary folder through a PhpSite and checks two grabbers.
 * HTMLDataGrabber.main prints a tree of headings, list items and texts, follows links into their
 * pages and prints them one level deeper. HtmlWikipediaGrabber stores an article's HTML and its
 * paragraph text under CACHEDIR. Each site is stopped in finally.
 */
package CyteTia.extractors.HTML_DataGrabber;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import phpsite.PhpSite;

import testsupport.StdOut;

public class HTMLDataGrabberTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void page(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		// Creates parent folders so that names with a path, such as wiki/Cesare, can be written.
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
	}

	@Test
	public void mainPrintsTheTreeOfALocalSite() throws Exception {
		page("index.html", "<h2>Players</h2><ul>\n<li><a href=\"/keepers.html\" title=\"Keepers\">Keepers</a></li>\n"
			+ "<li>Coach</li></ul>\n<h2>History</h2>\n<h3>Origins</h3>\n<p>Founded in 1898.</p>\n");
		page("keepers.html", "<h2>Famous</h2>\n<p>Zoff</p>\n");
		PhpSite site = new PhpSite(0, tmp.getRoot());
		String home = "http://127.0.0.1:" + site.getPort();
		String printed;
		try {
			printed = StdOut.of(() -> HTMLDataGrabber.main(new String[] { "Club", home + "/index.html", "x" }));
		} finally {
			site.stop();
		}
		// The linked page is printed nested under its list item, a list item without a link is
		// marked NO LINK, and "Founded in 1898." is printed without its final dot.
		assertEquals("H2.1-UNKNOWN\nH2.1-Players\n\t\t[*] .1 Keepers (" + home + "/keepers.html)\n"
			+ "\t\t\tH2.2-UNKNOWN\n\t\t\tH2.2-Famous\n\t\t\t\t\t[*] .2 Famous (TXT)\n\t\t\t\t\t[*] .2 Zoff (TXT)\n"
			+ "\t\t[*] .1 Coach (NO LINK)\nH2.1-History\n\tH3.1-Origins\n\t\t[*] .1 Origins (TXT)\n"
			+ "\t\t[*] .1 Founded in 1898 (TXT)\n", printed);
	}

	@Test
	public void wikipediaGrabberStoresTheArticleAndItsParagraphs() throws Exception {
		String article = "<html><body>\n<h1 id=\"firstHeading\">Cesare</h1>\n<p>Gaio Giulio Cesare fu un politico.</p>\n"
			+ "<p><b>Nacque</b> a Roma.</p>\n<ul><li id=\"footer-info-lastmod\">oggi</li></ul>\n</body></html>\n";
		page("wiki/Cesare", article);
		PhpSite site = new PhpSite(80, tmp.getRoot());
		// Stores the grabber's files in the temporary folder.
		HtmlWikipediaGrabber.CACHEDIR = tmp.getRoot() + "/wikipedia";
		try {
			HtmlWikipediaGrabber.main(new String[0]);
		} finally {
			site.stop();
		}
		assertEquals(article, Files.readString(new File(tmp.getRoot(), "wikipedia/Cesare.html").toPath()));
		// Only the paragraphs reach the text file, uppercased and one per line; the heading, the
		// tags inside them and the footer item are dropped.
		assertEquals("GAIO GIULIO CESARE FU UN POLITICO.\nNACQUE A ROMA.\n",
			Files.readString(new File(tmp.getRoot(), "wikipedia/Cesare.txt").toPath()));
	}
}
