/*
 * Sets up a seating problem for four named guests and two tables and runs the search on it. The
 * start state lists the entities and friendship facts, and records that nobody is seated and both
 * tables are empty. The goal asks for PIPPO and TOPOLINO on the same table, TOPOLINA and PIPPO not
 * together, and everyone seated. Four operators either put a guest at an empty table or seat a
 * guest beside someone already at that table.
 */
package GalvoTia.AstarResearch.EsempioInvitatiTavoli;

import GalvoTia.AstarResearch.Astar;
import GalvoTia.Operatore;
import GalvoTia.Soluzione;
import GalvoTia.Stato;

import java.util.Vector;

public class EsempioInvitatiTavoli
{
  public static void main(String[] args)
  {
	Stato statoi = new Stato();
    Stato statof = new Stato();
    
    // All four operators below get this cost of 0.
    final int COSTOOPERATORE=0;
    
    //ENTITA':
    statoi.aggiungiEntita("PIPPO");
    statoi.aggiungiEntita("TOPOLINO");
    statoi.aggiungiEntita("TOPOLINA");
    statoi.aggiungiEntita("BASSETTONI");

    //STATO INIZIALE:
    //SONO AMICI
    statoi.aggiungiPredicato("AMICO(PIPPO;TOPOLINO)");
    // Each friendship is stated twice because AMICO(A;B) and AMICO(B;A) are separate predicate
    // strings.
    statoi.aggiungiPredicato("AMICO(TOPOLINO;PIPPO)");
    //NON SONO AMICI
    statoi.aggiungiPredicato("NOT AMICO(PIPPO;TOPOLINA)");
    statoi.aggiungiPredicato("NOT AMICO(TOPOLINA;PIPPO)");
    //SONO AMICI
    statoi.aggiungiPredicato("AMICO(TOPOLINO;BASSETTONI)");
    statoi.aggiungiPredicato("AMICO(BASSETTONI;TOPOLINO)");
    //nessuno è stato sistemato ai tavoli
    statoi.aggiungiPredicato("NOT SISTEMATO(PIPPO)");
    statoi.aggiungiPredicato("NOT SISTEMATO(TOPOLINO)");
    statoi.aggiungiPredicato("NOT SISTEMATO(TOPOLINA)");
    statoi.aggiungiPredicato("NOT SISTEMATO(BASSETTONI)");
    //tavoli vuoti
    statoi.aggiungiPredicato("TAVOLO1 VUOTO");
    statoi.aggiungiPredicato("TAVOLO2 VUOTO");

    //stato finale (nessuno dovrà più aver bisogno di posti ai tavoli)
    statof.aggiungiPredicato("STESSOTAVOLO(PIPPO;TOPOLINO)");
    statof.aggiungiPredicato("NOT STESSOTAVOLO(TOPOLINA;PIPPO)");
    statof.aggiungiPredicato("SISTEMATO(PIPPO)");
    statof.aggiungiPredicato("SISTEMATO(TOPOLINO)");
    statof.aggiungiPredicato("SISTEMATO(TOPOLINA)");
    statof.aggiungiPredicato("SISTEMATO(BASSETTONI)");
    // Appends 100 more goals, SISTEMATO(PERSONAGGIO0) up to SISTEMATO(PERSONAGGIO99), so the goal
    // holds 2 + 4 + 100 = 106 predicates in all.
    for (int i=0;i<100;i++)
      statof.aggiungiPredicato("SISTEMATO(PERSONAGGIO" + i +")");

    //OPERATORI:
    Vector operatori = new Vector();
    
    {
        // X is the guest to seat and Y is someone already at TAVOLO1. Afterwards X is seated, is
        // at TAVOLO1 and shares Y's table.
        Operatore op = new Operatore("METTI A TAVOLO1(X;Y)");
        op.costooperatore=COSTOOPERATORE;
        op.preCondizioni.add("NOT SISTEMATO(X)");
        op.preCondizioni.add("TAVOLO1(Y)");
        op.postCondizioni.add("SISTEMATO(X)");
        op.postCondizioni.add("TAVOLO1(X)");
        op.postCondizioni.add("STESSOTAVOLO(X;Y)");
        operatori.add(op);
      }
    
    
    {
      // Marking op as final only stops the variable from being reassigned; its condition lists are
      // still filled in below.
      final Operatore op = new Operatore("METTI A TAVOLO2(X;Y)");
      op.costooperatore=COSTOOPERATORE;
      op.preCondizioni.add("NOT SISTEMATO(X)");
      op.preCondizioni.add("TAVOLO2(Y)");
      op.postCondizioni.add("SISTEMATO(X)");
      op.postCondizioni.add("TAVOLO2(X)");
      op.postCondizioni.add("STESSOTAVOLO(X;Y)");
      operatori.add(op);
    }
    
    
    
    //altri ospiti
    {
      // Puts the first guest at TAVOLO1 while it is empty and then negates the VUOTO fact. While
      // that fact stays false, later guests reach the table through the (X;Y) operator.
      final Operatore op = new Operatore("METTI A TAVOLO1(X)");
      op.costooperatore=COSTOOPERATORE;
      op.preCondizioni.add("NOT SISTEMATO(X)");
      op.preCondizioni.add("TAVOLO1 VUOTO");
      op.postCondizioni.add("SISTEMATO(X)");
      op.postCondizioni.add("TAVOLO1(X)");
      op.postCondizioni.add("NOT TAVOLO1 VUOTO");
      operatori.add(op);
    }
    
    
    {
      final Operatore op = new Operatore("METTI A TAVOLO2(X)");
      op.costooperatore=COSTOOPERATORE;
      op.preCondizioni.add("NOT SISTEMATO(X)");
      op.preCondizioni.add("TAVOLO2 VUOTO");
      op.postCondizioni.add("SISTEMATO(X)");
      op.postCondizioni.add("TAVOLO2(X)");
      op.postCondizioni.add("NOT TAVOLO2 VUOTO");
      operatori.add(op);
    }
    
    
    
    //RISOLUZIONE:
    Astar algorithm = new Astar(statoi, statof, operatori);
    // The search receives both states and the operator Vector built above.
    Soluzione soluzione = algorithm.ricerca();
    //visualizza soluzione:
    if (soluzione.parziale)
      System.out.println("LA SOLUZIONE TROVATA E' PARZIALE:");
    System.out.println(soluzione.toString());
    
  }
}
