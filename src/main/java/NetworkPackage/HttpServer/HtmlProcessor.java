/*
 * Expands page templates: lines outside marker comments are copied to the output, and the lines
 * between a "<!-- START BUILD" line and a "<!-- END BUILD" line are gathered into a block that is
 * emitted according to the header taken from the start line. When the block closes, the header is
 * split on ':' into type, source, filters and order. An XML block is repeated once per kept row of
 * an XML file in the data directory, with !N replaced by that row's column N. An INPUTDATA block
 * is emitted once. Both block types substitute !udN from the user data and !upN from the URL
 * parameters.
 */
package NetworkPackage.HttpServer;

import CyteTia.AutomaticTextParser;

import ValneRio.SimpleXMLElement;
import ValneRio.SimpleXMLParser;

import java.io.File;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * class to process html page
 */
public class HtmlProcessor {
	/**
	 * url encoded sequences and their symbols
	 */
	private static String[][] urlEncodedChars={
		{"%3A",":"},
		{"%3F","?"},
        {"%26","&"},
        {"%20"," "}
	};
	
 
	/**
	 * HTML change html tag with their symbol
	 * 
	 * @param htmlValue : String
	 * 
	 * @return String
	 */
	public static String filterDataContent(String htmlValue){
		// Decodes only the four sequences in urlEncodedChars, one pass each; any other %XX
		// sequence is left as it is.
		String res=htmlValue;
		for (int i = 0; i < urlEncodedChars.length; i++) {
			res=AutomaticTextParser.replaceString(res,urlEncodedChars[i][0],urlEncodedChars[i][1]);
		}
		return res;
	}
	
