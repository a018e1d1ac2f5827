/*
 * A syntax-error CLI exception that stores its message again after construction.
 */
package DorroVik.exceptions;

public class CLISyntaxValidationException extends CLIException {

	public CLISyntaxValidationException(String msg, String reason, String action) {
		super(ivMessage.getString("AWSCLI060I"), msg, reason, action);
		setMsgError(msg);
	}

}
