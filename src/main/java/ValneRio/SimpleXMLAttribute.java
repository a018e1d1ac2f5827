/*
 * Static DOM helpers that read an attribute's value and deep-copy an attribute node.
 */
package ValneRio;

import org.w3c.dom.Attr;

public class SimpleXMLAttribute{ 

	public static String getValue(Attr attr) {
		return attr.getNodeValue();
	}

	public static Attr clone(Attr attr) {
		return (Attr)attr.cloneNode(true);
	}
	
}