	/**
	 * 
	 * @param fileToSend File
	 * @param urlParmsValue String
	 * @param userData String[]
	 * @return byte[]
     * @throws Exception
	 */
	public static byte[] processFileToSend(File fileToSend,String urlParmsValue,String[] userData) throws Exception{
		String[] httpPage=AutomaticTextParser.fillFromFile(fileToSend);
		String res="";

		// parm to substitute
		String[][] urlParms=null;
		boolean startBlock=false;
		String blockString=null;
		String blockHeader=null;
		
		// if parms
		if (urlParmsValue!=null){
			System.out.println("urlParmsValue="+urlParmsValue);
			// URL parameters are kept by position, not by name, so !up0 later means the value of
			// the first pair; a pair without '=' becomes a name with an empty value.
			String[] tempParmValue=AutomaticTextParser.split(urlParmsValue,"&");
			urlParms=new String[tempParmValue.length][2];
			int index;
			for (int i=0;i<urlParms.length;i++){
				System.out.println("tempParmValue[i]="+tempParmValue[i]);
				index=tempParmValue[i].indexOf('=');
				urlParms[i][0]=index==-1?tempParmValue[i]:tempParmValue[i].substring(0,index);
				urlParms[i][1]=index==-1?"":tempParmValue[i].substring(index+1);
			}
		}
		
		for (int i=0;i<httpPage.length;i++){
			if (httpPage[i].indexOf("<!-- START BUILD")!=-1){
				startBlock=true;
				blockString="";
				// The header runs from the first ':' to the last space, so "<!-- START
				// BUILD:XML:items.xml:2=red:1 -->" gives "XML:items.xml:2=red:1".
				blockHeader=httpPage[i].substring(httpPage[i].indexOf(':')+1,httpPage[i].lastIndexOf(' '));

				// userData
				for (int k=userData.length-1;k>=0;k--){
					blockHeader=AutomaticTextParser.replaceString(blockHeader,"!ud"+k,userData[k]);
				}
				// urlParms
				if (urlParms!=null){
					for (int k=urlParms.length-1;k>=0;k--){
						// The values are put into the header without escaping, unlike the block
						// body below.
						blockHeader=AutomaticTextParser.replaceString(blockHeader,"!up"+k,urlParms[k][1]);
					}
				}
				
			}else{
				if (httpPage[i].indexOf("<!-- END BUILD")!=-1){
					startBlock=false;
					// parse blockHeader to find type:source[:filters][:order]
					String[] blockHeaderTokens=AutomaticTextParser.splitAlsoBlankToken(blockHeader,":");
					
					System.out.println("blockHeader="+blockHeader);
					if (blockHeaderTokens[0].equals("XML")){
						String[][] xmlFilterParms=null;
						String[] tempParmValue;
						String[][] data;
						// "2=red,0=x" becomes {{"2","red"},{"0","x"}}, and each pair means that
						// column 2 must equal "red" and column 0 must equal "x".
						if ((blockHeaderTokens.length>2) && (!blockHeaderTokens[2].equals("")) && (blockHeaderTokens[2].indexOf('=')!=-1)){
							System.out.println("blockHeaderTokens[2]="+blockHeaderTokens[2]);
							tempParmValue=AutomaticTextParser.split(blockHeaderTokens[2],",");
							xmlFilterParms=new String[tempParmValue.length][2];
							int index;
							for (int j=0;j<xmlFilterParms.length;j++){
								System.out.println("tempParmValue[j]="+tempParmValue[j]);
								index=tempParmValue[j].indexOf('=');
								xmlFilterParms[j][0]=tempParmValue[j].substring(0,index);
								xmlFilterParms[j][1]=tempParmValue[j].substring(index+1);
							}
						}		
						if ((blockHeaderTokens.length>2) && (!blockHeaderTokens[2].equals("")) && (blockHeaderTokens[2].indexOf('=')==-1)){
							System.out.println("WARNING:"+blockHeaderTokens[2]+" is not a valid filter, it does not contain = ");
						}
						
						// Order columns are used in the order they are given; one non-numeric
						// entry clears orderBy and ends the loop, so the rows stay unsorted.
						int[] orderBy=null;
						if ((blockHeaderTokens.length>3) && (!blockHeaderTokens[3].equals(""))){
							System.out.println("blockHeaderTokens[3]="+blockHeaderTokens[3]);
							tempParmValue=AutomaticTextParser.split(blockHeaderTokens[3],",");
							 orderBy=new int[tempParmValue.length];
							for (int j=0;j<tempParmValue.length;j++){
								System.out.println("tempParmValue[j]="+tempParmValue[j]);
								try{
									orderBy[j]=Integer.parseInt(tempParmValue[j]);
								}catch (Exception e){
									orderBy=null;
									System.out.println("WARNING:"+tempParmValue[j]+" is not a number for orderBy");
									j=tempParmValue.length;
								}
							}
						}
					
						// userData
						for (int k=userData.length-1;k>=0;k--){
							blockString=AutomaticTextParser.replaceString(blockString,"!ud"+k,userData[k]);
						}
						// urlParms
						if (urlParms!=null){
							for (int k=urlParms.length-1;k>=0;k--){
								blockString=AutomaticTextParser.replaceString(blockString,"!up"+k,escapeHtml(urlParms[k][1]));
							}
						}
						// rows of the XML file source names in the data dir (<row attribute0=.. attribute1=../>), kept when column N equals the value of each N=value filter, sorted by the order columns
						data=null;
						// The file is read only if it is a regular file whose resolved path lies
						// under the data directory; otherwise data stays null and the block emits
						// nothing.
						File xmlFile=new File(HttpServer.dataDir+File.separator+blockHeaderTokens[1]);
						if (xmlFile.isFile() && HttpServer.isInsideFolder(HttpServer.dataDir, xmlFile)){
							List rows=SimpleXMLElement.getChildren(SimpleXMLParser.readDocGetRoot(xmlFile.getPath(),false,null));
							Vector<String[]> keptRows=new Vector<String[]>();
							for (int j=0;j<rows.size();j++){
								Element elem=(Element)rows.get(j);
								String[] row=new String[elem.getAttributes().getLength()];
								for (int k=0;k<row.length;k++){
									row[k]=elem.getAttribute(SimpleXMLParser.NAME_FIELD+k);
								}
								boolean keep=true;
								for (int k=0;xmlFilterParms!=null && k<xmlFilterParms.length;k++){
									// All filters must match; the column index is parsed from the
									// filter name on every row.
									keep=keep && xmlFilterParms[k][1].equals(row[Integer.parseInt(xmlFilterParms[k][0])]);
								}
								if (keep) keptRows.add(row);
							}
							final int[] order=orderBy;
							// Rows are compared as strings column by column, with later columns
							// used only on ties, so with order "1,0" column 1 decides first; "10"
							// sorts before "9".
							if (order!=null) keptRows.sort((a,b)->{int c=0;for (int k=0;c==0 && k<order.length;k++) c=a[order[k]].compareTo(b[order[k]]);return c;});
							data=keptRows.toArray(new String[0][]);
						}
						String tempBlockString;
						if (data!=null){
							for (int j=0;j<data.length;j++){
								tempBlockString=blockString;
								// This counts downward for the same reason as the !udN loop, so
								// !10 is replaced before !1.
								for (int k=data[j].length-1;k>=0;k--){
									tempBlockString=AutomaticTextParser.replaceString(tempBlockString,"!"+k,escapeHtml(data[j][k]));
								}
								res+=tempBlockString;
							}
						}
					}else{
						if (blockHeaderTokens[0].equals("INPUTDATA")){
							
							// Only the two header types XML and INPUTDATA produce output; a block
							// with any other type is dropped.
							String tempBlockString=blockString;
							for (int k=userData.length-1;k>=0;k--){
								tempBlockString=AutomaticTextParser.replaceString(tempBlockString,"!ud"+k,userData[k]);
							}
							res+=tempBlockString;
						}
					}
				}else{
					// The START and END marker lines themselves never reach the output.
					if (startBlock){
						blockString+=httpPage[i]+"\n";
					}else{
						res+=httpPage[i]+"\n";
					}
				}
			}
		}
		// Converts with the platform default charset.
		return res.getBytes();
	}

	private static String escapeHtml(String s){
		// '&' is escaped first so that the entities added by the later replacements are not
		// escaped again.
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&#39;");
	}
}
