/*
 * Fetches web pages through HttpSimpleClient and pulls data out of their HTML in two ways. The
 * first is a table-style extraction that cuts a page between two markers and splits it into a
 * matrix of tag-free cells. The second is a recursive crawl that walks h2 and h3 sections and
 * collects list items or paragraphs into result. The crawl keeps accessedURL, treeDeep and
 * dropItemList on the instance, so one object tracks visited pages and depth across all its
 * recursive calls. Every extracted name and cell passes through depurateFromHtmlTag.
 */
package CyteTia.extractors.HTML_DataGrabber;

import NetworkPackage.HttpServer.HttpSimpleClient;

import CyteTia.AutomaticTextParser;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * to manage ressource acquision from external web site to local (dowload capability)
 * <b>how to use it:</b><br>
 * - create new HTMLDataGrabber() object<br>
 * - read HTML page with extractFromHtml<br>
 * - extract desired Data oriented to extractFromHtml
 * <p>
 *
 */
public class HTMLDataGrabber{

	public static boolean DEBUG = false;
	public static String HTML_ERROR = HttpSimpleClient.HTML_ERROR;
	
	/**
	 * URLs already visited; the crawl checks this before fetching, so a URL listed here is not
	 * fetched again by the same instance.
	 */
	public Vector accessedURL = new Vector();
	/**
	 * treeDeep is the current crawl depth, raised before a page's sections are walked and lowered
	 * afterwards; pages are fetched only while treeDeep < treeDeepMax, so with 3 links are
	 * followed at most three levels below the start page.
	 */
	public int treeDeep = 0, treeDeepMax = 3;
	/**
	 * dropItemList holds section or item names to skip; result gains one String[6] per item: H1,
	 * H2, H3, item name, link or "", full text.
	 */
	public Vector dropItemList = new Vector(), result = new Vector();

	/**
	 * RESPONSABILITY: provide a simple client to act as data-grabber
	 */
	public String getRemotePage(String theURL){
		return HttpSimpleClient.grabPage(theURL);
	}
	
	public String getRemotePage(String theURL, String parametersToPost){
		return HttpSimpleClient.grabPage(theURL, parametersToPost);
	}

