/*
 * Represents a state as a list of predicate strings, where a "NOT " prefix marks a negated
 * predicate, plus a list of entity names. aggiungiPredicato keeps P and NOT P from both being
 * added. checkConditionOnState serves operator preconditions. euristica and funzioneobiettivo
 * measure the state against a goal state. The two static flags are shared by every instance.
 */
package GalvoTia;

import CyteTia.AutomaticTextParser;

import java.util.Vector;

public class Stato {
	/**
	 * Includes the trailing space: "NOT A" is the negation of "A". The match is case-sensitive.
	 */
	final public static String NEGATIVECONDITION = "NOT ";
	public static boolean DEBUG=false;
	/**
	 * When true, a positive predicate missing from the state counts as false.
	 * checkConditionOnState then accepts "NOT X" while X is absent, and euristica scores an
	 * unmatched negated goal as +1.
	 */
	public static boolean CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED=false;

	final public static String SEPARATOR_STATE_ATTRIBUTES = ",";
	
	public Vector predicatiSoddisfatti = new Vector();
	public Vector entitaEsistenti = new Vector (); 
	
	public Stato() {
	}
	
	/**
	 * Uses the given vector directly, so later changes to this state also change the caller's
	 * vector.
	 */
	public Stato(final Vector predicatistatofinale) {
		this.predicatiSoddisfatti = predicatistatofinale;
	}
		
    
	/**
	 * Builds new vectors holding the same string elements, so adding or removing predicates on the
	 * clone leaves this state alone.
	 */
	public Stato cloneStato()	{
		Stato res = new Stato();
		
		int i;
		for (i=0;i<this.entitaEsistenti.size(); i++)
		{
			res.entitaEsistenti.add(this.entitaEsistenti.get(i));
		}
		
		for (i=0;i<this.predicatiSoddisfatti.size(); i++) 
		{
			res.predicatiSoddisfatti.add(this.predicatiSoddisfatti.elementAt(i));
		}
		
		return res;
	}
	
	/**
	 * Substitutes each name/value pair in turn into each predicate. The entity list is not
	 * touched.
	 */
	public void replaceVars(final String[] VARS,final String[] VALUES) {
		for (int i=0 ;i<this.predicatiSoddisfatti.size() ; i++) {
            
			String etichetta = (String)this.predicatiSoddisfatti.elementAt(i);
			
        	for (int j=0 ;j<VARS.length ; j++) {
        		etichetta = AutomaticTextParser.replaceString(etichetta,VARS[j],VALUES[j]);
        	}
        	this.predicatiSoddisfatti.setElementAt(etichetta,i);
		}
	}

	public void aggiornaPredicati() {
	}
	
	
    /**
     * For each of the n goal predicates, the first state predicate matching it adds 1, and the
     * first matching its negation subtracts 1. A goal with no match subtracts 1/n, or adds 1 under
     * the flag if the goal is negated. num is clamped at 0 and the result is n - num, so it ranges
     * from 0 (goal met) to n. For example, goal [A,B,NOT C] and state [A,C] give 1 - 1/3 - 1 < 0,
     * clamped to 0, so the result is 3. An empty goal gives 0.
     */
    public double euristica(final Stato statofinale) {
		double num = 0.0;
		
		double valoreNegativoPredicatoAssente = 0.0;
		if (statofinale.predicatiSoddisfatti.size() > 0) {
			valoreNegativoPredicatoAssente = 1.0 / (double)statofinale.predicatiSoddisfatti.size();
		}
		
        for (int i = 0; i < statofinale.predicatiSoddisfatti.size(); i++) {
            boolean found = false;
                        
            String predicatoStatoFinale = (String) statofinale.predicatiSoddisfatti.elementAt(i);
            String predicatoStatoFinaleNegato = Stato.negaPredicato(predicatoStatoFinale);
            
            // a '*' in the goal predicate matches any predicate sharing the prefix before it
            int indexWildCharacter = predicatoStatoFinale.indexOf('*');
            boolean wildCharacter = (indexWildCharacter != -1);
            
            // The goal keeps only the prefix before '*', and its negation is rebuilt from that
            // prefix, so "NOT " is matched by prefix too.
            if (wildCharacter) {
            	predicatoStatoFinale = predicatoStatoFinale.substring(0,indexWildCharacter);
            	predicatoStatoFinaleNegato = Stato.negaPredicato(predicatoStatoFinale);
            }
            
            for (int j = 0; j < this.predicatiSoddisfatti.size(); j++) {
                String predicato = (String) this.predicatiSoddisfatti.elementAt(j);
                if (
                		(!wildCharacter && predicato.compareTo(predicatoStatoFinale) == 0) || (wildCharacter && predicato.startsWith(predicatoStatoFinale))) {
                    num++;
                    // Pushing j to the end stops the scan at the first match, so each goal
                    // predicate counts at most once.
                    j = this.predicatiSoddisfatti.size();
                    found = true;
                } else if (
                		(!wildCharacter && predicato.compareTo(predicatoStatoFinaleNegato) == 0) || (wildCharacter && predicato.startsWith(predicatoStatoFinaleNegato))) {
                    num--;
                    j = this.predicatiSoddisfatti.size();
                    found = true;
                }
            }
            
            if (! found) {
            	if (CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED && Stato.isPredicatoNegato(predicatoStatoFinale))
            	{
            		num = num + 1;
            	} else
            	{
            		num = num - valoreNegativoPredicatoAssente;           		
            	}
			}
        }

        if (num<0)
        {
        	num = 0;
        }
        
        return (statofinale.predicatiSoddisfatti.size()  - num);
    }

