/*
 * Models a planning operator as a label, a list of precondition predicates, a list of
 * postcondition predicates, an optional command string and a cost. isApplicableToState tests each
 * precondition against a Stato. applicaOperatore does the same test and, only if every
 * precondition holds, adds the postconditions to that state. toStandardString and
 * setStandardString write and read the operator as one line, using the separator constants in the
 * order label, preconditions, postconditions, command.
 */
package GalvoTia;

import CyteTia.AutomaticTextParser;

import java.util.Vector;




public class Operatore {
	/**
	 * Separates items within the precondition and postcondition lists; the three markers below
	 * open those sections and the command in the standard string.
	 */
	final public static String SEPARATOR_ATTRIBUTES = ",";
	final public static String SEPARATOR_ETICHETTA_PRECONDITIONS = "@APPLY IF";
	final public static String SEPARATOR_PRECONDITIONS_POSTCONDITIONS = "@THEN";
	final public static String SEPARATOR_POSTCONDITIONS_SYSTEMCMD = "@CMD";	

	/**
	 * Defaults to 1; the copy constructor keeps it, but the standard string neither writes nor
	 * reads it.
	 */
	public float costooperatore=1f;

	public String etichetta="";
	public String systemCommand="";
    /**
     * Holds predicate strings, which every reader casts back to String.
     */
    public Vector preCondizioni= new Vector();
    public Vector postCondizioni = new Vector();
    
    public Operatore() {
    }
    
	/**
	 * Fills fresh vectors instead of sharing op's. replaceVars calls set on these vectors, so
	 * sharing them would rewrite the source operator too.
	 */
	public Operatore(final Operatore op)
	{
		this.etichetta = new String(op.etichetta);
		this.systemCommand = new String(op.systemCommand);
		this.costooperatore = op.costooperatore;
		
		int i;
        for (i=0 ; i< op.preCondizioni.size() ; i++) {
        	this.preCondizioni.add(op.preCondizioni.get(i));
        }
        for (i=0 ; i< op.postCondizioni.size() ; i++) {
        	this.postCondizioni.add(op.postCondizioni.get(i));
        }
	}
    
    /**
     * Upper-cases the label; setStandardString stores the label as parsed, without upper-casing.
     */
    public Operatore(final String etichetta) {
    	this.etichetta = etichetta.toUpperCase();
    }
    
    public Operatore(final String etichetta,final String command) {
    	this.etichetta = etichetta.toUpperCase();
    	this.systemCommand = command; 
    }
    
	/**
	 * Rewrites the label and every pre- and postcondition in place, one name/value pair at a time
	 * in array order. VALUES must be at least as long as VARS, or indexing VALUES[j] throws.
	 * systemCommand is left unchanged.
	 */
	public void replaceVars(final String[] VARS,final String[] VALUES) {
		for (int j=0 ;j<VARS.length ; j++) {
			this.etichetta = AutomaticTextParser.replaceString(etichetta,VARS[j],VALUES[j]);
			
			int i;
		    String predicatoi;
		    for (i=0 ; i< this.preCondizioni.size() ; i++) {
		    	predicatoi = (String)this.preCondizioni.get(i);
		    	predicatoi = AutomaticTextParser.replaceString(predicatoi,VARS[j],VALUES[j]);
		    	
		    	this.preCondizioni.set(i,predicatoi);		    	 
		    }  
	
		    for (i=0 ; i< this.postCondizioni.size() ; i++) {
		    	predicatoi = (String)this.postCondizioni.get(i);
		    	predicatoi = AutomaticTextParser.replaceString(predicatoi,VARS[j],VALUES[j]);
		    	
		    	this.postCondizioni.set(i,predicatoi);
		    }	
		}

	}
	
	/**
	 * Takes the part of the label between "(" and ")" through getInner and splits it on ";".
	 */
	public String[] getVARS() {
	
		String inner = AutomaticTextParser.getInner(this.etichetta,"(",")");
		
		String[] vars = AutomaticTextParser.split(inner,";");
		
		return vars;
	}
	
	public String toString() {
		return etichetta;
	}
	
