/*
 * Builds a document whose Unit element carries XML special characters in an attribute and in its
 * text plus a child, writes it to a file, reads it back and compares the serialised strings, then
 * writes the read root to a stream and expects the file's exact text. A second test checks
 * SimpleXMLcharMapping.map.
 */
package ValneRio;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class SimpleXMLParserTest {
	@Rule public TemporaryFolder tmp=new TemporaryFolder();

	@Test public void writtenDocumentReadsBackTheSame() throws Exception {
		Element root=SimpleXMLParser.createDoc().getDocumentElement();
		Element unit=root.getOwnerDocument().createElement("Unit");
		// "&", "<" and ">" must be escaped on write and come back unchanged on read.
		unit.setAttribute("name","A & <B>");
		SimpleXMLElement.setText(unit,"x;1,2 \"q\"");
		SimpleXMLElement.addContent(unit,root.getOwnerDocument().createElement("Child"));
		SimpleXMLElement.addContent(root,unit);
		String file=new File(tmp.getRoot(),"doc.xml").getPath();
		SimpleXMLParser.writeDocXMLFileFromRoot(root,file);
		Element read=SimpleXMLParser.readDocGetRoot(file,false,null);
		assertEquals(SimpleXMLParser.getXMLString(root),SimpleXMLParser.getXMLString(read));
		// a root read back is written again whole
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		SimpleXMLParser.writeDocFromRoot(read,out);
		// Both sides are decoded as UTF-8, so the stream must reproduce the file exactly,
		// declaration included.
		assertEquals(new String(Files.readAllBytes(new File(file).toPath()),"UTF-8"),out.toString("UTF-8"));
	}

	@Test public void charMappingGivesEachEntityItsOwnCharacter() {
		Set<String> texts=new HashSet<>();
		// Each row pairs a character in column 0 with its entity in column 1; the set size check
		// fails if any character appears in two rows.
		for (String[] row : SimpleXMLcharMapping.map) {
			texts.add(row[0]);
			// Spot check of one entity against its character.
			if (row[1].equals("&eacute;")) assertEquals("\u00e9", row[0]);
		}
		assertEquals(SimpleXMLcharMapping.map.length, texts.size());
	}
}