	/**
	 * RESPONSABILITY: find HTML data between lookupStart and lookupEnd, split it into rows and columns
	 * and depurate each cell from html tags
	 * @param theHTMLPage
	 * @param lookupStart
	 * @param lookupEnd
	 * @param rowTK
	 * @param colTK
	 * @param colTK_Closure
	 * @param firstColumn
	 * @return
	 */
	public String[][] extractFromHtml(String theHTMLPage, String lookupStart, String lookupEnd, String rowTK, String colTK, String colTK_Closure, int firstColumn){
		String[][] res = null;
		boolean allocateOnce;
		// Page and tokens are upper-cased so matching ignores case, which also means every
		// returned cell is upper-case.
		theHTMLPage = theHTMLPage.toUpperCase();
		lookupStart = lookupStart.toUpperCase();
		lookupEnd = lookupEnd.toUpperCase();
		rowTK = rowTK.toUpperCase();
		colTK = colTK.toUpperCase();
		colTK_Closure = colTK_Closure.toUpperCase();
		if (DEBUG) System.out.println("DEBUG extractFromHtml on page of " + theHTMLPage.length() + " chrs");
		
		// The page is cut to the text after lookupStart and before lookupEnd; when lookupEnd is
		// absent, everything after lookupStart is kept.
		int index = theHTMLPage.indexOf(lookupStart);
		if (index != -1){
			theHTMLPage = theHTMLPage.substring(index + lookupStart.length());
			index = theHTMLPage.indexOf(lookupEnd);
			if (index != -1){
				theHTMLPage = theHTMLPage.substring(0, index);
			}
			
			String[] allRows = AutomaticTextParser.splitAlsoBlankToken(theHTMLPage, rowTK);
			if (DEBUG) System.out.println("DEBUG extractFromHtml on page of " + theHTMLPage.length() + " chrs" + "\n" + "has been divided into " + allRows.length + " rows using \"" + rowTK + "\"");
			// Piece 0 is the text before the first row token and is never read, so at least two
			// pieces are needed.
			if (allRows.length > 1){
				allocateOnce = true;
				for (int rows = 1 ; rows < allRows.length ; rows++){
					if (allRows[rows].trim().length() > 0){
						String theRow_UpperCase = allRows[rows].trim(); 
						if (theRow_UpperCase.indexOf(colTK) != -1){
							if (DEBUG) System.out.println("ROW:" + rows + " " + theRow_UpperCase);
							if (allocateOnce){
								// the column count is taken from the first row containing cells
								String senseValue = "";
								// rowSize counts every piece after the first, including blank or
								// cell-less ones, which therefore stay filled with "". colSize is
								// one more than the number of colTK found in this first cell row.
								int rowSize = allRows.length - 1, colSize = AutomaticTextParser.countTokenOccurrency(theRow_UpperCase, colTK) + 1;
								int dimensions[] = new int[]{rowSize, colSize};
								res = (String[][]) Array.newInstance(String.class,dimensions);
								for (int m = 0 ; m < res.length ; m ++){
									for (int n = 0 ; n < res[m].length ; n ++){
										res[m][n] = senseValue;
									}
								}
								allocateOnce = false;
							}
							String allCols[] = AutomaticTextParser.splitAlsoBlankToken(theRow_UpperCase, colTK);
							if (DEBUG) System.out.println("The row has been divided into " + allCols.length + " cols using \"" + colTK + "\" and starting from " + firstColumn);
							for (int elem_i = firstColumn ; elem_i < allCols.length ; elem_i ++){
								if (DEBUG) System.out.println("*******************\nELEM:" + elem_i + "\n" + allCols[elem_i].trim());
									// Piece number rows maps to matrix row rows-1, and cells past
									// the column count fixed by the first cell row are dropped.
									if ((elem_i - firstColumn) < res[rows-1].length){
										// For a tag token the cell is the text between the ">"
										// ending the opening tag and the closure, e.g. piece "
										// CLASS=X>12</TD>" with "</TD>" gives "12".
										if(colTK.startsWith("<")) {
											res[rows-1][elem_i - firstColumn] = 
												depurateFromHtmlTag(AutomaticTextParser.getInnerFirstOccurence(allCols[elem_i], ">", colTK_Closure));
										}
										else if (!colTK_Closure.equals("")){
											res[rows-1][elem_i - firstColumn] = depurateFromHtmlTag(allCols[elem_i].substring(0, allCols[elem_i].indexOf(colTK_Closure)));
										}else{
											res[rows-1][elem_i - firstColumn] = depurateFromHtmlTag(allCols[elem_i]);
										}
										if (DEBUG) System.out.println("has depurated from html tags into:" + "\n" + res[rows-1][elem_i - firstColumn]
										 				+ "\n" + "*******************" + "\n");
									}
								} // for elements
						   } // if row contain cell content token
						}
					} // for rows
				// Still null here when no row piece contains colTK.
				return res;
			} // if page was splitted in more than 2 blocks using written key rowTK ex. <TR
		}
		return res;	// null when the page does not contain the searched area or has no rows
	}
	
	/**
	 * Reads a plain HTML table: rows split on "<TR", cells on "<TD" closed by "</TD>", skipping
	 * the piece before the first cell.
	 */
	public String[][] extractTableFromHtml(String theHTMLPage, String lookupStart, String lookupEnd){
		return extractFromHtml(theHTMLPage, lookupStart, lookupEnd, "<TR", "<TD", "</TD>", 1);
	}

