/*
 * A base exception that stores a header, message, reason and action, and renders them as one
 * labeled text block. Subclasses pick the header from the shared message bundle. The constructor
 * turns null parts into empty strings. Each getter reports an empty part as "Unknown", and
 * getMessage combines the header with the three getters.
 */
package DorroVik.exceptions;

import DorroVik.resources.CLIMessageBundle;

/**
 * The super class of all the CLI exceptions
 * 
 */
public abstract class CLIException extends Exception {

	private static final String ProductComponentPrefix = "AWS";
	private static final String UNKNOWN = "Unknown";
	protected static final String px = ProductComponentPrefix + "CLI";
	private static final String subSystemCode = "CLI";// subsystem message

	// Languages supporter initialization
	protected static CLIMessageBundle ivMessage = (CLIMessageBundle) CLIMessageBundle
			.getBundle("DorroVik.resources.CLIMessageBundle");
	// Attributes
	private String ivHeader = "";
	private String ivMsgError = "";
	private String ivReason = "";
	private String ivAction = "";

	/**
	 * Empty defaults stay in place for null arguments, so the getters never see null unless a
	 * setter stores it.
	 */
	public CLIException(String header, String msg, String reason, String action) {
		ivHeader = header;
		if (msg != null) {
			ivMsgError = msg;
		}
		// The literal text "null" counts as absent as well; for example, a reason built by
		// String.valueOf on a null object shows as "Unknown".
		if ((reason != null) && !reason.equals("null")) {
			ivReason = reason;
		}
		if (action != null) {
			ivAction = action;
		}
	}

	public String getMsgError() {
		if ((ivMsgError == null) || (ivMsgError.equals(""))) {
			return UNKNOWN;
		}
		return ivMsgError;
	}

	public String getReason() {
		if ((ivReason == null) || (ivReason.equals(""))) {
			return UNKNOWN;
		}
		return ivReason;

	}

	public String getAction() {
		if ((ivAction == null) || (ivAction.equals(""))) {
			return UNKNOWN;
		}
		return ivAction;
	}

	// metodi sovrascritti
	@Override
	public String getMessage() {
		// For example, header "-*SYNTAX ERROR*-", message "x", reason null and action "y" give
		// "-*SYNTAX ERROR*-\n[MESSAGE]:x\n[REASON]:Unknown\n[ACTION]:y\n".
		return ivHeader + "\n" + ivMessage.getString("AWSCLI050I")
				+ getMsgError() + "\n" + ivMessage.getString("AWSCLI051I")
				+ getReason() + "\n" + ivMessage.getString("AWSCLI052I")
				+ getAction() + "\n";
	}

	/**
	 * Setters accept null or empty text, which the getters then report as "Unknown".
	 */
	public void setMsgError(String value) {
		ivMsgError = value;
	}

	public void setReason(String value) {
		ivReason = value;
	}

	public void setAction(String value) {
		ivAction = value;
	}

}
