package DorroVik.engine;

import DorroVik.exceptions.CLICommandExecutionException;
import DorroVik.exceptions.CLISyntaxValidationException;
import DorroVik.resources.CLIMessageBundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ListResourceBundle;

/**
 * CLIEngine class to process the Current line using a default configuration
 */
public class CLIEngine {
	private static final String ProductComponentPrefix = "AWS";
	private static final String px = ProductComponentPrefix + "CLI";
	private final static String subSystemCode = "CLI";
	// Bundle for externalizable text strings
	public static CLIMessageBundle ivMessage = (CLIMessageBundle) CLIMessageBundle
			.getBundle("DorroVik.resources.CLIMessageBundle");

	/**
	 * Flag for debugging.
	 */
	private static boolean ivDebug = false;

	/**
	 * The help for all registered commands.
	 */
	protected String[][] ivCommandHelp;

	/**
	 * The current command
	 */
	private CLICommand ivCommandProcessor;

	/**
	 * The valid command usages
	 */
	private String[][] ivValidCommandUsages;

	/**
	 * Flag for exiting CLIEngine.
	 */
	private boolean ivExit = false;

	/**
	 * The command names filter for this language
	 */
	private Hashtable ivCommandFilter = new Hashtable();

	/**
	 * The parameter names and aliases for this language
	 */
	private Hashtable ivParamFilter = new Hashtable();

	/**
	 * Constructor.
	 * 
	 * @param commandFilter
	 *            the command names filter for this CLILanguage
	 * @param argFilter
	 *            the parameter names and aliases filter for this CLILanguage
	 * @param validCommandUsages
	 *            the valid command usages
	 * @param commandHelp
	 *            the help for all registered commands
	 * @param sortCommandHelp
	 *            sort the commandHelp array
	 */
	public CLIEngine(Hashtable commandFilter, Hashtable argFilter,
			String[][] validCommandUsages, String[][] commandHelp,
			boolean sortCommandHelp) {
		// Define the language before creating the command object, since the CLICommand constructor
		// receives this engine.
		defineCommandLanguage(commandFilter, argFilter, validCommandUsages,
				commandHelp, sortCommandHelp);
		CLICommand command = new CLICommand(this);
		setCommandLine(command);
	}

	/**
	 * Define a command language to be used.
	 * 
	 * @param pcommandFilter
	 *            the command names filter for this CLILanguage
	 * @param pargFilter
	 *            the parameter names and aliases filter for this CLILanguage
	 * @param pvalidCommandUsages
	 *            the valid command usages
	 * @param commandHelp
	 *            the help for all registered commands
	 * @param sortCommandHelp
	 *            sort the commandHelp array
	 */
	public void defineCommandLanguage(Hashtable pcommandFilter,
			Hashtable pargFilter, String[][] pvalidCommandUsages,
			String[][] commandHelp, boolean sortCommandHelp) {
		ivCommandFilter = pcommandFilter;
		ivParamFilter = pargFilter;
		ivValidCommandUsages = pvalidCommandUsages;
		ivCommandHelp = commandHelp;
		// sort the command help array in lexical order
		if (sortCommandHelp && ivCommandHelp != null) {
			String temp1, temp2, temp3, temp4;
			for (int i = 0; i < ivCommandHelp.length; i++) {
				// Each pass compares row i with every row and swaps whenever row i sorts before
				// row j. After all passes the rows are in ascending order.
				for (int j = 0; j < ivCommandHelp.length; j++) {
					if ((ivCommandHelp[i][0].compareTo(ivCommandHelp[j][0])) < 0) {
						temp1 = ivCommandHelp[j][0];
						temp2 = ivCommandHelp[j][1];
						temp3 = ivCommandHelp[j][2];
						temp4 = ivCommandHelp[j][3];
						ivCommandHelp[j][0] = ivCommandHelp[i][0];
						ivCommandHelp[j][1] = ivCommandHelp[i][1];
						ivCommandHelp[j][2] = ivCommandHelp[i][2];
						ivCommandHelp[j][3] = ivCommandHelp[i][3];
						ivCommandHelp[i][0] = temp1;
						ivCommandHelp[i][1] = temp2;
						ivCommandHelp[i][2] = temp3;
						ivCommandHelp[i][3] = temp4;
					}
				}
			}
		}
	}