    /**
     * Uses exact comparison only, with no wildcard handling. Each goal line reads TRUE, FALSE (its
     * negation is present) or ? (neither is present).
     */
    public String stampaEuristica(final Stato statofinale) {
		String res = "";
		
        for (int i = 0; i < statofinale.predicatiSoddisfatti.size(); i++) {
            boolean found = false;
            String predicatoStatoFinale = (String) statofinale.predicatiSoddisfatti.elementAt(i);
            String predicatoStatoFinaleNegato = Stato.negaPredicato(predicatoStatoFinale);                        
                            
            for (int j = 0; j < this.predicatiSoddisfatti.size(); j++) {
                String predicato = (String) this.predicatiSoddisfatti.elementAt(j);
                if (predicato.compareTo(predicatoStatoFinale) == 0) {
                    found = true;
                    res+="\t TRUE \t"+predicatoStatoFinale+"\n";
                    j = this.predicatiSoddisfatti.size();
                } else if (predicato.compareTo(predicatoStatoFinaleNegato) == 0) {
                    found = true;
                    res+="\t FALSE \t"+predicatoStatoFinale+"\n";
                    j = this.predicatiSoddisfatti.size();
                }
            }
            
            if (! found) {

            	res+="\t ? \t"+predicatoStatoFinale+"\n";
            	
			}
        }

       
        return res;
    }
        
	/**
	 * True when every goal predicate appears literally in this state; an empty goal is always met.
	 * A negated goal must appear as its literal "NOT " string, whatever the flag says.
	 */
	public boolean funzioneobiettivo(final Stato statofinale) {
		int num = 0;
        for (int i = 0; i < statofinale.predicatiSoddisfatti.size(); i++) {
        	for (int j = 0; j < this.predicatiSoddisfatti.size(); j++) {
                if (((String) statofinale.predicatiSoddisfatti.elementAt(i)).compareTo((String) this.predicatiSoddisfatti.elementAt(j)) == 0) {
                    num++;
                    j = this.predicatiSoddisfatti.size();
                }
            }
        }

        return (num >= statofinale.predicatiSoddisfatti.size());		
	}

	
	/**
	 * With the flag off, the predicate must be present literally. With it on, a negated predicate
	 * also holds while its positive form is absent.
	 */
	public boolean checkConditionOnState(final String predicato) {
		boolean z=false;
		
		boolean isNegated = Stato.isPredicatoNegato(predicato);
				
        if (CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED)
        {

        	z = (AutomaticTextParser.isInVector(predicato,this.predicatiSoddisfatti) != -1 || (isNegated && AutomaticTextParser.isInVector(Stato.negaPredicato(predicato),this.predicatiSoddisfatti) == -1));
        } else
        if (AutomaticTextParser.isInVector(predicato,this.predicatiSoddisfatti) != -1)
	    {
	      	z = true;
	    }
        
       	return z;
	}
	
	
	public static boolean isPredicatoNegato(final String predicato) {
		return (predicato.startsWith(Stato.NEGATIVECONDITION));		
	}
	
	/**
	 * Toggles the prefix: "NOT A" becomes "A", and "A" becomes "NOT A".
	 */
	public static String negaPredicato(final String predicato) {
		if (Stato.isPredicatoNegato(predicato))
		{
			return predicato.substring((Stato.NEGATIVECONDITION).length());
		} else {
			return Stato.NEGATIVECONDITION+predicato;
		}
	}
	
	
	public void aggiungiPredicato(final String predicato) {
		
		if (DEBUG)
		{
			System.out.println("Stato:aggiungiPredicato <"+predicato+">");
		}
		
		
				// Removes the first occurrence of the opposite predicate, so adding "NOT A" to [A]
				// gives [NOT A].
				int indice = AutomaticTextParser.isInVector(negaPredicato(predicato), this.predicatiSoddisfatti);	
		  	
				if (indice != -1) {
				this.predicatiSoddisfatti.remove(indice);
		}       
        
		// Skips duplicates.
		if (AutomaticTextParser.isInVector(predicato, this.predicatiSoddisfatti) == -1) {
			this.predicatiSoddisfatti.add(predicato);

		}

	}
		
	/**
	 * Adds the entity only if it is not already listed.
	 */
	public void aggiungiEntita(final String entita) {
		if (AutomaticTextParser.isInVector(entita,this.entitaEsistenti)==-1)
		{
			this.entitaEsistenti.add(entita);
		}
	}
	
    


	/**
	 * Joins predicates with commas and no trailing separator; toStandardString below puts a comma
	 * after every predicate, the last one included.
	 */
	public String toString () {
		String result = "";
		for (int i=0 ; i< this.predicatiSoddisfatti.size() ; i++)
		{
			result += (String) this.predicatiSoddisfatti.elementAt(i);
			if (i != (this.predicatiSoddisfatti.size() - 1))
			{
				result +=Stato.SEPARATOR_STATE_ATTRIBUTES;
			}
		}
		return result;
	}
	
	public String toStandardString() {
		String result = "";
		for (int i=0 ; i< this.predicatiSoddisfatti.size() ; i++)
		{
			result += (String) this.predicatiSoddisfatti.elementAt(i) + Stato.SEPARATOR_STATE_ATTRIBUTES;
		}
		return result;
	} 
	
	/**
	 * Replaces the predicate vector entirely; the entity list is left as it is.
	 */
	public void setStandardString(final String s) {
		this.predicatiSoddisfatti = AutomaticTextParser.splitToVector(s,Stato.SEPARATOR_STATE_ATTRIBUTES);
	}
	
		

}
