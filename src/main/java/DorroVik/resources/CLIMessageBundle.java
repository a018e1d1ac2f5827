package DorroVik.resources;

import java.util.ListResourceBundle;

public class CLIMessageBundle extends ListResourceBundle {

	// CLI

	static final Object[][] contents = {
		{"AWSCLI001E","Error processing command "},
		{"AWSCLI002E","{0} is not a valid parameter for the command {1}"},
		{"AWSCLI003E","{0} is not a valid command."},
		{"AWSCLI004E","{0} is not a valid command usage."},
		{"AWSCLI005E","AWSCLI005E Input error "},
		{"AWSCLI006E","AWSCLI006E XML error "},
		{"AWSCLI007E","{0} is not a filesystem item. "},
		{"AWSCLI009E","AWSCLI009E Command not recognized "},
		{"AWSCLI010E","AWSCLI010E Parameter not recognized "},
		{"AWSCLI011E","AWSCLI011E Command usage not recognized "},
		{"AWSCLI011I","Command name"},
		{"AWSCLI012I","Command arg"},
		{"AWSCLI013I","Command usage"},
		{"AWSCLI014I","Param"},
		{"AWSCLI015I","Value"},
		{"AWSCLI016I","Executing command "},
		{"AWSCLI017I","Interpreted command "},
		{"AWSCLI018I","-*COMMAND FILTER*-"},
		{"AWSCLI019I","-*PARAM FILTER*-"},
		{"AWSCLI020I","-*VALID COMMAND USAGE*-"},
		{"AWSCLI021I","-*CLI HELP*-"},
		{"AWSCLI022I","For more information on a specific command, type help command-name."},
		{"AWSCLI023I","Description"},
		{"AWSCLI024I","Synopsis"},
		{"AWSCLI025I","Example"},
		{"AWSCLI026I","\tNAME\t\t\t\t\tSIZE KB\tWRITE\tREAD"},
		{"AWSCLI027I","Command executed successfully."},

		// sezioni catturate dagli errori

		{"AWSCLI050I","[MESSAGE]:"},
		{"AWSCLI051I","[REASON]:"},
		{"AWSCLI052I","[ACTION]:"},
		{"AWSCLI060I","-*SYNTAX ERROR*-"},
		{"AWSCLI061I","-*EXECUTION ERROR*-"},
		{"AWSCLI062I","-*BOOT ERROR*-"}
	};

	/**
	 * Returns the static array itself; each key must appear once and no key or value may be null.
	 */
	@Override
	public Object[][] getContents() {
		return contents;
	}
}
