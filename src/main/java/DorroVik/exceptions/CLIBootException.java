/*
 * A boot-failure CLI exception with the localized boot-error header.
 */
package DorroVik.exceptions;

public class CLIBootException extends CLIException {

	public CLIBootException(String msg, String reason, String action) {
		super(ivMessage.getString("AWSCLI062I"), msg, reason, action);
	}

}
