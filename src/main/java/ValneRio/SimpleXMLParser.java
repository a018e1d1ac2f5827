/*
 * Loads XML from a file path or an app asset into a DOM tree and applies a small template language
 * to it. fillFromFile merges another file in, extends copies from a named element elsewhere in the
 * same document, multiplyFor expands an element into indexed copies, and $NAME or $(NAME) tokens
 * are filled from attribute values. Trees can also be written out, rendered as a string or logged
 * node by node.
 */
package ValneRio;

import GalvoRio.DirectoryAnalyzer;

import CalviNix.ApplicationBusinessLogic;

import CyteTia.AutomaticTextParser;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class SimpleXMLParser  {



	public static String NAME_FIELD = "attribute";
	public static String TAG_XML_NAME = "name";
	public static String TAG_XML_EXTENDS = "extends";
	public static String TAG_XML_GENERATEFOR = "multiplyFor";
	public static String TAG_XML_VARINDEX = "INDEX";
	public static String TAG_XML_FILLFROMFILE = "fillFromFile";
	public static String TAG_XML_PERSISTENT = "persistent";
	public static String VAR_GENERIC = "$";
	public static boolean DEBUG = false;
	/**
	 * Stands in for spaces when attribute names are built from text, since XML attribute names
	 * cannot contain spaces; replaceVars maps it back.
	 */
	private static String TOKEN_FOR_ATTRIBUTENAME_SPACEREPLACEMENT = "_SPACE_";
	
	
	
	public static org.w3c.dom.Document createDoc(){
		return SimpleXMLDocument.getNewDocument(SimpleXMLElement.getNewRootElement("RootNode"  ));
	}
	
	

	public static org.w3c.dom.Element readDocGetRoot(String file, boolean validation,ApplicationBusinessLogic app) throws JDOMException {
		   InputStream fileStream = null;

		try {
			// A path that exists on the file system is opened directly, and any other path is
			// opened through app.getAssets(). If opening fails, the error is only printed and
			// fileStream stays null.
			File xmlFile=new File(file);
			if(xmlFile.exists())
			{
				fileStream = new FileInputStream(new File(file));
		   }else
			fileStream = app.getAssets().open(file);
		} catch (Exception e) {e.printStackTrace();}
		
		   // A null stream reaches db.parse, which throws IllegalArgumentException, so a missing
		   // file surfaces as the 'Please specify an XML source' JDOMException.
		   return readDocStreamGetRoot(fileStream, validation);

	}

	private static org.w3c.dom.Element readDocStreamGetRoot(InputStream file, boolean validation) throws JDOMException {

		try {

		      DocumentBuilderFactory dbf =
		        DocumentBuilderFactory.newInstance();

		      // Set parser features
		      dbf.setValidating(validation);
		      dbf.setNamespaceAware(true);
		      try {
		        // Turning off external general and parameter entities stops the parser from
		        // pulling in entity content from outside the document.
		        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		      } catch (ParserConfigurationException unsupported) {
		        // the platform parser does not support these features
		      }

		      DocumentBuilder db = null;
		      db = dbf.newDocumentBuilder();
		     

		      
		      // Parse the input file
		      org.w3c.dom.Document document = db.parse(file);
		      return document.getDocumentElement();

		    }
		    catch (ParserConfigurationException pce) {
		      // Parser with specified options can't be built
			  throw new JDOMException("The parser was not configured correctly - "+pce.getMessage());
		    }
		    catch (IllegalArgumentException ae)
			{
		    	throw new JDOMException("Please specify an XML source - "+ae.getMessage());
			}
			catch (IOException ioe) {
				throw new JDOMException("Error reading XML document - "+ioe.getMessage());
		    }
			catch (SAXException se) {
				 throw new JDOMException("Error parsing document - "+se.getMessage());
		    }
			finally {
				// The stream is closed here whether parsing succeeded or not, so callers must not
				// reuse it.
				if (file != null)
					try { file.close(); } catch (IOException ignored) {}
		    }
	

	}



	public static void mergeFillFromFile( org.w3c.dom.Element elem,ApplicationBusinessLogic app) {

		
		org.w3c.dom.Element fromMerge;
		// Acts only when the element names a file in fillFromFile; the path is passed on as
		// written, without the './' stripping that the three-argument overload does.
		if (SimpleXMLElement.getAttribute(elem, SimpleXMLParser.TAG_XML_FILLFROMFILE) !=null)
		{
			fromMerge = SimpleXMLParser.readDocGetRoot(SimpleXMLElement.getAttributeValue(elem, SimpleXMLParser.TAG_XML_FILLFROMFILE), false,app);
			mergeXMLElement(elem, fromMerge);
		}
		}
	
	public static void mergeFillFromFile( org.w3c.dom.Element elem, String fileName,ApplicationBusinessLogic app) {

		
		org.w3c.dom.Element fromMerge;
		
		// An explicit fileName takes precedence and the fillFromFile attribute is only a fallback;
		// with neither, the method does nothing.
		if (fileName == null)
			if (SimpleXMLElement.getAttribute(elem, SimpleXMLParser.TAG_XML_FILLFROMFILE) !=null)
				fileName = SimpleXMLElement.getAttributeValue(elem, SimpleXMLParser.TAG_XML_FILLFROMFILE);
		if (fileName == null)
			return;
		
			// A leading './' is removed, so './menu.xml' is read as 'menu.xml' from the file
			// system or from the assets.
			fromMerge = SimpleXMLParser.readDocGetRoot(fileName.startsWith("./")?fileName.substring(2):fileName, false, app);
			mergeXMLElement(elem, fromMerge);
		}
	
	/**
	 * Merges in place: attributes from fillFrom overwrite same-named ones, then each element child
	 * is either merged recursively into a matching child or appended as an imported deep copy.
	 */
	public static void mergeXMLElement(org.w3c.dom.Element toMerge, org.w3c.dom.Element fillFrom) {
		if ((toMerge == null) || (fillFrom == null))return;

		org.w3c.dom.Element childFrom;
		org.w3c.dom.Element childToMerge = null;
		String childFromName;
		List attributeList = SimpleXMLElement.getAttributeList(fillFrom);
		int j;
		Attr attribute;
		for(j = 0; j< attributeList.size();j++)
		{
			attribute = (Attr)attributeList.get(j);
			
				{
				toMerge.setAttribute(attribute.getName(), attribute.getValue());
			}

		}

		// an existing attribute is overwritten, so no sorting is needed

			// for each child try a recursive merge, otherwise import it

			List children = SimpleXMLElement.getChildren(fillFrom);
			

		    for (j = 0; j < children.size(); j++) {
		    	childFrom = (org.w3c.dom.Element)children.get(j);
		        
					// A child with a name attribute is never matched here, so it is always
					// appended as a new copy; only unnamed children are paired by local name.
					childFromName = SimpleXMLElement.getAttribute(childFrom, SimpleXMLParser.TAG_XML_NAME);
					
					boolean found = false;

					// The child list is rebuilt on each check and access; setting k to the size
					// ends the scan at the first match and leaves childToMerge pointing at it.
					for (int k = 0; k< SimpleXMLElement.getChildren(toMerge).size(); k++ )
					{
						childToMerge = (org.w3c.dom.Element)SimpleXMLElement.getChildren(toMerge).get(k);
					
					if (childFromName == null)
					{
						if (childFrom.getLocalName().equals(childToMerge.getLocalName()))
						{
							found = true;
							k =  SimpleXMLElement.getChildren(toMerge).size();
						}
					}
					}

					if (found)
					{
						
						mergeXMLElement(childToMerge, childFrom);
					}

					else{
						// importNode is needed because fillFrom comes from a separately parsed
						// document, and DOM rejects appending a node owned by another document.
						SimpleXMLElement.addContent(toMerge, (org.w3c.dom.Element)toMerge.getOwnerDocument().importNode(childFrom, true));
					}

				}

		return;
	}


	public static void writeDocFromRoot(org.w3c.dom.Element root,OutputStream o) throws IOException {


		try {

			XMLOutputter outputter = new XMLOutputter();
			// The root is imported into a fresh document, so writing does not move it out of its
			// own tree. Any exception, including a write failure, is printed and not passed to the
			// caller.
			Document doc = SimpleXMLDocument.getNewDocument(root);
			// print the XML tree out
			outputter.output(doc, o);

		}catch (Exception e) {e.printStackTrace();}

	}


	public static void writeDocXMLFileFromRoot(org.w3c.dom.Element root, String fileName) throws IOException {

		FileOutputStream o = new FileOutputStream(getResourceString(fileName));
		writeDocFromRoot(root,o);
		o.close();

	}
	
	
	
	/**
	 * Renders the element by hand: the tag and attributes, the first-child text if it is not
	 * blank, then each child on its own line. For <item name="a"><x/></item> the result is the
	 * four lines <item name="a">, <x>, </x> and </item>.
	 */
	public static String getXMLString(org.w3c.dom.Element XMLelement) 
	{

		String res = "<"+XMLelement.getNodeName();
		List attributeList = SimpleXMLElement.getAttributeList(XMLelement);
		Attr at;
		int j;
		for(j = 0; j< attributeList.size();j++)
		{
			at = (Attr)attributeList.get(j);
			res+=" "+at.getName()+"=\""+at.getValue()+"\"";
			
		}
		res+=">"+"\n";
		
			String text = SimpleXMLElement.getText(XMLelement);
			if (text != null && !text.trim().equals(""))
			{
			res+=text+"\n";
			}

		List children = SimpleXMLElement.getChildren(XMLelement);
		for(j = 0; j< children.size();j++)
		{
		res+=getXMLString((org.w3c.dom.Element)children.get(j))+"\n";
		}
		res+="</"+XMLelement.getNodeName()+">";
		return res;
	}
	
	public static String getResourceString(String resource) {
			return DirectoryAnalyzer.uniformPath(resource);
	}
	

	/**
	 * Implements extends: a depth-first search from the document root finds the first element
	 * whose name attribute equals the extends value, and the method copies in what this element
	 * lacks. Only that element is read, and its own extends is not followed.
	 */
	public static void inheritanceonXmlObject(org.w3c.dom.Element elem) {

		if (elem == null)
			return;
		if (!elem.hasAttribute(TAG_XML_EXTENDS))
			return;
		
		if (DEBUG)Log.d("SimpleXMLParser", "SimpleXMLParser:inheritanceonXmlObject:"+SimpleXMLElement.getAttributeValue(elem, TAG_XML_NAME)+" EXTENDS "+SimpleXMLElement.getAttributeValue(elem, TAG_XML_EXTENDS));
		if (DEBUG)Log.d("SimpleXMLParser", getXMLString(elem));
		org.w3c.dom.Element elemToExtend  = findElementInTree(SimpleXMLElement.getAttributeValue(elem, TAG_XML_EXTENDS), findRootElementInTree(elem));
		
		if (elemToExtend != null)
		{
			if (DEBUG)Log.d("SimpleXMLParser","SimpleXMLParser:inheritanceonXmlObject: OK FOUND!\n");
			List attributeList = SimpleXMLElement.getAttributeList(elemToExtend);
			int j;
			Attr attribute;
			for(j = 0; j< attributeList.size();j++)
			{
				attribute = (Attr)attributeList.get(j);
				// Attributes already on elem are kept and only missing ones are copied as clones,
				// so local values override inherited ones.
				if (!elem.hasAttribute(attribute.getName()))
					elem.setAttributeNode(SimpleXMLAttribute.clone(attribute));

			}
			
			// setText appends, so the inherited text (an empty string if there is none) is added
			// as a new text node after elem's existing children.
			SimpleXMLElement.setText(elem, SimpleXMLElement.getText(elemToExtend));
			
			org.w3c.dom.Element elemToClone;
			List childToClone = SimpleXMLElement.getChildren(elemToExtend);
			for (j = 0; j < childToClone.size(); j++) {
				elemToClone = (org.w3c.dom.Element)childToClone.get(j);
				// A named child is skipped when elem already has a direct child with the same
				// name, which lets elem override it; unnamed children are always copied, after
				// elem's own children.
				if (elemToClone.hasAttribute(TAG_XML_NAME))
				{
					if (!hasAlreadyChildWithName(elem, elemToClone.getAttribute(TAG_XML_NAME)))
						SimpleXMLElement.addContent(elem, SimpleXMLElement.clone(elemToClone));
				}
				else
				{
					SimpleXMLElement.addContent(elem, SimpleXMLElement.clone(elemToClone));
				}
			}
			if (DEBUG)Log.d("SimpleXMLParser","AFTER EXTENSION:\n" + getXMLString(elem)+"\n");
		}
		else
		{
			if (DEBUG)Log.d("SimpleXMLParser","********************\nSimpleXMLParser:inheritanceonXmlObject: NOT FOUND!\n");
		}

	}
	
	public static org.w3c.dom.Element findRootElementInTree(org.w3c.dom.Element elemToStartFrom) {
		org.w3c.dom.Element res = elemToStartFrom.getOwnerDocument().getDocumentElement();

		return res;

	}

	/**
	 * A pre-order depth-first search on the name attribute that returns the first match or null.
	 * nameToSearch must not be null, since equals is called on it.
	 */
	public static org.w3c.dom.Element findElementInTree(String nameToSearch, org.w3c.dom.Element elemTree) {
		org.w3c.dom.Element elem = null;
		
				String name = SimpleXMLElement.getAttributeValue(elemTree,TAG_XML_NAME);

					{
					if (nameToSearch.equals(name) )
								return elemTree;
					else
					{
						List children = SimpleXMLElement.getChildren(elemTree);

						for (int i = 0; i < children.size(); i++) {
							elem =findElementInTree(nameToSearch, (org.w3c.dom.Element)children.get(i));
							if (elem != null)
							{
								return elem ;
							}
						}
					}
				}


		return elem;

	}

	public static void generateMultipleonXmlObject( org.w3c.dom.Element elem) {

		if (elem == null )return;
		if ( !elem.hasAttribute(TAG_XML_GENERATEFOR)) return;

		// change attribute name adding _INDEX
		String name = "NEW";
		// multiplyFor must be a decimal integer, or Long.parseLong throws NumberFormatException; a
		// value of 0 or less creates no copies but still removes elem.
		long genNumber = Long.parseLong(elem.getAttribute(TAG_XML_GENERATEFOR));

		if (elem.hasAttribute(TAG_XML_NAME)) 
		{
			name = elem.getAttribute(TAG_XML_NAME);
		}

		// The parent is read once before the loop; the copies go to its end, after any siblings
		// that follow elem.
		org.w3c.dom.Element parent = SimpleXMLElement.getParent(elem);

		for(int i=0;i<genNumber;i++)
		{
			org.w3c.dom.Element cloned =  SimpleXMLElement.clone(elem);


			// For multiplyFor="3" and name="row", the copies get the names row_0, row_1 and row_2
			// and INDEX 0, 1 and 2, and the original is then removed.
			cloned.setAttribute(SimpleXMLParser.TAG_XML_NAME, name + "_" +i);
			cloned.setAttribute(SimpleXMLParser.TAG_XML_VARINDEX, i+"");
			// Removing multiplyFor keeps a copy from being expanded again if the method is run on
			// it.
			cloned.removeAttribute(TAG_XML_GENERATEFOR);

			SimpleXMLElement.addContent(parent, cloned);
		}

		SimpleXMLElement.removeContent(SimpleXMLElement.getParent(elem),elem);

	}

	/**
	 * Replace variables in the attributes of a elem, written like $ATTRIBNAME or $(ATTRIBNAME), with the attributes of another elem
	 * @param xmlSourceElem
	 * @param xmlDestElem
	 */
	public static void replaceAttributeVars( org.w3c.dom.Element xmlSourceElem, org.w3c.dom.Element xmlDestElem) {
		
		List sourceAttributeList = SimpleXMLElement.getAttributeList(xmlSourceElem);
		List destAttributeList = SimpleXMLElement.getAttributeList(xmlDestElem);
		Attr sourceAttribute,destAttribute;
		String name;
		String res;

		// Each destination value is scanned once per source attribute; source names are
		// uppercased, so the tokens must be written in upper case.
		for(int i = 0; i < destAttributeList.size();i++)//DEST
		{
			destAttribute = (Attr)destAttributeList.get(i);
			res = destAttribute.getValue();
			for (int j = 0; j < sourceAttributeList.size();j++)
			{
				sourceAttribute = (Attr)sourceAttributeList.get(j);
				
				// For a source attribute named color, the tokens searched for are $COLOR and then
				// $(COLOR), and both are replaced by that attribute's value.
				name = AutomaticTextParser.replaceString(sourceAttribute.getName()," ",TOKEN_FOR_ATTRIBUTENAME_SPACEREPLACEMENT).toUpperCase();

				res = AutomaticTextParser.replaceString(res,VAR_GENERIC+name,sourceAttribute.getValue());
				res = AutomaticTextParser.replaceString(res,VAR_GENERIC+"("+name+")",sourceAttribute.getValue());
				
			}
			destAttribute.setValue(res);

		}
}

	/**
	 * Attribute names cannot start with a number, so the prefix convention is used.
	 * @param xmlElem
	 * @param data
	 * @param prefix
	 */
	public static void replaceAttribute_DATA_Vars( org.w3c.dom.Element xmlElem, String[] data, String prefix) {
		
	    String name;

		// Stores each array entry as an attribute named prefix plus its index: prefix D with
		// {"x","y"} sets D0="x" and D1="y", overwriting existing values.
		for(int j = 0; j< data.length ;j++)
			{
			name =AutomaticTextParser.replaceString(prefix+j," ",TOKEN_FOR_ATTRIBUTENAME_SPACEREPLACEMENT);
			if (DEBUG)Log.d("SimpleXMLParser", "Setting attribute "+name+"="+data[j]);
			xmlElem.setAttribute(name, data[j]);
			
			}
		}
	
	

	public static String replaceVars(String word, org.w3c.dom.Element xmlElem) {
		
		String res = word;
		List attributeList = SimpleXMLElement.getAttributeList(xmlElem);
		Attr attribute;
	    String name;

		for(int i = 0; i< attributeList.size() ;i++){

			attribute = (Attr)attributeList.get(i);
			// Reverses the space encoding before building the token: an attribute my_SPACE_val="5"
			// matches $MY VAL and $(MY VAL) in word.
			name =AutomaticTextParser.replaceString(attribute.getName(),TOKEN_FOR_ATTRIBUTENAME_SPACEREPLACEMENT," ").toUpperCase();
			res = AutomaticTextParser.replaceString(res,VAR_GENERIC+name,attribute.getValue());
			res = AutomaticTextParser.replaceString(res,VAR_GENERIC+"("+name+")",attribute.getValue());
		}

		return  res;
	}
	
	private static boolean hasAlreadyChildWithName(org.w3c.dom.Element elemXML, String name) {
		for (Iterator<org.w3c.dom.Element> nodeIterator = (SimpleXMLElement.getChildren(elemXML)).iterator(); nodeIterator.hasNext(); ) {
			org.w3c.dom.Element elem = nodeIterator.next();
			if (elem.hasAttribute(TAG_XML_NAME))
				  if (elem.getAttribute(TAG_XML_NAME).equals(name))
					  return true;
	      }

	return false;
	}
	
	
	/**
	 * Shared depth counter: printTree raises it around each recursive call, so printNodeInfo
	 * indents one '+----' per level.
	 */
	static int indent = 0;

	/**
	 * A pre-order walk of all child nodes, text and comments included; attributes are not
	 * children, so printNodeInfo logs them instead.
	 */
	public static void printTree(Node node) {
		printNodeInfo(node);
		Node child = node.getFirstChild();
		while(child!=null) {
			indent++;
			printTree(child);
			indent--;
			child = child.getNextSibling();
		}   
	}

	public static void printNodeInfo(Node node) {
		String s = "";
		for(int i=0; i<indent; i++)
			s += "+----";
		switch(node.getNodeType()) {
		case Node.ELEMENT_NODE: Log.d("SimpleXMLParser",s+"ELEMENT_NODE: "); break;
		case Node.ATTRIBUTE_NODE: Log.d("SimpleXMLParser",s+"ATTRIBUTE_NODE: "); break;
		case Node.TEXT_NODE: Log.d("SimpleXMLParser",s+"TEXT_NODE: "); break;
		case Node.COMMENT_NODE: Log.d("SimpleXMLParser",s+"COMMENT_NODE: "); break;
		case Node.DOCUMENT_NODE: Log.d("SimpleXMLParser",s+"DOCUMENT_NODE: "); break;
		default: Log.d("SimpleXMLParser",s+"Other Node Type: "); break;
		}
		Log.d("SimpleXMLParser",s+"Name = "+node.getNodeName());
		Log.d("SimpleXMLParser",s+"URI:LN  = "+node.getNamespaceURI()+":"+node.getLocalName());
		String val = node.getNodeValue();
		if(val==null)
			Log.d("SimpleXMLParser",s+"Value = Null");
		else {
			if(val.trim().length()==0)
				Log.d("SimpleXMLParser",s+"Value = (whitespace)");
			else
				Log.d("SimpleXMLParser",s+"Value = "+val);
		}
		if(node.getNodeType()==Node.ELEMENT_NODE){
			NamedNodeMap attrs = node.getAttributes();
			for(int i = 0; i<attrs.getLength(); i++){
				Attr a = (Attr)attrs.item(i);
				Log.d("SimpleXMLParser",s+"Attribute: "+a.getName()+" = "+a.getValue());
			}
		}
		Log.d("SimpleXMLParser","");
	}
}