	/**
	 * Filter the command line commands
	 * 
	 */
	public String filterCommand(String arg) {
		// Aliases map to canonical names, for example "cr" to "create". A name with no entry is
		// returned unchanged.
		return (ivCommandFilter.containsKey(arg)) ? (String) ivCommandFilter
				.get(arg) : arg;
	}

	/**
	 * Filter the command line params
	 * 
	 */
	public String filterParam(String arg) {
		return (ivParamFilter.containsKey(arg)) ? (String) ivParamFilter
				.get(arg) : arg;
	}

	/**
	 * Check if a given command is a valid command
	 * 
	 */
	public boolean isValidCommand(String arg) {
		// Aliases count as valid because every alias is itself a key in the filter.
		return (ivCommandFilter.containsKey(arg)) ? true : false;
	}

	/**
	 * Check if a given param is a valid param for the current command
	 * 
	 */
	public boolean isValidParam(String arg, String commandName) {
		boolean ret = false;
		String filteredParam = "";
		// Only names known to the param filter can pass. Their canonical form is then searched for
		// as a plain substring of each usage string whose first column equals commandName.
		if (ivParamFilter.containsKey(arg)) {
			filteredParam = filterParam(arg);
			// check if current command has this param
			for (int i = 0; i < ivValidCommandUsages.length; i++) {
				if (ivValidCommandUsages[i][0].equals(commandName)
						&& (ivValidCommandUsages[i][1].indexOf(filteredParam) >= 0)) {
					ret = true;
				}
			}
			return ret;
		} else {
			return false;
		}
	}

	/**
	 * Validates the current command
	 * 
	 */
	public boolean isValidCommandUsage(CLICommand command)
	{
		// A usage row matches when the command name is equal, the usage strings have the same
		// length and every given param appears as "-name" in that row. For example, "create -t
		// value -x value" has length 24.
		boolean foundUsage = false;		

		if (ivValidCommandUsages != null)
		{
			String userUsage = command.getUsageString();

			// The loop stops at the first full match. A row that matches in length but rejects a
			// param resets the flag, so later rows are still tried.
			for (int i = 0; i < ivValidCommandUsages.length && (foundUsage == false); i++) {
				if (command.getName().equals(ivValidCommandUsages[i][0])) {
					// Validate if number of parameters match
					if (userUsage.length() == ivValidCommandUsages[i][1].length()) {
						foundUsage = true;
						
						// also make sure that each particular param is valid
						if (command.params!=null && command.getParamCount()>0)
						{
							java.util.Enumeration e = command.params.keys();

							while(e.hasMoreElements())
							{
								String elem = (String) e.nextElement();
								if (ivValidCommandUsages[i][1].indexOf("-"+elem) < 0)
								{
									foundUsage = false;
								}
							}
						}						
					}
				}
			}
		}

		return foundUsage;
	}

	/**
	 * Get the 'valid' command usage for the current command
	 */
	public String getValidCommandUsage(CLICommand command) {
		// The synopsis is column 2 of the help row. The last matching row wins, and the result is
		// "" when nothing matches.
		String msgUsage = "";
		String commandName = command.getName();
		if (ivCommandHelp != null && commandName != null) {
			String filteredCommandName = filterCommand(commandName);
			for (int i = 0; i < ivCommandHelp.length; i++) {
				if (ivCommandHelp[i][0].equals(filteredCommandName)) {
					msgUsage = ivCommandHelp[i][2]; // Synopsis
				}
			}
			return msgUsage;
		} else {
			return msgUsage;
		}

	}

