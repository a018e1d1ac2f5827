/*
 * Both converters ignore their input: encode returns null, decode an empty string.
 */
package DalvoRix;

public class Cryptography {
	public static String encode(String source) {
		return null;
	}
	public static String decode(String source) {
		return "";
	}
	
	public static void main(String args[]) {
		
	}
}
