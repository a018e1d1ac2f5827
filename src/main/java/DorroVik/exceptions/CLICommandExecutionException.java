/*
 * A command-execution CLI exception with the localized execution-error header.
 */
package DorroVik.exceptions;

public class CLICommandExecutionException extends CLIException {

	public CLICommandExecutionException(String msg, String reason, String action) {
		super(ivMessage.getString("AWSCLI061I"), msg, reason, action);
	}
}
