package DorroVik.engine;

import PelveTec.Time.DateTimeUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
* Container per un singolo comando con i suoi parametri.
* */

public class CLICommand {

    /**
     * This instance is shared by all commands, so $TODAY and $YESTERDAY expand to eight digits in
     * year, month, day order.
     */
    private static DateTimeUtils twsTime = new DateTimeUtils("yyyyMMdd");

    /** Stringa originaria del comando con i parametri */
    private String ivCommand;

    /** Nome comando */
    private String ivCommandName;
    /** Stringa dell'argomento principale del comando */
    private String ivArg;
    /** Dizionario contenente i parametri, come coppie nome=parametro */
    public Hashtable params;

    private CLIEngine engine;

    /**
    * Costruttore: richiede l'interprete dei comandi, con il quale collegare il contenitore
    */
    public CLICommand(CLIEngine e) {
        // The engine must not be null, because it is already used here.
        if (e.getDebug())
            System.out.println("CLICommand:Costruttore");
        engine = e;
    }

    /**
    * Processa la stringa di un comando: sostituisce le variabili di data, determina il nome
    * del comando, lo filtra tramite l'engine e, infine, invoca il metodo per processare i parametri
    */
    public void process(String command) {
        if (engine.getDebug())
            System.out.println("CLICommand:process");

        // Date variables are expanded before the name is split off, so they may appear in the
        // command name as well as in the arguments.
        ivCommand = twsTime.replaceTimeVars(command.trim());


        String args = new String();
        // Estraggo il commando vero e proprio
        if (ivCommand.indexOf(" ")>-1) {
            ivCommandName = ivCommand.substring(0, ivCommand.indexOf(" "));
            // Everything after the first space, trimmed, is left for parse. Without a space, the
            // arguments are empty.
            args = ivCommand.substring(ivCommand.indexOf(" ")).trim();
        } else {
            ivCommandName = ivCommand;
            args = "";
        }

        ivCommandName = engine.filterCommand(ivCommandName);

        parse(args);
        if (engine.getDebug()) {
            System.out.println(CLIEngine.getMessage("017I")+":");
            System.out.println(toString());
        }
    }

    /**
    * Analizza una stringa contenente i parametri del comando, e li memorizza in un dizionario
    * Metodo privato: viene utilizzato soltanto da process
    */
    private void parse(String args) {
        if (engine.getDebug())
            System.out.println("CLICommand:parse");

        // Crea il dizionario dei parametri
        params = new Hashtable();
        ivArg = "";

        // Ciclo sugli argomenti del comando, separati da trattini
        // Evito di processare la stringa vuota, perche'
        // altrimenti processerei un arg vuoto
        if (args.length()>0) {
            // Every dash splits, including dashes inside values, and runs of dashes produce no
            // empty pieces.
            String[] argtmp = split(args, "-");
            // An argument starting with a quote runs to the last quote, and no parameters are read
            // after it. Otherwise the text before the first dash is the main argument.
            if (args.charAt(0)!='-')
                if (args.charAt(0)=='"')
                    ivArg = args.lastIndexOf('"') > 0 ? args.substring(1, args.lastIndexOf('"')) : args.substring(1);
                else {
                    // Non c'e' il trattino
                    ivArg = argtmp[0].trim();
                    // Processo comunque gli altri parametri
                    if (argtmp.length>1)
                        for(int p=1;p<argtmp.length;p++) {
                            parseParam(argtmp[p].trim());
                        }
                }
            else
                // C'e' il trattino, cioe' sono tutti parametri
                for(int p=0;p<argtmp.length;p++) {
                    parseParam(argtmp[p].trim());
                }
        }

    }

    /**
     * A parameter is its name up to the first space, with the rest as its value. A bare name is
     * stored with value "TRUE", and a repeated name keeps its last value.
     */
    private void parseParam(String param) {
        // Pieces made only of blanks, as between "- -", are ignored.
        if (!param.equals("")) {
            String paramName,value;
            if (param.indexOf(" ")>-1) {
                paramName = param.substring(0, param.indexOf(" ")).trim();
                value = param.substring(param.indexOf(" ")).trim();
            } else {
                paramName = param;
                value = "TRUE";
            }
            params.put(engine.filterParam(paramName), value);
        }
    }

    /**
     * Empty tokens are dropped, so "a--b" yields two elements.
     */
    public static String[] split(String source,String separator) {

		String inStr = source;

		StringTokenizer st = new StringTokenizer(inStr, separator);

		String[] res = new String[st.countTokens()];

		int i = 0;

		while ( st.hasMoreTokens() ) {
		    res[i] = st.nextToken();
			i++;
		}

		return (res);
	}

    /**
    * Restituisce il nome del comando (es.: DEFINE)
    */
    public String getName() {
        return ivCommandName;
    }

    public String toString(CLIEngine engine) {
        String res="";
        res+=CLIEngine.getMessage("011I")+":\t"+ivCommandName+"\n";
        if (!getArg().equals(""))
            res+=CLIEngine.getMessage("012I")+":\t"+getArg()+"\n";

        // Hashtable enumeration order is unspecified, so parameters may print in any order.
        Enumeration e=params.keys();
        while (e.hasMoreElements()) {
            String param = (String) e.nextElement();
            res+=CLIEngine.getMessage("014I")+":"+param;
            res+="\t\t"+CLIEngine.getMessage("015I")+":"+params.get(param)+"\n";
        }

        res+=CLIEngine.getMessage("013I")+":\t"+getUsageString();
        return res;
    }

    /**
    * Restituisce la stringa corrispondente all'argomento principale del comando
    */
    public String getArg() {
        return ivArg;
    }

    /**
    * Restituisce il numero di parametri opzionali specificati nel comando
    */
    public int getParamCount() {
        return params.size();
    }

    /**
     * This is only valid after process has run, since parse sets ivArg and params. A parameter
     * whose value is literally "TRUE" is shown as a flag.
     */
    public String getUsageString() {
        String res=ivCommandName;
        // Appendo eventuale argomento
        if (!ivArg.equals(""))
            res+=" arg";
        // Appendo eventuali parametri
        Enumeration e=params.keys();
        while (e.hasMoreElements()) {
            String param = (String) e.nextElement();
            res+=" -"+param;
            if (!((String) params.get(param)).equals("TRUE"))
                res+=" value";
        }
        return res;
    }

    public String getCommand() {
        return ivCommand;
    }

    /**
    * Restituisce la stringa del comando (es.: "DEFINE ...")
    */
    @Override
    public String toString() {
        return ivCommand;
    }

}
