package GalvoTia.AstarResearch.Esempio;

import GalvoTia.Stato;

//Nell'esempio:
//"I piatti sono sul tavolo"
//"Ho il sapone"
//"I piatti sono lavati"
//"I piatti sono asciugati"
public class StatoEsempio extends Stato
{
  public static String PIATT_SUL_TAVOLO = "I piatti sono sul tavolo";
  public static String PIATT_HO_SAPONE = "Ho il sapone";
  public static String PIATT_SONO_LAVATI = "I piatti sono lavati";
  public static String PIATT_SONO_ASCIUGATI = "I piatti sono asciugati";
  public static String PIATT_SONO_SUL_LAVANDINO = "I piatti sono sul lavandino";
 
  /**
   * The argument is ignored; only the predicates already added are refreshed.
   */
  public void parser(String statoi)
  {
    aggiornaPredicati();
  }

}