	/**
	 * Returns the first precondition the state fails, leaving the state untouched, or "" after
	 * adding every postcondition. Postconditions go through aggiungiPredicato in list order, so a
	 * "NOT X" postcondition removes X from the state.
	 */
	public String applicaOperatore(final Stato stato, final Stato statoFinale, final Stato statoIniziale)
	{
		int i;
        String predicato;
        for (i=0 ; i< this.preCondizioni.size() ; i++) {
        	predicato = (String)this.preCondizioni.get(i);

        	if (! (stato.checkConditionOnState(predicato)))
        	{
        		return predicato;
        	}
        	
        }    
        
        for (i=0 ; i< this.postCondizioni.size() ; i++) {
        	predicato = (String)this.postCondizioni.get(i);
        	stato.aggiungiPredicato(predicato);
        }        
        return "";
	}
	
	
	/**
	 * Runs the same precondition check as applicaOperatore without changing the state.
	 */
	public boolean isApplicableToState(final Stato stato)
	{
		int i;
        String predicato;
        for (i=0 ; i< this.preCondizioni.size() ; i++) {
        	predicato = (String)this.preCondizioni.get(i);

        	if (! (stato.checkConditionOnState(predicato)))
        	{
        		return false;
        	}
        	
        }        		
		return true;
	}
	
	public String toStandardString() {
		String result = this.etichetta;
		int i;
		
		if (this.preCondizioni.size() >0)
		{
			result += " "+Operatore.SEPARATOR_ETICHETTA_PRECONDITIONS+" ";	
		}	 	    

        for (i=0 ; i<this.preCondizioni.size() ; i++) {
        	result += (String)this.preCondizioni.elementAt(i);
        	if (i!=(this.preCondizioni.size()-1))
            {
        		result += Operatore.SEPARATOR_ATTRIBUTES;
            }
        }
        
        if (this.postCondizioni.size() > 0)
        {
        	result += " "+Operatore.SEPARATOR_PRECONDITIONS_POSTCONDITIONS+" ";        	
        }	 	    
        for (i=0 ; i<this.postCondizioni.size() ; i++) {
        	result +=(String)this.postCondizioni.elementAt(i);
        	if (i!=(this.postCondizioni.size()-1))
            {
            	result += Operatore.SEPARATOR_ATTRIBUTES;
            }
        }
        
      if ( ! this.systemCommand.equals("") )
      {
    	  result += " "+Operatore.SEPARATOR_POSTCONDITIONS_SYSTEMCMD+" ";   
    	  result+=this.systemCommand;
      }
		return result;		
	}


	public void setStandardString(final String s) {

		// The label ends at whichever marker is found first in the order @APPLY IF, @THEN, @CMD.
		// With no marker, the whole string is the label, untrimmed.
		if (s.indexOf(SEPARATOR_ETICHETTA_PRECONDITIONS)!=-1)
		{
			this.etichetta = s.substring(0,s.indexOf(SEPARATOR_ETICHETTA_PRECONDITIONS)).trim();
		} else
		if (s.indexOf(SEPARATOR_PRECONDITIONS_POSTCONDITIONS)!=-1)  
		{
			this.etichetta = s.substring(0,s.indexOf(SEPARATOR_PRECONDITIONS_POSTCONDITIONS)).trim();	
		} else
		if (s.indexOf(SEPARATOR_POSTCONDITIONS_SYSTEMCMD)!=-1)  
		{
			this.etichetta = s.substring(0,s.indexOf(SEPARATOR_POSTCONDITIONS_SYSTEMCMD)).trim();	
		} else
		{
			this.etichetta = s;
		}
		
		
		if (s.indexOf(SEPARATOR_ETICHETTA_PRECONDITIONS)!=-1)
		{
			// Replaces the list with the vector that splitToVector returns for the text between
			// @APPLY IF and @THEN.
			this.preCondizioni = AutomaticTextParser.splitToVector(AutomaticTextParser.getInner(s,SEPARATOR_ETICHETTA_PRECONDITIONS,SEPARATOR_PRECONDITIONS_POSTCONDITIONS),SEPARATOR_ATTRIBUTES);
		} else
		{
			// With no precondition section, the current list is emptied in place.
			this.preCondizioni.removeAllElements();
		}
		
		if (s.indexOf(SEPARATOR_PRECONDITIONS_POSTCONDITIONS)!=-1)
		{
			this.postCondizioni = AutomaticTextParser.splitToVector(AutomaticTextParser.getInner(s,SEPARATOR_PRECONDITIONS_POSTCONDITIONS,SEPARATOR_POSTCONDITIONS_SYSTEMCMD),SEPARATOR_ATTRIBUTES);
		} else
		{
			this.postCondizioni.removeAllElements();
		}
		
		if (s.indexOf(SEPARATOR_POSTCONDITIONS_SYSTEMCMD)!=-1)
		{
			// The command is everything after @CMD, trimmed.
			this.systemCommand = s.substring(s.indexOf(SEPARATOR_POSTCONDITIONS_SYSTEMCMD) + SEPARATOR_POSTCONDITIONS_SYSTEMCMD.length()).trim();
		} else
		{
			this.systemCommand = "";
		}

	}	
	
    
}
