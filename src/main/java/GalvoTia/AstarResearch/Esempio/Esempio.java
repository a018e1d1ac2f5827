/*
 * Sets up a small dish-washing planning problem and solves it. The start has dishes on the table
 * and no soap, the goal has them washed and dried, and the four operators are built by label in
 * OperatoreEsempio. The result goes to Astar and is printed.
 */
package GalvoTia.AstarResearch.Esempio;

import GalvoTia.AstarResearch.Astar;
import GalvoTia.Soluzione;

import java.util.Vector;

public class Esempio
{
  public static void main(String[] args)
  {
    StatoEsempio statoi = new StatoEsempio();
    StatoEsempio statof = new StatoEsempio();
    
    statoi.aggiungiPredicato(StatoEsempio.PIATT_SUL_TAVOLO);
    // A false fact is written as the predicate text with "NOT " in front, the same form the
    // operators use in their postconditions.
    statoi.aggiungiPredicato("NOT " + StatoEsempio.PIATT_HO_SAPONE);
    
    statof.aggiungiPredicato(StatoEsempio.PIATT_SONO_LAVATI);
    statof.aggiungiPredicato(StatoEsempio.PIATT_SONO_ASCIUGATI);

    Vector operatori = new Vector();
    operatori.add(new OperatoreEsempio("PORTA_SUL_LAVANDINO"));
    operatori.add(new OperatoreEsempio("PRENDI_SAPONE"));
    operatori.add(new OperatoreEsempio("LAVA_PIATTI"));
    operatori.add(new OperatoreEsempio("ASCIUGA_PIATTI"));

    Astar algorithm = new Astar(statoi, statof, operatori);
    Soluzione soluzione = algorithm.ricerca();
    // The search can return a result flagged as partial, and this heading marks it before
    // printing.
    if (soluzione.parziale)
      System.out.println("LA SOLUZIONE TROVATA E' PARZIALE:");
    System.out.println(soluzione.toString());

  }
}
