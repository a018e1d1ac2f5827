/*
 * Serializes a DOM tree to an output stream through a default JAXP identity transformer. It takes
 * either a Document directly or a root Element, which is first turned into a new Document by
 * SimpleXMLDocument.getNewDocument.
 */
package ValneRio;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLOutputter {

	
	public void output(Element root, OutputStream out) throws IOException {
		output(SimpleXMLDocument.getNewDocument(root), out);// MAKE A NEW DOCUMENT FROM OUR ROOT ITEM
	}
	
	public void output(Document document, OutputStream out) throws IOException {
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
		} catch (TransformerException e) {
			// The TransformerException is wrapped so that callers only handle IOException.
			throw new IOException(e);
		}
	}

}
