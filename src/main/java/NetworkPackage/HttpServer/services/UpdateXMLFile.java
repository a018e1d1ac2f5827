/*
 * Appends one row of posted values to an XML file under HttpServer.dataDir. The parameter has the
 * form "path:name" and is split at the last colon: "sub/dir:items" maps to
 * dataDir/sub/dir/ITEMS.xml. Both the directory and the final file are checked with isInsideFolder
 * before anything is read or written.
 */
package NetworkPackage.HttpServer.services;

import NetworkPackage.HttpServer.HttpServer;

import ValneRio.SimpleXMLElement;
import ValneRio.SimpleXMLParser;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Vector;

import org.w3c.dom.Element;

public class UpdateXMLFile extends HttpService {

	@Override
	public void execute(String javaClassServiceParams, Vector httpRequest, String[][] postData) throws Exception{
		int index=javaClassServiceParams.lastIndexOf(':');
		
        //set XML name
		String xmlFileName=javaClassServiceParams.substring(index+1).toUpperCase(); 
		String xmlFilePath=HttpServer.dataDir+File.separator+javaClassServiceParams.substring(0,index);
		if (!HttpServer.isInsideFolder(HttpServer.dataDir, new File(xmlFilePath))){
			throw new IllegalArgumentException("XML file path outside data directory: "+javaClassServiceParams.substring(0,index));
		}
		
		//collect the posted values, skipping the javaClass entry
		String[][] data=(String[][]) Array.newInstance(String.class, new int[] {1, postData.length-1});
		int counter=0;
		for (int i = 0; i < postData.length; i++) {
			if (!postData[i][0].equals("javaClass")){
				data[0][counter]=postData[i][1];
				counter++;
			}
		}
		// append the row to <data dir>/<path>/<NAME>.xml (created when missing) as <row attribute0=.. attribute1=../>
		File xmlFile=new File(xmlFilePath+File.separator+xmlFileName+".xml");
		if (!HttpServer.isInsideFolder(HttpServer.dataDir, xmlFile)){
			throw new IllegalArgumentException("XML file name outside data directory: "+xmlFileName);
		}
		// An existing file is loaded and extended; otherwise a fresh document is created. Parent
		// directories are made just before writing.
		Element root=xmlFile.exists()? SimpleXMLParser.readDocGetRoot(xmlFile.getPath(), false, null): SimpleXMLParser.createDoc().getDocumentElement();
		Element row=root.getOwnerDocument().createElement("row");
		SimpleXMLParser.replaceAttribute_DATA_Vars(row, data[0], SimpleXMLParser.NAME_FIELD);
		SimpleXMLElement.addContent(root, row);
		xmlFile.getParentFile().mkdirs();
		SimpleXMLParser.writeDocXMLFileFromRoot(root, xmlFile.getPath());
	}
}
