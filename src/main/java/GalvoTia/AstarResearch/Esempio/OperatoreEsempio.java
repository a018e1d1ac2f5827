/*
 * Builds one of four example operators from its label by filling the inherited precondition and
 * postcondition lists with StatoEsempio predicate strings. An unknown label leaves both lists
 * empty.
 */
package GalvoTia.AstarResearch.Esempio;

import GalvoTia.Operatore;

public class OperatoreEsempio extends Operatore
{
  public OperatoreEsempio(String etichetta)
  {
    super(etichetta);
    if (etichetta.equals("PORTA_SUL_LAVANDINO"))
    {
      preCondizioni.add(StatoEsempio.PIATT_SUL_TAVOLO);
      // Negating the table fact means this operator's own precondition no longer holds afterwards.
      postCondizioni.add("NOT " + StatoEsempio.PIATT_SUL_TAVOLO);
      postCondizioni.add(StatoEsempio.PIATT_SONO_SUL_LAVANDINO);
    }
    else if (etichetta.equals("PRENDI_SAPONE"))
    {
      // This operator has no preconditions, so it applies in any state.
      postCondizioni.add(StatoEsempio.PIATT_HO_SAPONE);
    }
    else if (etichetta.equals("LAVA_PIATTI"))
    {
      preCondizioni.add(StatoEsempio.PIATT_SONO_SUL_LAVANDINO);
      preCondizioni.add(StatoEsempio.PIATT_HO_SAPONE);
      postCondizioni.add(StatoEsempio.PIATT_SONO_LAVATI);
    }
    else if (etichetta.equals("ASCIUGA_PIATTI"))
    {
      preCondizioni.add(StatoEsempio.PIATT_SONO_SUL_LAVANDINO);
      // Drying needs the washed fact, so it can only come after LAVA_PIATTI.
      preCondizioni.add(StatoEsempio.PIATT_SONO_LAVATI);
      postCondizioni.add(StatoEsempio.PIATT_SONO_ASCIUGATI);
    }
  }
}
