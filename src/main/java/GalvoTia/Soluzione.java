/*
 * Collects the result of a search run: the iteration count, the operator count per node expansion,
 * a partial flag, the initial, reached and goal states, and the operator sequence. toString prints
 * a report that scores the reached state against the goal with stampaEuristica and
 * funzioneobiettivo.
 */
package GalvoTia;

import java.util.Vector;

public class Soluzione {
	public int iterazione = 0;
	public int operatoriPerEspansioneNodo = 0;
	public boolean parziale = false;
	public Stato statoiniziale = new Stato();
	public Stato statofinale = new Stato();
	public Stato statoobiettivo = new Stato();
	/**
	 * Holds Operatore objects, which toString prints in stored order.
	 */
	public Vector operatori = new Vector();
	
	public String toString() {
String result = "*******************\n\tSOLUZIONE\t\n*******************\n";
        result += "STATO INIZIALE\n";
        result += this.statoiniziale.toString()+"\n\n";
        for (int i = 0; i < this.operatori.size(); i++) {
            result += ((Operatore) this.operatori.get(i)).toStandardString() + "\n\n";
        }

        result += "STATO FINALE\n" + this.statofinale.toString() + "\n";
	
        result += "EURISTICA: \n" + statofinale.stampaEuristica(this.statoobiettivo) + "\n";
        
        result += "FUNZ OBIETTIVO: " + statofinale.funzioneobiettivo(this.statoobiettivo) + "\n";

        result += "ITERAZIONE: " + this.iterazione + "\n";

        result += "OPERATORI ESP: " + this.operatoriPerEspansioneNodo + "\n";
                
        return result;
    }
	
}