	/**
	 * Get array based on string input of the general form: "<n1>=<v1> <n2>=<v2>
	 * ... <nN>=<vN>"
	 */
	public static String[][] getAttribValueArray(String attribValueString) {

		// split the string of the form <n1>=<v1> <n2>=<v2> ... <nN>=<vN> into
		// array with individual entries <nX>=<vX>
		String[] attribValueArray = CLICommand.split(attribValueString, " ");

		// Rows stay {null, null} for entries without '='. For example, "a=1 b" gives
		// {{"a","1"},{null,null}}.
		String[][] res = new String[attribValueArray.length][2];

		// split each entry into name <nX> and value <vX>. if string is not
		// valid (does not contain a proper '='), the names/values for that
		// entry remain null
		for (int j = 0; j < attribValueArray.length; ++j) {
			String[] singleAttribute = CLICommand.split(attribValueArray[j],
					"=");

			// Only the first two '='-separated pieces are used. Any further pieces are dropped.
			if (singleAttribute.length >= 2) {
				String attributeName = singleAttribute[0].trim();
				String attributeValue = singleAttribute[1].trim();
				res[j][0] = attributeName;
				res[j][1] = attributeValue;
			}

		}
		return res;

	}

	/**
	 * Enable or disable debug tracing.
	 * 
	 * @param value
	 *            True to enable debug tracing, false otherwise.
	 */
	public void setDebug(boolean value) {
		// ivDebug is static, so this switches tracing for every engine in the JVM.
		ivDebug = value;
	}

	/**
	 * Return the status of debugging.
	 * 
	 * @return True if tracing is enabled.
	 */
	public boolean getDebug() {
		return ivDebug;
	}

	/**
	 * Generate the help string to print for a given command
	 */
	private String getStrToPrintCommandHelp(String commandName) {
		String ret = "";
		String filteredCommandName = "";
		if (ivCommandHelp != null && commandName != null) {
			filteredCommandName = filterCommand(commandName);
			for (int i = 0; i < ivCommandHelp.length; i++) {
				if (ivCommandHelp[i][0].equals(filteredCommandName)) {
					// Help row layout: 0 is the name, 1 the description, 2 the synopsis, and 3 the
					// last section. The last matching row wins, and the result is "" if none
					// match.
					ret = ivCommandHelp[i][0] + "\n" + getMessage("023I") + ":"
							+ "\n" + ivCommandHelp[i][1] + "\n"
							+ getMessage("024I") + ":" + "\n"
							+ ivCommandHelp[i][2] + "\n" + getMessage("025I")
							+ ":" + "\n" + ivCommandHelp[i][3];
				}
			}
			return ret;
		} else {
			return ret;
		}
	}

	/*************************************************************************
	 * CLICommand Processing
	 *************************************************************************/

	/**
	 * Set the command line to use.
	 * 
	 * @param aCl
	 *            the command line
	 */
	public void setCommandLine(CLICommand aCl) {
		ivCommandProcessor = aCl;
	}

	/**
	 * Process the Current line using a default configuration
	 * 
	 * @param input
	 *            the command line we process
	 * @return the return value for the command execution
	 */
	public String process(String input) throws Exception {

		// The steps run in order: parse, then validate, then execute. Validation throws before
		// execute runs, so execute only sees commands that passed all checks.
		ivCommandProcessor.process(input);

		// Validate if commands are valid, then execute
		validate(ivCommandProcessor);
		return execute(ivCommandProcessor);
	}

