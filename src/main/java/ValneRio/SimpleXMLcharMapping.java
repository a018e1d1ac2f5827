/*
 * Builds, once when the class is first initialized, a fixed lookup table that pairs literal text
 * with XML/HTML named entity references. Column 0 of each row is the text and column 1 the entity.
 * The first rows cover space and the four markup characters, and the rest cover Latin-1 symbols
 * and accented letters. The class has no methods, so callers read the public static array
 * directly.
 */
package ValneRio;

public class SimpleXMLcharMapping {
	/**
	 * One static instance is shared by every reader, and each row is a two-element {text, entity}
	 * pair.
	 */
	public static String[][] map;
	static {
		// The 100 rows exactly match the entries below, so i ends at 100. Adding a row without
		// enlarging the array throws ArrayIndexOutOfBoundsException during class initialization,
		// which surfaces as ExceptionInInitializerError. Removing a row leaves a trailing null row
		// that readers would have to skip.
		map = new String[100][2];
		// i is the next free row: each map[i++] assignment writes row i and then advances it, so
		// the rows stay in the order listed here.
		int i = 0;
		// Rows 0 to 4 hold space, double quote, ampersand, less-than and greater-than, and row 5
		// onward holds the Latin-1 characters.
		map[i++]= new String[]{" ", "&nbsp;"}; //space
		map[i++]= new String[]{"\"" , "&quot;" };
		map[i++]= new String[]{"&", "&amp;"};
		map[i++]= new String[]{"<", "&lt;"};
		// Every text value in the table, this one included, is exactly one char long, and no text
		// value or entity appears in more than one row.
		map[i++]= new String[]{">" , "&gt;" };
		
		// Every text column is the character the entity names, except &nbsp; (a plain space) and
		// &shy; (an underscore).
		map[i++]= new String[]{"\u00a9" , "&copy;" };
		map[i++]= new String[]{"\u00ae" , "&reg;" };
		map[i++]= new String[]{"\u00b4" , "&acute;" };
		map[i++]= new String[]{"\u00ab" , "&laquo;" };
		map[i++]= new String[]{"\u00bb" , "&raquo;" };
		map[i++]= new String[]{"\u00a1" , "&iexcl;" };
		map[i++]= new String[]{"\u00bf" , "&iquest;" };
		map[i++]= new String[]{"\u00c0" , "&Agrave;" };
		map[i++]= new String[]{"\u00e0" , "&agrave;" };
		map[i++]= new String[]{"\u00c1" , "&Aacute;" };
		map[i++]= new String[]{"\u00e1" , "&aacute;" };
		map[i++]= new String[]{"\u00c2" , "&Acirc;" };
		map[i++]= new String[]{"\u00e2" , "&acirc;" };
		map[i++]= new String[]{"\u00c3" , "&Atilde;" };
		map[i++]= new String[]{"\u00e3" , "&atilde;" };
		map[i++]= new String[]{"\u00c4" , "&Auml;" };
		map[i++]= new String[]{"\u00e4" , "&auml;" };
		map[i++]= new String[]{"\u00c5" , "&Aring;" };
		map[i++]= new String[]{"\u00e5" , "&aring;" };
		map[i++]= new String[]{"\u00c6" , "&AElig;" };
		map[i++]= new String[]{"\u00e6" , "&aelig;" };
		map[i++]= new String[]{"\u00c7" , "&Ccedil;" };
		map[i++]= new String[]{"\u00e7" , "&ccedil;" };
		map[i++]= new String[]{"\u00d0" , "&ETH;" };
		map[i++]= new String[]{"\u00f0" , "&eth;" };
		map[i++]= new String[]{"\u00c8" , "&Egrave;" };
		map[i++]= new String[]{"\u00e8" , "&egrave;" };
		map[i++]= new String[]{"\u00c9" , "&Eacute;" };
		map[i++]= new String[]{"\u00e9" , "&eacute;" };
		map[i++]= new String[]{"\u00ca" , "&Ecirc;" };
		map[i++]= new String[]{"\u00ea" , "&ecirc;" };
		map[i++]= new String[]{"\u00cb" , "&Euml;" };
		map[i++]= new String[]{"\u00eb" , "&euml;" };
		map[i++]= new String[]{"\u00cc" , "&Igrave;" };
		map[i++]= new String[]{"\u00ec" , "&igrave;" };
		map[i++]= new String[]{"\u00cd" , "&Iacute;" };
		map[i++]= new String[]{"\u00ed" , "&iacute;" };
		map[i++]= new String[]{"\u00ce" , "&Icirc;" };
		map[i++]= new String[]{"\u00ee" , "&icirc;" };
		map[i++]= new String[]{"\u00cf" , "&Iuml;" };
		map[i++]= new String[]{"\u00ef" , "&iuml;" };
		map[i++]= new String[]{"\u00d1" , "&Ntilde;" };
		map[i++]= new String[]{"\u00f1" , "&ntilde;" };
		map[i++]= new String[]{"\u00d2" , "&Ograve;" };
		map[i++]= new String[]{"\u00f2" , "&ograve;" };
		map[i++]= new String[]{"\u00d3" , "&Oacute;" };
		map[i++]= new String[]{"\u00f3" , "&oacute;" };
		map[i++]= new String[]{"\u00d4" , "&Ocirc;" };
		map[i++]= new String[]{"\u00f4" , "&ocirc;" };
		map[i++]= new String[]{"\u00d5" , "&Otilde;" };
		map[i++]= new String[]{"\u00f5" , "&otilde;" };
		map[i++]= new String[]{"\u00d6" , "&Ouml;" };
		map[i++]= new String[]{"\u00f6" , "&ouml;" };
		map[i++]= new String[]{"\u00d8" , "&Oslash;" };
		map[i++]= new String[]{"\u00f8" , "&oslash;" };
		map[i++]= new String[]{"\u00d9" , "&Ugrave;" };
		map[i++]= new String[]{"\u00f9" , "&ugrave;" };
		map[i++]= new String[]{"\u00da" , "&Uacute;" };
		map[i++]= new String[]{"\u00fa" , "&uacute;" };
		map[i++]= new String[]{"\u00db" , "&Ucirc;" };
		map[i++]= new String[]{"\u00fb" , "&ucirc;" };
		map[i++]= new String[]{"\u00dc" , "&Uuml;" };
		map[i++]= new String[]{"\u00fc" , "&uuml;" };
		map[i++]= new String[]{"\u00dd" , "&Yacute;" };
		map[i++]= new String[]{"\u00fd" , "&yacute;" };
		map[i++]= new String[]{"\u00ff" , "&yuml;" };
		map[i++]= new String[]{"\u00de" , "&THORN;" };
		map[i++]= new String[]{"\u00fe" , "&thorn;" };
		map[i++]= new String[]{"\u00df" , "&szlig;" };
		map[i++]= new String[]{"\u00a7" , "&sect;" };
		map[i++]= new String[]{"\u00b6" , "&para;" };
		map[i++]= new String[]{"\u00b5" , "&micro;" };
		map[i++]= new String[]{"\u00a6" , "&brvbar;" };
		map[i++]= new String[]{"\u00b1" , "&plusmn;" };
		map[i++]= new String[]{"\u00b7" , "&middot;" };
		map[i++]= new String[]{"\u00a8" , "&uml;" };
		map[i++]= new String[]{"\u00b8" , "&cedil;" };
		map[i++]= new String[]{"\u00aa" , "&ordf;" };
		map[i++]= new String[]{"\u00ba" , "&ordm;" };
		map[i++]= new String[]{"\u00ac" , "&not;" };
		map[i++]= new String[]{"_" , "&shy;" };
		map[i++]= new String[]{"\u00af" , "&macr;" };
		map[i++]= new String[]{"\u00b0" , "&deg;" };
		map[i++]= new String[]{"\u00b9" , "&sup1;" };
		map[i++]= new String[]{"\u00b2" , "&sup2;" };
		map[i++]= new String[]{"\u00b3" , "&sup3;" };
		map[i++]= new String[]{"\u00bc" , "&frac14;" };
		map[i++]= new String[]{"\u00bd" , "&frac12;" };
		map[i++]= new String[]{"\u00be" , "&frac34;" };
		map[i++]= new String[]{"\u00d7" , "&times;" };
		map[i++]= new String[]{"\u00f7" , "&divide;" };
		map[i++]= new String[]{"\u00a2" , "&cent;" };
		map[i++]= new String[]{"\u00a3" , "&pound;" };
		map[i++]= new String[]{"\u00a4" , "&curren;" };
		// This is row 99, the last slot, so after it i equals map.length and no row is left null.
		map[i++]= new String[]{"\u00a5" , "&yen;" };
	}

}
