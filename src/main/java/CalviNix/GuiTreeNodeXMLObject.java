/*
 * Wraps either a DOM element of a GUI tree or any stored GUI object, and the static lookup table
 * uses it to keep objects by id. The name, icon and status values are read from or written to
 * attributes on the element, and toString joins the name and status for display.
 */
package CalviNix;

import ValneRio.SimpleXMLElement;

import java.util.List;

import org.w3c.dom.Element;

public class GuiTreeNodeXMLObject 
{		
	public static String XMLTAG_NAME = "name";
	public static String XMLTAG_STATUS = "status";
	public static String XMLTAG_ICON = "icon";
	
	private Element xmlElem=null;
	private Object objectElem=null;
	
	public GuiTreeNodeXMLObject() 
	{
		
	}
	
	public GuiTreeNodeXMLObject(Element xmlElem) 
	{
		this.xmlElem=xmlElem;
	}
	
	
	public List getChildren()
	{
		return SimpleXMLElement.getChildren(this.xmlElem);
	}
	
	public Element getElement()
	{
		return xmlElem;
	}
	
	public String getName()
	{
		// The DOM getAttribute call returns an empty string, not null, when the name attribute is
		// absent.
		return this.xmlElem.getAttribute(GuiTreeNodeXMLObject.XMLTAG_NAME);
	}
	
	public String getIcon()
	{
		// Returns null when there is no icon attribute, so callers can tell a missing icon from an
		// empty one.
		return xmlElem.hasAttribute(GuiTreeNodeXMLObject.XMLTAG_ICON)==true?xmlElem.getAttribute(GuiTreeNodeXMLObject.XMLTAG_ICON) :null;
	}
	
	
	public void setStatus(String value)
	{
		setStatus(this.xmlElem,value);
	}
	
	public static void setStatus(Element xmlElemToSet,String value)
	{
		xmlElemToSet.setAttribute(GuiTreeNodeXMLObject.XMLTAG_STATUS,value);
	}
	
	@Override
	public String toString()
	{
	String res=null;
		
		if (this.xmlElem!=null)
		{
			if (this.xmlElem.hasAttribute("name"))
			{						  			
				res = SimpleXMLElement.getAttributeValue(this.xmlElem,"name");
				
				if(this.xmlElem.hasAttribute("status"))
				{
					res+=(" "+SimpleXMLElement.getAttributeValue(this.xmlElem,"status"));
				}else
				{
					// A missing status is replaced by a run of spaces, so entries with and without
					// a status take up similar width.
					res+=(" "+"                                          ");
				}
			}else
			{
				res = this.xmlElem.getNodeName();
			}
			
		}
		
		// With no element the text begins with "null" and is followed by the stored object.
		return res+" objectElem "+this.objectElem;
	}

	public Object getObjectElem() {
		return objectElem;
	}

	public void setObjectElem(Object objectElem) {
		this.objectElem = objectElem;
	}

	public Element getXmlElem() {
		return xmlElem;
	}

	public void setXmlElem(Element xmlElem) {
		this.xmlElem = xmlElem;
	}
	
	
}