	/**
	 * Validate if the command is valid.
	 */
	protected void validate(CLICommand ivCommandProcessor) throws Exception {
		// The checks run in order: command name, then each param, then the whole usage. The first
		// failure throws, and later checks are not reached.
		if (getDebug()) {
			printMessage("CLIEngine:validate");
		}

		// Check the Command is valid or not
		if (!isValidCommand(ivCommandProcessor.getName())) {
			String[] msgParameters = { ivCommandProcessor.getName() };
			throw new CLISyntaxValidationException(getMessage("009E"),
					getMessage("003E", msgParameters), getStrToPrintHelp(null));
		}

		// Check the Param is valid or not
		Enumeration e = ivCommandProcessor.params.keys();

		while (e.hasMoreElements()) {
			String param = (String) e.nextElement();
			if (!isValidParam(param, ivCommandProcessor.getName())) {
				String[] msgParameters = { param, ivCommandProcessor.getName() };
				throw new CLISyntaxValidationException(getMessage("010E"),
						getMessage("002E", msgParameters),
						getValidCommandUsage(ivCommandProcessor));
			}
		}

		// Check if the usage is valid
		if (!isValidCommandUsage(ivCommandProcessor)) {
			String commandUsage = ivCommandProcessor.getUsageString();
			String[] msgParameters = { commandUsage };
			throw new CLISyntaxValidationException(getMessage("011E"),
					getMessage("004E", msgParameters),
					getValidCommandUsage(ivCommandProcessor));
		}
	}

	/**
	 * Executes the current command.
	 */
	public String execute(CLICommand ivCommandProcessor) throws Exception {
		if (getDebug()) {
			printMessage("CLIEngine:execute");
			printMessage(getMessage("016I") + ivCommandProcessor.getName());
		}

		// Only traces in debug mode. The result is always "".
		return ("");
	}

	/**
	 * Wait for commands to be entered on the command line. Parse the
	 * command-line and invoke the command processor to execute the command.
	 */
	public void waitForCommands() {
		BufferedReader aBufReader = new BufferedReader(new InputStreamReader(
				System.in));

		// Only end of input sets ivExit here, so the loop runs until stdin is closed.
		while (!ivExit) {
			try {
				// Write prompt
				printMessage("");
				System.out.print("->");
				String input = aBufReader.readLine();
				// Stop at end of input
				if (input == null) {
					ivExit = true;
				// Process any user input
				} else if (!input.trim().equals("")) {
					try {
						process(input);
					} catch (Exception e) {
						printMessage("\n" + e.getMessage() + "\n"
								+ getMessage("001E"));
						if (getDebug()) {
							e.printStackTrace();
						}
					}
				}
			} catch (IOException error)

			{
				CLICommandExecutionException e = new CLICommandExecutionException(
						getMessage("005E"), error.getMessage(), "");
				printMessage(e.getMessage());
			}
		}
	}

	/*************************************************************************
	 * Help Processing
	 *************************************************************************/

	/**
	 * Print help for all registered commands.
	 * 
	 */
	public void printHelp(String commandName) {
		if (ivDebug) {
			printMessage(getMessage("018I"));
			printCommandFilter();
			printMessage(getMessage("019I"));
			printParamFilter();
			printMessage(getMessage("020I"));
			printValidCommandUsages();
		}
		printMessage(getStrToPrintHelp(commandName));
	}

	/**
	 * Generate the help string to print
	 */
	protected String getStrToPrintHelp(String commandName) {
		// A null commandName lists all commands. Any other name prints that command's detailed
		// help.
		String toPrint = getMessage("021I") + "\n";
		if (ivCommandHelp != null) {
			// control variables to control the format of printout
			int columnNameSize = 10;
			int columnDecrSize = 60;

			if (commandName == null) {
				toPrint += getMessage("022I") + "\n" + "\n"; // help command
				// format #
				// column - 1
				// name
				// column - 2
				// description
				for (int i = 0; i < ivCommandHelp.length; i++) {
					toPrint += getFixedLengthString(ivCommandHelp[i][0],
							columnNameSize);
					String[] rows = getFixedLengthStrings(ivCommandHelp[i][1]
							.trim(), columnDecrSize);
					for (int j = 0; j < rows.length; j++) {
						if (j == 0) {
							toPrint += rows[j] + "\n";
						} else {
							toPrint += getFixedLengthString(" ", columnNameSize)
									+ rows[j] + "\n";
						}
					}

				}
				return toPrint;
			} else {
				toPrint += getStrToPrintCommandHelp(commandName) + "\n";
				return toPrint;
			}
		} else {
			return toPrint;
		}
	}

