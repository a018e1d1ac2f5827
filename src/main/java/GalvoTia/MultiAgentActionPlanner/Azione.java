/*
 * Holds the public fields of one planner action, set after it is built from a type code; toString
 * always returns an empty string.
 */
package GalvoTia.MultiAgentActionPlanner;

public class Azione {
    public int tipo;
    public int agente1, agente2;
    public int time;
    public float altezzaBlocco;
    public boolean sultavolo;
    public int pila;

    public Azione(int tipo) {
        this.tipo = tipo;
    }

    @Override
    public String toString() {
        String s = "";
        
        return new String(s);
    }

}
