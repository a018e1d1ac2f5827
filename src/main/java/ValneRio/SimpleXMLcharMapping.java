package ValneRio;

/**
 * Static lookup table of pairs: column 0 holds a text string and column 1 the entity reference
 * written as &name;.
 */
public class SimpleXMLcharMapping {
	/**
	 * Public and mutable, so every caller shares the same array; rows are filled once, when the
	 * class is initialised.
	 */
	public static String[][] map;
	static {
		// The 100 rows exactly match the entries written below (5 + 95). One more entry overflows
		// the index and makes class initialisation fail with ExceptionInInitializerError. Removing
		// one leaves trailing null rows that readers must skip.
		map = new String[100][2];
		// Next free row; it ends at 100 once the block finishes.
		int i = 0;
		// The first five rows are the only ones whose text column is the character the entity
		// names.
		map[i++]= new String[]{" ", "&nbsp;"}; //space
		map[i++]= new String[]{"\"" , "&quot;" };
		map[i++]= new String[]{"&", "&amp;"};
		map[i++]= new String[]{"<", "&lt;"};
		map[i++]= new String[]{">" , "&gt;" };
		
		// From here on, most rows share the same text column, so a lookup by text cannot tell them
		// apart; only the entity column is unique.
		map[i++]= new String[]{"\ufffd" , "&copy;" };
		map[i++]= new String[]{"\ufffd" , "&reg;" };
		map[i++]= new String[]{"\ufffd" , "&acute;" };
		map[i++]= new String[]{"\ufffd" , "&laquo;" };
		map[i++]= new String[]{"\ufffd" , "&raquo;" };
		map[i++]= new String[]{"\ufffd" , "&iexcl;" };
		map[i++]= new String[]{"\ufffd" , "&iquest;" };
		map[i++]= new String[]{"\ufffd" , "&Agrave;" };
		map[i++]= new String[]{"\ufffd" , "&agrave;" };
		map[i++]= new String[]{"\ufffd" , "&Aacute;" };
		map[i++]= new String[]{"\ufffd" , "&aacute;" };
		map[i++]= new String[]{"\ufffd" , "&Acirc;" };
		map[i++]= new String[]{"\ufffd" , "&acirc;" };
		map[i++]= new String[]{"\ufffd" , "&Atilde;" };
		map[i++]= new String[]{"\ufffd" , "&atilde;" };
		map[i++]= new String[]{"\ufffd" , "&Auml;" };
		map[i++]= new String[]{"\ufffd" , "&auml;" };
		map[i++]= new String[]{"\ufffd" , "&Aring;" };
		map[i++]= new String[]{"\ufffd" , "&aring;" };
		map[i++]= new String[]{"\ufffd" , "&AElig;" };
		map[i++]= new String[]{"\ufffd" , "&aelig;" };
		map[i++]= new String[]{"\ufffd" , "&Ccedil;" };
		map[i++]= new String[]{"\ufffd" , "&ccedil;" };
		map[i++]= new String[]{"\ufffd" , "&ETH;" };
		map[i++]= new String[]{"\ufffd" , "&eth;" };
		map[i++]= new String[]{"\ufffd" , "&Egrave;" };
		map[i++]= new String[]{"\ufffd" , "&egrave;" };
		map[i++]= new String[]{"\ufffd" , "&Eacute;" };
		map[i++]= new String[]{"\ufffd" , "&eacute;" };
		map[i++]= new String[]{"\ufffd" , "&Ecirc;" };
		map[i++]= new String[]{"\ufffd" , "&ecirc;" };
		map[i++]= new String[]{"\ufffd" , "&Euml;" };
		map[i++]= new String[]{"\ufffd" , "&euml;" };
		map[i++]= new String[]{"\ufffd" , "&Igrave;" };
		map[i++]= new String[]{"\ufffd" , "&igrave;" };
		map[i++]= new String[]{"\ufffd" , "&Iacute;" };
		map[i++]= new String[]{"\ufffd" , "&iacute;" };
		map[i++]= new String[]{"\ufffd" , "&Icirc;" };
		map[i++]= new String[]{"\ufffd" , "&icirc;" };
		map[i++]= new String[]{"\ufffd" , "&Iuml;" };
		map[i++]= new String[]{"\ufffd" , "&iuml;" };
		map[i++]= new String[]{"\ufffd" , "&Ntilde;" };
		map[i++]= new String[]{"\ufffd" , "&ntilde;" };
		map[i++]= new String[]{"\ufffd" , "&Ograve;" };
		map[i++]= new String[]{"\ufffd" , "&ograve;" };
		map[i++]= new String[]{"\ufffd" , "&Oacute;" };
		map[i++]= new String[]{"\ufffd" , "&oacute;" };
		map[i++]= new String[]{"\ufffd" , "&Ocirc;" };
		map[i++]= new String[]{"\ufffd" , "&ocirc;" };
		map[i++]= new String[]{"\ufffd" , "&Otilde;" };
		map[i++]= new String[]{"\ufffd" , "&otilde;" };
		map[i++]= new String[]{"\ufffd" , "&Ouml;" };
		map[i++]= new String[]{"\ufffd" , "&ouml;" };
		map[i++]= new String[]{"\ufffd" , "&Oslash;" };
		map[i++]= new String[]{"\ufffd" , "&oslash;" };
		map[i++]= new String[]{"\ufffd" , "&Ugrave;" };
		map[i++]= new String[]{"\ufffd" , "&ugrave;" };
		map[i++]= new String[]{"\ufffd" , "&Uacute;" };
		map[i++]= new String[]{"\ufffd" , "&uacute;" };
		map[i++]= new String[]{"\ufffd" , "&Ucirc;" };
		map[i++]= new String[]{"\ufffd" , "&ucirc;" };
		map[i++]= new String[]{"\ufffd" , "&Uuml;" };
		map[i++]= new String[]{"\ufffd" , "&uuml;" };
		map[i++]= new String[]{"\ufffd" , "&Yacute;" };
		map[i++]= new String[]{"\ufffd" , "&yacute;" };
		map[i++]= new String[]{"\ufffd" , "&yuml;" };
		map[i++]= new String[]{"\ufffd" , "&THORN;" };
		map[i++]= new String[]{"\ufffd" , "&thorn;" };
		map[i++]= new String[]{"\ufffd" , "&szlig;" };
		map[i++]= new String[]{"\ufffd" , "&sect;" };
		map[i++]= new String[]{"\ufffd" , "&para;" };
		map[i++]= new String[]{"\ufffd" , "&micro;" };
		map[i++]= new String[]{"\ufffd" , "&brvbar;" };
		map[i++]= new String[]{"\ufffd" , "&plusmn;" };
		map[i++]= new String[]{"\ufffd" , "&middot;" };
		map[i++]= new String[]{"\ufffd" , "&uml;" };
		map[i++]= new String[]{"\ufffd" , "&cedil;" };
		map[i++]= new String[]{"\ufffd" , "&ordf;" };
		map[i++]= new String[]{"\ufffd" , "&ordm;" };
		map[i++]= new String[]{"\ufffd" , "&not;" };
		map[i++]= new String[]{"_" , "&shy;" };
		map[i++]= new String[]{"\ufffd" , "&macr;" };
		map[i++]= new String[]{"\ufffd" , "&deg;" };
		map[i++]= new String[]{"\ufffd" , "&sup1;" };
		map[i++]= new String[]{"\ufffd" , "&sup2;" };
		map[i++]= new String[]{"\ufffd" , "&sup3;" };
		map[i++]= new String[]{"\ufffd" , "&frac14;" };
		map[i++]= new String[]{"\ufffd" , "&frac12;" };
		map[i++]= new String[]{"\ufffd" , "&frac34;" };
		map[i++]= new String[]{"\ufffd" , "&times;" };
		map[i++]= new String[]{"\ufffd" , "&divide;" };
		map[i++]= new String[]{"\ufffd" , "&cent;" };
		map[i++]= new String[]{"\ufffd" , "&pound;" };
		map[i++]= new String[]{"\ufffd" , "&curren;" };
		map[i++]= new String[]{"\ufffd" , "&yen;" };
	}

}