	/**
	 * Filter the description column of this command handler.
	 * 
	 * @param bundle
	 *            the Resource bundle to use to filter.
	 */
	protected void filterCommandDescriptionTable(ListResourceBundle bundle) {
		if (ivCommandHelp != null) {
			for (int i = 0; i < ivCommandHelp.length; i++) {
				// Overwrites column 1 with the bundle text, so it must run only once, before the
				// keys are lost. A missing key makes getString throw MissingResourceException.
				ivCommandHelp[i][1] = bundle.getString(ivCommandHelp[i][1]);
			}
		}
	}

	/**
	 * Get string (truncated/padded blanks) to certain length
	 */
	private static String getFixedLengthString(String s, int len) {
		// For example, ("help", 10) gives "help" followed by 6 blanks, while ("description", 10)
		// gives "descriptio".
		String res = s;
		if (s.length() > len) {
			res = s.substring(0, len);
		} else {
			for (int i = 0; s.length() + i < len; i++) {
				res += " ";
			}
		}

		return res;
	}

	/**
	 * Split a string into substrings with fixed length
	 */
	private static String[] getFixedLengthStrings(String s, int len) {
		// len must be above zero. The row count is s.length()/len + 1. For example, 130 characters
		// at 60 give 3 rows of 60, 60 and 10 characters. 120 characters give a third row that is
		// empty and later padded.
		String[] res = new String[s.length() / len + 1];
		for (int i = 0; i < res.length; i++) {
			if (s.length() >= i * len + len) {
				res[i] = s.substring(i * len, i * len + len);
			} else {
				res[i] = s.substring(i * len, s.length());
			}

		}
		// get the last entry to the proper length
		String last = res[res.length - 1];

		// Only the last row can be shorter than len, so only it is padded to len blanks.
		if (last.length() > len) {
			last = last.substring(0, len);
		} else {
			for (int i = 0; last.length() + i < len; i++) {
				last += " ";
			}
		}
		res[res.length - 1] = last;

		return res;

	}

	/*************************************************************************
	 * PrintableCommandName print methods
	 *************************************************************************/

	/**
	 * Print the current processed commandLine.
	 */
	public void printProcessedCommand() {
		printMessage(getMessage("017I") + ":");
		printMessage(ivCommandProcessor.toString());
	}

	/**
	 * Print the command filter of this CommandHandler.
	 */
	private void printCommandFilter() {
		if (ivCommandFilter != null) {
			java.util.Enumeration e = ivCommandFilter.keys();
			while (e.hasMoreElements()) {
				String elem = (String) e.nextElement();
				printMessage(elem + "\t" + (String) ivCommandFilter.get(elem));
			}
		}
	}

	/**
	 * Print the Param filter of this CommandHandler.
	 */
	private void printParamFilter() {
		if (ivParamFilter != null) {
			java.util.Enumeration e = ivParamFilter.keys();
			while (e.hasMoreElements()) {
				String elem = (String) e.nextElement();
				printMessage(elem + "\t" + (String) ivParamFilter.get(elem));
			}
		}
	}

	/**
	 * Print the ValidCommandUsages of this CommandHandler.
	 */
	private void printValidCommandUsages() {
		if (ivValidCommandUsages != null) {
			for (int i = 0; i < ivValidCommandUsages.length; i++) {
				printMessage(ivValidCommandUsages[i][1]);
			}
		}
	}

	/*************************************************************************
	 * Helpers
	 *************************************************************************/

	/**
	 * Write a line of text to standard out.
	 * 
	 * @param msg
	 *            The text to write.
	 */
	public void printMessage(String msg) {
		System.out.println(msg);
	}

	/**
	 * Get a message text from the message bundle.
	 * 
	 * @param key
	 *            The message key without prefix.
	 */
	public static String getMessage(String key) {
		return getMessage(key, null);
	}

	/**
	 * Keys are given without prefix and "AWSCLI" is prepended, so "001E" is looked up as
	 * "AWSCLI001E". With attributes, MessageFormat fills {0}, {1} and so on. A missing key throws
	 * MissingResourceException.
	 */
	public static String getMessage(String key, String[] attributes) {
		String res;
		if (attributes != null) {
			res = MessageFormat.format(ivMessage.getString(px + key),
					attributes);
		} else {
			res = ivMessage.getString(px + key);
		}
		return res;

	}

