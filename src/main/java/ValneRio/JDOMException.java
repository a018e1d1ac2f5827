/*
 * Wraps XML failures as a DOMException with code 0, using a default message when none is given.
 */
package ValneRio;

import org.w3c.dom.DOMException;

public class JDOMException extends DOMException {
	private static String DEFAULTMSG = "Unknown xml exception";
	private static short  DEFAULTCODE = 0;
	public JDOMException() {
		super(DEFAULTCODE, DEFAULTMSG);
		
	}

	public JDOMException(String st) {
		super(DEFAULTCODE, st);
		
	}
	
}