	public void extractFromHtml(String sitePage, boolean deepSearch, String topLevelItemName){
		String level = "";
		String H1 = topLevelItemName, H2, H3 = "";
		if ((AutomaticTextParser.isInVector(sitePage, accessedURL) == -1)
				&& (treeDeep < treeDeepMax)){
			// In DEBUG mode the crawl stops fetching once more than 10 pages are recorded, only
			// noting further URLs.
			if (DEBUG && accessedURL.size() > 10){
				accessedURL.add(sitePage);
				return;
			}
				String[] pageChunks;
				// Three tabs per depth level indent the printed tree.
				for ( int i = 0 ; i < treeDeep ; i ++){
					level += "\t\t\t";
				};
				
				String page = HttpSimpleClient.grabPage(sitePage);
				// urlHome is later prefixed to href values found in list items.
				String urlHome = HttpSimpleClient.getHomeFromURL(sitePage);
				accessedURL.add(sitePage);
				treeDeep ++;
				
				String name;
			
				// The piece before the first "<h2" is processed too, usually yielding a name taken
				// from page content ahead of any section.
				pageChunks = AutomaticTextParser.splitAlsoBlankToken(page, "<h2");
				if (pageChunks.length > 0){
					for (int c = 0 ; c < pageChunks.length ; c ++){
						name = getTitleName(pageChunks[c], "h2");
						H2 = name;
						H3 = "";
						if (includeThisItemName(name)){
							System.out.println(level + "H2." + treeDeep + "-" + name);
							// LEVEL H2
							String[] lvl2_pageChunks = AutomaticTextParser.splitAlsoBlankToken(pageChunks[c], "<h3");
							// H3 PRESENT
							if (lvl2_pageChunks.length > 1){
								// Starting at 1 skips the section text before its first h3.
								for (int c2 = 1 ; c2 < lvl2_pageChunks.length ; c2 ++){
									name = getTitleName(lvl2_pageChunks[c2], "h3");
									H3 = name;
									if (includeThisItemName(name)){									
										System.out.println("\t" + level + "H3." + treeDeep + "-" + name);
										extractParagraphContent(lvl2_pageChunks[c2], urlHome, deepSearch, level, H1, H2, H3);
									}
								}
							}
							// no H3
							else{
								extractParagraphContent(pageChunks[c], urlHome, deepSearch, level, H1, H2, H3);
							}
						} // if include
					}
				}
				// Restores the depth so sibling links are judged against the same limit.
				treeDeep --;
		}
	}
	
	/**
	 * Rejects names in dropItemList and any name containing "http:".
	 */
	private boolean includeThisItemName(String name){
		return (AutomaticTextParser.isInVector(name, dropItemList) == -1)
			&& (name.indexOf("http:") == -1);
	}
	
