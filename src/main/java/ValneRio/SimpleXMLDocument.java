/*
 * Static helpers that build a new DOM document around an element and read or replace a document's
 * root element.
 */
package ValneRio;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SimpleXMLDocument {

	public static Document getNewDocument(Element root) {
		DocumentBuilderFactory dbf =
				DocumentBuilderFactory.newInstance();
		Document doc = null;
		DocumentBuilder db;
		try {
			db = dbf.newDocumentBuilder();
			doc = db.newDocument();
			// importNode deep-copies root into the new document and leaves the source tree
			// unchanged; on configuration failure null is returned.
			doc.appendChild(doc.importNode(root, true));
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}

		return doc;
	}

	public static void setRootElement(Document doc, Element root) {
		doc.replaceChild(root, doc.getDocumentElement());
	}

	public static Element getRootElement(org.w3c.dom.Document doc) {
		return doc.getDocumentElement();
	}
}
