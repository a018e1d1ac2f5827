package ValneRio;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLOutputter {

	
	/**
	 * The element form first wraps root in a new document through SimpleXMLDocument.
	 */
	public void output(Element root, OutputStream out) throws IOException {
		SimpleXMLDocument.getNewDocument(root);// MAKE A NEW DOCUMENT FROM OUR ROOT ITEM
	}
	
	public void output(Document document, OutputStream out) throws IOException {
	}

}