	/**
	 * Cuts the piece at the closing tag, prefers a title attribute, keeps only the text after a
	 * colon, then strips tags; e.g. title="Category:Cities" gives "Cities". With neither closing
	 * tag nor title the name stays "UNKNOWN".
	 */
	private String getTitleName(String level, String tag_HTML){
		String name = "UNKNOWN";
		if (level.indexOf("</" + tag_HTML + ">") != -1){
			level = level.substring(0, level.indexOf("</" + tag_HTML + ">"));
			name = level;
		}
		if (level.indexOf("title=\"") != -1){
			name = AutomaticTextParser.getInnerFirstOccurence(level, "title=\"", "\"");
		}
		// keep only the part after a namespace prefix
		if (name.indexOf(":") != -1){
			name = name.substring(name.indexOf(":") + 1).trim();
		}  
		name = depurateFromHtmlTag(name);
		return name;
	}
	
	
	private void extractParagraphContent(String htmlPage, String urlHome, boolean deepSearch, String level, String H1, String H2, String H3){
		
		String[] level2 = AutomaticTextParser.splitAlsoBlankToken(htmlPage, "<li>");
		// An empty H3 is replaced by H2 so every record carries a third level.
		if (H3.equals("")) H3 = H2;

		// bulletList
		if (level2.length > 1){
			String name_2lev, link_2lev;
			String[] reslev_2 = null;
			// Each "<li>" piece after the first is one bullet; bullets with an anchor, title and
			// href are stored with a link and, when deepSearch is set, crawled with their name as
			// the new H1.
			for (int c2 = 1 ; c2 < level2.length ; c2 ++){
				// LINK
				if ((level2[c2].indexOf("<a ") != -1) && (level2[c2].indexOf("title=\"") != -1) && (level2[c2].indexOf("href=\"") != -1)){
					name_2lev = getTitleName(level2[c2], "li");
					// The href is appended to urlHome, so this works for site-relative links.
					link_2lev = urlHome + AutomaticTextParser.getInnerFirstOccurence(level2[c2], "href=\"", "\"");
					// FILTER
					if (includeThisItemName(name_2lev)){
						reslev_2 = new String[] { H1, H2, H3, name_2lev, link_2lev, name_2lev};
						result.add(reslev_2);
						System.out.println("\t\t" + level + "[*] ." + treeDeep + " " + name_2lev + " (" + link_2lev + ")");
						if (deepSearch){
							extractFromHtml(link_2lev, true, name_2lev);
						}
					}
				}
				// TEXT WITHOUT LINK
				else if (level2[c2].indexOf("</li>") != -1){
					name_2lev = getTitleName(level2[c2], "li");
					if (includeThisItemName(name_2lev)){
						reslev_2 = new String[] { H1, H2, H3, name_2lev, "", name_2lev};
						result.add(reslev_2);
						System.out.println("\t\t" + level + "[*] ." + treeDeep + " " + name_2lev + " (NO LINK)");
					}
				}
			}
		}
		// try with paragraphs
		else{
			String textContent_2lev, name_2lev;
			level2 = AutomaticTextParser.splitAlsoBlankToken(htmlPage, "<p>");
			// Unlike the list branch, piece 0 is examined here, since text before the first "<p>"
			// can still end with "</p>".
			for (int c2 = 0 ; c2 < level2.length ; c2 ++){
				textContent_2lev = level2[c2];
				if (textContent_2lev.indexOf("</p>") != -1){
					textContent_2lev = level2[c2].substring(0, level2[c2].indexOf("</p>"));
				}
				textContent_2lev = depurateFromHtmlTag(textContent_2lev);
				// Pieces that still hold a tag after cleaning, are empty, or contain "[edit]" are
				// discarded rather than stored.
				if (((textContent_2lev.indexOf("<") != -1)&&(textContent_2lev.indexOf(">") != -1))
					|| (textContent_2lev.equals(""))
					|| (textContent_2lev.indexOf("[edit]") != -1)){
					if (DEBUG){
						if (!textContent_2lev.equals(""))
							System.out.println("DISCARD: " + textContent_2lev);
					}
				}
				else{
					// The stored name is a short form built by summarizeStringContent with 30; the
					// sixth field keeps the full text.
					name_2lev = AutomaticTextParser.summarizeStringContent(textContent_2lev, 30);
					String[] reslev2 = new String[] { H1, H2, H3, name_2lev, "", textContent_2lev};	
					result.add(reslev2);
					System.out.println("\t\t" + level + "[*] ." + treeDeep + " " + name_2lev + " (TXT)");
				}
			}
		}
	}
	
	/**
	 * RESPONSABILITY: simple HTML depurator of garbage characters
	 * @param theHTML
	 * @return
	 */
	public String depurateFromHtmlTag(String theHTML){
		// Only the upper-case entity is replaced, matching the upper-cased text produced by
		// extractFromHtml.
		theHTML = AutomaticTextParser.replaceString(theHTML, "&NBSP;", " ").trim();
		// if first char is closing text charset REMOVE it (after the corrisponding opening generally)
		if (theHTML.startsWith(">") && (theHTML.length() > 1)) theHTML = theHTML.substring(1, theHTML.length()); 
		// Removes every block from "<" to ">" and trims the rest.
		theHTML = AutomaticTextParser.replaceStringBlock(theHTML, "<", ">", "").trim();
		return theHTML;
	}
	
	/**
	 * args[0] is the top-level theme, args[1] the start URL, and args[3] and args[4] an optional
	 * proxy host and port; the drop list filters common trailing article sections before crawling.
	 */
	public static void main(String[] args) {
		String mainTheme = args[0];
		String url = args[1];
		String extra = args[2];
		if (args.length > 3){
			HttpSimpleClient.setProxyConfiguration(args[3], Integer.parseInt(args[4]));
		}
		HTMLDataGrabber htmlDataGrabber = new HTMLDataGrabber();
		htmlDataGrabber.dropItemList.add("See also");
		htmlDataGrabber.dropItemList.add("References");
		htmlDataGrabber.dropItemList.add("External links");
		htmlDataGrabber.dropItemList.add("Wikipedia (en)");
		htmlDataGrabber.dropItemList.add(">Contents");
		htmlDataGrabber.extractFromHtml(url,true,mainTheme);
	}
	
}
