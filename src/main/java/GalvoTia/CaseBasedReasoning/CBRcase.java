/*
 * Holds one case-based reasoning case: a Stato paired with an ordered Vector of Operatore steps,
 * plus an active flag. It converts to and from a one-line text form, "state -> op1 @AND op2",
 * which CBRcaseTxtDB reads and writes. It can also rename variables throughout, check each step
 * against a state, and score itself against another case.
 */
package GalvoTia.CaseBasedReasoning;

import GalvoTia.Operatore;
import GalvoTia.Stato;

import CyteTia.AutomaticTextParser;

import java.util.Vector;

public class CBRcase
{
  public static final String SEPARATOR_SOLUTIONS = "@AND";
  public static final String SEPARATOR_STATE_SOLUTION = "->";


  public Vector soluzione = new Vector();
  private boolean active = true;


  public Stato stato;

  public CBRcase(CBRcase caseToCopy)
  {
    // The state and every operator are copied through cloneStato and the Operatore copy
    // constructor rather than shared by reference.
    this.stato = caseToCopy.stato.cloneStato();
    this.soluzione = new Vector(caseToCopy.soluzione.size());
    for (int i = 0; i<caseToCopy.soluzione.size(); i++)
      soluzione.add(new Operatore((Operatore)caseToCopy.soluzione.get(i)));
    this.active = caseToCopy.active;
  }

  public CBRcase(Stato caseState)
  {
    this.stato = caseState;
  }

  public void replaceVars(String[] VARS, String[] VALUES)
  {
    // A null VARS skips renaming for the state and all steps alike.
    if (VARS != null)
    {
      stato.replaceVars(VARS, VALUES);
      for (int i = 0; i<soluzione.size(); i++)
      {
        Operatore op = (Operatore)soluzione.get(i);
        op.replaceVars(VARS, VALUES);
      }
    }
  }

  public double similarity(CBRcase oldCaseInLibrary, float[] weights)
  {
    double res = 0;
    if ((this.active) && (oldCaseInLibrary.getActive()))
    {
      // With 5 satisfied predicates in the old case and an euristica of 2, the score is 3. If
      // either case is inactive, the score stays 0.
      res = oldCaseInLibrary.stato.predicatiSoddisfatti.size() - this.stato.euristica(oldCaseInLibrary.stato);
    }
    return res;
  }

  public boolean isSolutionApplicableToState(Stato actualKnownState)
  {
    // Every step is checked against the same given state, not one advanced by earlier steps. An
    // empty solution returns true.
    for (int i=0;i<soluzione.size();i++)
    {
      Operatore op = (Operatore) soluzione.elementAt(i);
      if (!op.isApplicableToState(actualKnownState)) return false;
    }
    return true;
  }


  public String toString()
  {
    return this.toStandardString();
  }

  public String toStandardString()
  {
    String result = stato.toString();
    result += " " + SEPARATOR_STATE_SOLUTION +  " ";
    for (int i = 0; i < soluzione.size(); i++)
    {
      result += ( (Operatore) soluzione.elementAt(i)).toStandardString();
      if (i != soluzione.size() - 1) result += " " + SEPARATOR_SOLUTIONS;
    }
    return result;
  }

  public void setStandardString(String value)
  {
    // The line is split at the first "->"; without one, indexOf returns -1 and substring throws.
    String statoToken =
        value.substring(0, value.indexOf(SEPARATOR_STATE_SOLUTION)).trim();

    String soluzioneToken =
        value.substring(value.indexOf(SEPARATOR_STATE_SOLUTION) +
                        SEPARATOR_STATE_SOLUTION.length()).trim();

    stato.setStandardString(statoToken);
    soluzione.removeAllElements();

    String[] operators = AutomaticTextParser.splitAlsoBlankToken(soluzioneToken, SEPARATOR_SOLUTIONS);

    for (int i=0;i<operators.length;i++)
    {
      Operatore op = new Operatore();
      op.setStandardString(operators[i]);
      soluzione.add(op);
    }
  }

  public String[] returnFlatAgentCore()
  {
    String result = "";
    for (int i = 0; i < soluzione.size(); i++)
    {
      // This uses toString and leaves a separator after the last step as well.
      result += soluzione.elementAt(i).toString() + SEPARATOR_SOLUTIONS;
    }

    return new String[]{stato.toString(), result};
  }

  public boolean getActive()
  {
    return active;
  }

  public void setActive(boolean active)
  {
    this.active = active;
  }

}