	/**
	 * Main driver for unit test of class
	 */
	public static void main(String[] args) {

		// Define the Command Filter
		Hashtable commandFilter = new Hashtable();
		// Every canonical name is also mapped to itself, since isValidCommand only accepts keys of
		// this table.
		commandFilter.put("cr", "create");
		commandFilter.put("create", "create");
		commandFilter.put("up", "update");
		commandFilter.put("update", "update");
		commandFilter.put("del", "delete");
		commandFilter.put("delete", "delete");
		commandFilter.put("mdel", "mdelete");
		commandFilter.put("mdelete", "mdelete");
		commandFilter.put("ls", "list");
		commandFilter.put("list", "list");
		commandFilter.put("dis", "display");
		commandFilter.put("display", "display");
		commandFilter.put("imp", "import");
		commandFilter.put("import", "import");
		commandFilter.put("exp", "export");
		commandFilter.put("export", "export");
		commandFilter.put("x", "exit");
		commandFilter.put("e", "exit");
		commandFilter.put("exit", "exit");
		commandFilter.put("h", "help");
		commandFilter.put("help", "help");

		// Define the Param Filter
		Hashtable argFilter = new Hashtable();
		argFilter.put("t", "t");
		argFilter.put("type", "t");
		argFilter.put("name", "name");
		argFilter.put("n", "n");
		argFilter.put("f", "f");
		argFilter.put("fname", "fname");
		argFilter.put("s", "s");
		argFilter.put("sname", "sname");
		argFilter.put("o", "o");
		argFilter.put("prompt", "prompt");
		argFilter.put("xml", "x");
		argFilter.put("x", "x");
		argFilter.put("xmlFile", "x");

		// Define the Commands Usage
		String[][] validCommandUsages = {
				{ "create", "create -t value -x value",
						"Description of usage .." },
				{ "create", "create -t value -name value -x value",
						"Description of usage .." },
				{ "delete", "delete -t value -f value -prompt",
						"Description of usage .." },
				{ "delete", "delete -t value -fname value -prompt",
						"Description of usage .." },
				{ "list", "list -t value -f value", "Description of usage .." },
				{ "list", "list -t value -fname value", "Description of usage .." },
				{ "list", "list -t value -f value -s value", "Description of usage .." },
				{ "list", "list -t value -f value -sname value",
						"Description of usage .." },
				{ "list", "list -t value -f value -s value -o value",
						"Description of usage .." },
				{ "list", "list -t value -f value -sname value -o value",
						"Description of usage .." },
				{ "list", "list -t value -fname value -s value",
						"Description of usage .." },
				{ "list", "list -t value -fname value -sname value",
						"Description of usage .." },
				{ "list", "list -t value -fname value -s value -o value",
						"Description of usage .." },
				{ "list", "list -t value -fname value -sname value -o value",
						"Description of usage .." },
				{ "exit", "exit", "Description of usage .." },
				{ "help", "help", "Description of usage .." } };

		// Define the Command Help
		String[][] commandHelp = { { "help", "desc", "help", "help" } };

		// Define an instante command line to test
		String[] commandLine = new String[1];
		commandLine[0] = "create -t calendar -name cal1 -x=sourceFile.xml";

		// Create the CLIEngine
		CLIEngine engine = new CLIEngine(commandFilter, argFilter,
				validCommandUsages, commandHelp, true);

		// With an argument, only that one line is processed. With none, the interactive loop
		// starts.
		if (args != null)
			if (args.length > 0) {
				try {
					engine.process(args[0]);
				} catch (Exception e) {
					engine.printMessage("\n" + e.getMessage() + "\n"
							+ getMessage("001E"));

					if (engine.getDebug()) {
						e.printStackTrace();
					}

				}
			} else {
				engine.waitForCommands();
			}

	}

}
