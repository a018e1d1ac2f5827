/*
 * Static DOM helpers for element trees: create a standalone root, find element children, read and
 * set attributes and text, and detach and deep-copy elements. Missing values come back as null or
 * as empty lists, and copies keep only element children plus the first text node.
 */
package ValneRio;

import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class SimpleXMLElement {

	protected String name = "";

	public SimpleXMLElement(String label) {
		this.setName(label);
	}



	public String getName() {
		return name;
	}

	public  void setName( String value) {
		this.name = value;
	}

	/**
	 * This creates a virgin element for you to work on.
	 */
	public static org.w3c.dom.Element getNewRootElement(String name) {
		
			org.w3c.dom.Element elem;

					try {
						// Each call builds its own empty document, so the element returned is that
						// document's root and belongs to no other tree.
						Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
						elem = (org.w3c.dom.Element) doc.appendChild(doc.createElement(name));
					} catch (ParserConfigurationException e) {
						throw new JDOMException(e.getMessage());
					}

					return elem;

	}

	public static List getChildren(Element elem) {
		return getChildren(elem, null);
	}

	/**
	 * Walks the direct children in document order and keeps only element nodes; a null name keeps
	 * all of them, otherwise the node name, prefix included, must match exactly. A null elem
	 * yields an empty list.
	 */
	public static List getChildren(Element elem, String name) {

		Vector res = new Vector();


		Node child;
		if (elem != null && elem.getFirstChild() != null)
		{


			for (  child = elem.getFirstChild(); child != null; child = child.getNextSibling())
	
			{

				if (child.getNodeType() == Node.ELEMENT_NODE )
				{
					if(name==null)
						{
						res.add(child);
						}
					
					else if(name.equals(child.getNodeName()))
						{
							res.add(child);
							}


				}
			}
		}
		return res;
	}

	


	public static Element getChild(Element elem, String name) {
		Node child;
		for ( child = elem.getFirstChild();child != null; child = child.getNextSibling())

		{
			
				if ( child.getNodeType() == Node.ELEMENT_NODE )
				{
						if(name==null)
						{
							child = (Element)child;
							return (Element)child;
						}
					
						else if(name.equals(child.getNodeName()))
						{ 
							child = (Element)child;
							return (Element)child;
						}


				}
		}
		
		return null;
	}



	public static Element getParent(Element elem) {
		// Yields null when the parent is the Document itself, so the root element counts as having
		// no parent.
		return elem.getParentNode() instanceof Element ? (Element)elem.getParentNode() : null;
	}



	public static void setAttribute(Element elem, Attr at) {
		elem.setAttributeNode(at);
	}

	public static String getAttribute(Element elem, String name) {
		// DOM getAttribute returns an empty string for a missing attribute; the hasAttribute check
		// turns that into null so callers can tell absent from empty.
		return elem.hasAttribute(name)? elem.getAttribute(name): null;
	}
	
	public static String getAttributeValue(Element elem, String name) {
		return elem.hasAttribute(name)? elem.getAttribute(name).toString(): null;
	}



	public static List getAttributeList(Element elem) {
		Vector res = new Vector();
		Attr at;
		NamedNodeMap attrs;
		if (elem.getNodeType() == Node.ELEMENT_NODE  )
			{

			attrs = elem.getAttributes();
		    for (int i = 0; i < attrs.getLength(); i++) {
		    	at = (Attr)attrs.item(i);
		        res.add(at);
		      }

			return res;
			}
			else
		return res;
	}


	public static void addContent(Element elem, Element content) {
		elem.appendChild(content);
	}
	
	public static void removeContent(Element elem, Element content) {
		elem.removeChild(content);
	}
	
	public static void detach(Element elem) {
		Element par = getParent(elem);
		if (par != null)
			{
			par.removeChild(elem);
			}
	}


	public static Document getDocument(Element elem) {
		return  elem.getOwnerDocument();
	}

	public static String getText(Element elem) {
		String res = null; 
		// Only the first child is read; an element there has a null value, so the method then
		// returns an empty string instead of null.
		Node txtChild = elem.getFirstChild();
		if (txtChild  != null )
			{
			res = txtChild.getNodeValue();
			}
		
		if (res == null)
			res = "";

		return res;
	}

	public static void setText(Element elem, String txt) {
		Text text;
			
			// Appends a new text node after the existing children rather than replacing the
			// current text.
			text= elem.getOwnerDocument().createTextNode(txt);
			elem.appendChild(text);
	}

	public static Element clone(Element elem) {
		// cloneNode(false) copies the tag and its attributes but no children; the text and element
		// children are added back below.
		Element res = (Element) elem.cloneNode(false);

		// Text is copied only when the first child is a text node, and it goes in before the
		// cloned children, matching getText's first-child rule.
		String text = elem.getFirstChild() instanceof Text ? SimpleXMLElement.getText(elem) : null;
		if (text!= null)
			{
			setText(res, text);
			}
		List childToClone = getChildren(elem);
		Element clonedChild;
		for (int j = 0; j < childToClone.size(); j++) {
			clonedChild = clone((Element)childToClone.get(j));
			addContent(res, clonedChild);
		}

		return  res;
	}

	public static String getName(Element elem) {
		String name = getAttributeValue(elem, SimpleXMLParser.TAG_XML_NAME);
		if (name == null)
			name = elem.getNodeName();
		return name;
	}

}
