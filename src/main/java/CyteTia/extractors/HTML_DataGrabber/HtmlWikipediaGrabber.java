package CyteTia.extractors.HTML_DataGrabber;

import CyteTia.AutomaticTextParser;

import java.io.File;

/**
 * Main target is to allow to automatical grab Articles from Wikipedia and store as HTML and/or extracting
 * the text of their paragraphs.
 */
public class HtmlWikipediaGrabber extends HTMLDataGrabber{

	public static String CACHEDIR = "./wikipedia";
	
	public HtmlWikipediaGrabber(){
		// CACHE DIR : HARDCODED : CREATE
		File CACHEDIR_F = new File(CACHEDIR);
		if (!CACHEDIR_F.exists()){
			// mkdir creates only the last directory, relative to the working directory.
			CACHEDIR_F.mkdir();
		}
	}
	
	public String extractFromHtml(String articleName, boolean enableCache, boolean storeHtml, boolean storeTxt){
		String res = "";
		String startRefMarker = "<h1 id=\"firstHeading\"", endRefMarker = "<li id=\"footer-info-lastmod\">";
		File cacheFile = new File(CACHEDIR + "/" + articleName + ".txt");
		// The cache is read only when enabled and the .txt exists; otherwise the article is
		// fetched again.
		if ((!enableCache) || (!cacheFile.exists())){
			String page = getRemotePage("http://it.wikipedia.org/wiki/" + articleName);
			if (page != null){
				if (storeHtml){
					AutomaticTextParser.writeToTextFile(CACHEDIR + "/" + articleName + ".html", page);
				}
				// Rows are lines and cells are "<p" paragraphs. Text is taken after "<p...>" up to
				// "</P>", and is returned uppercased.
				String[][] resExt = extractFromHtml(page, startRefMarker, endRefMarker, "\n", "<p", "</p>", 1);
				// null when the article markers or paragraphs are not found
				if (resExt != null){
					for (int j = 0 ; j < resExt.length ; j ++){
						for (int k = 0 ; k < resExt[j].length ; k ++){
							resExt[j][k] = resExt[j][k].trim();
							// Empty paragraphs are skipped; each remaining one ends with a
							// newline.
							if (resExt[j][k].length() > 0)
								res += resExt[j][k] + "\n";
						}
					}
				}
				// The cache fills only when storeTxt is true.
				if (storeTxt){
					AutomaticTextParser.writeToTextFile(CACHEDIR + "/" + articleName + ".txt", res);
				}
			}
			else res = null;
		}
		else{
			res = AutomaticTextParser.fillFromFileToString(cacheFile);
		}
		return res;
	}
	
	public static void main(String[] args) {
		HTMLDataGrabber.DEBUG = false;
		HtmlWikipediaGrabber htmlDataGrabber = new HtmlWikipediaGrabber();
		htmlDataGrabber.extractFromHtml("Cesare", false, true, true);
	}
	
}
