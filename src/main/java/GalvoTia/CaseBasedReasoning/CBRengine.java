/*
 * Finds the stored cases most similar to a query case and returns them in ranked order. The raw
 * library in caseBaseNotExpanded is first expanded by build into the working list caseBase: each
 * case whose text uses the variables X, Y or Z is copied once for every assignment of distinct
 * entities known to the query's state. retrieve then scores every case in caseBase with the
 * query's similarity and returns the best ones. The retain, forget, exclude and includeAllCases
 * methods act only on caseBase, which build clears and refills whenever expandVariables is true.
 */
package GalvoTia.CaseBasedReasoning;

import GalvoTia.Operatore;
import GalvoTia.Stato;

import DalvoRix.Alghoritms.SortNumericArray;

import java.lang.reflect.Array;
import java.util.Vector;

public class CBRengine {
    public static boolean DEBUG=true;
    public int attributesNumber=6;
    /**
     * Handed to CBRcase.similarity on every comparison in retrieve and toString.
     */
    public float[] attributeWeights={1f,1f,1f,1f,1f,1f};

    protected Vector caseBaseNotExpanded;
    /**
     * Working list derived from caseBaseNotExpanded by build; retrieve, retain, forget, exclude
     * and includeAllCases all read or change this list, never the raw library.
     */
    protected Vector caseBase;

    /**
     * While true, the next build regenerates caseBase; build sets it back to false, so later
     * retrievals reuse the same expansion until a caller raises the flag again.
     */
    public boolean expandVariables=true;

    public CBRengine() {
        caseBaseNotExpanded=new Vector(10);
        caseBase=new Vector(caseBaseNotExpanded.size());
    }

    /**
     * Keeps the caller's Vector itself as the library, so later additions to it by the caller
     * reach the next build.
     */
    public CBRengine(Vector folder) {
        caseBaseNotExpanded=folder;
        caseBase=new Vector(caseBaseNotExpanded.size());
    }

    public CBRengine(Vector folder,float[] attributeWeights) {
        caseBaseNotExpanded=folder;
        caseBase=new Vector(caseBaseNotExpanded.size());

        this.attributeWeights=attributeWeights;
    }

    public int getCaseContainerSize(){
        return caseBaseNotExpanded.size();
    }

    public Vector getCaseContainer(){
        return caseBaseNotExpanded;
    }

    /**
     * Replaces the library and empties the working list, but leaves expandVariables untouched, so
     * retrieve still rebuilds only if the flag is true.
     */
    public void setCaseContainer(Vector cases){
        caseBaseNotExpanded=cases;
        caseBase=new Vector(caseBaseNotExpanded.size());
    }

    /**
     * The copy holds the same case objects in a new Vector, and it is built with the one-argument
     * constructor, so the weights and the expansion flag take that constructor's defaults.
     */
    public CBRengine cloneCBRengine(){
        Vector caseBaseCloned=new Vector(caseBaseNotExpanded.size());
        for (int i=0;i<caseBaseNotExpanded.size();i++)
            caseBaseCloned.add(caseBaseNotExpanded.get(i));
        CBRengine res=new CBRengine(caseBaseCloned);
        return res;
    }

    /**
     * Does nothing unless expandVariables is true. Cases that were added through retain exist only
     * in caseBase, so a rebuild drops them along with every earlier expansion.
     */
    public void build(CBRcase newcase) {
        if (expandVariables){
            caseBase.removeAllElements();

            for (int k=0;k<caseBaseNotExpanded.size();k++){
                CBRcase caseLib=(CBRcase)caseBaseNotExpanded.get(k);
                String parola=caseLib.toStandardString();
                // A case counts as variable only if "X" follows "(" or ",". Its variable count is
                // 3 if Z appears, else 2 if Y appears, else 1.
                if (parola.indexOf("(X")!=-1 || parola.indexOf(",X")!=-1){
                    //AGGIUNGO UNA VARIABILE
                    //verifico quante variabili devo aggiungere
                    int varCounter=1;
                    if (parola.indexOf("(Z")!=-1 || parola.indexOf(",Z")!=-1)
                        varCounter=3;
                    else if (parola.indexOf("(Y")!=-1 || parola.indexOf(",Y")!=-1)
                        varCounter=2;

                    String[] VARS=new String[varCounter];
                    String[] VALUES=new String[VARS.length];
                    int i, j, z;

                    for (i=0;i<VARS.length;i++){
                        if (i==0)
                            VARS[i]="X";
                        else if (i==1)
                            VARS[i]="Y";
                        else if (i==2)
                            VARS[i]="Z";
                    }
                    //GENERO I CASI ESPANSI
                    if (VARS.length==1){
                        // With n known entities, one variable gives n copies, two give n*(n-1)
                        // ordered pairs of distinct entities (3 entities give 6) and three give
                        // n*(n-1)*(n-2). A variable case with no entities produces no copy at all.
                        for (i=0;i<newcase.stato.entitaEsistenti.size();i++){
                            VALUES[0]=(String)newcase.stato.entitaEsistenti.get(i);

                            CBRcase caseLibNew=new CBRcase(caseLib);
                            caseLibNew.replaceVars(VARS,VALUES);
                            caseBase.add(caseLibNew);

                        }
                    }
                    else if (VARS.length==2){
                        for (i=0;i<newcase.stato.entitaEsistenti.size();i++){
                            for (j=0;j<newcase.stato.entitaEsistenti.size();j++){
                                if (i!=j){
                                    VALUES[0]=(String)newcase.stato.entitaEsistenti.get(i);
                                    VALUES[1]=(String)newcase.stato.entitaEsistenti.get(j);

                                    CBRcase caseLibNew=new CBRcase(caseLib);
                                    caseLibNew.replaceVars(VARS,VALUES);
                                    caseBase.add(caseLibNew);

                                }
                            }
                        }
                    }
                    else if (VARS.length==3){
                        for (i=0;i<newcase.stato.entitaEsistenti.size();i++){
                            for (j=0;j<newcase.stato.entitaEsistenti.size();j++){
                                for (z=0;z<newcase.stato.entitaEsistenti.size();z++){
                                    if (i!=j && i!=z && j!=z){
                                        VALUES[0]=(String)newcase.stato.entitaEsistenti.get(i);
                                        VALUES[1]=(String)newcase.stato.entitaEsistenti.get(j);
                                        VALUES[2]=(String)newcase.stato.entitaEsistenti.get(z);

                                        CBRcase caseLibNew=new CBRcase(caseLib);
                                        caseLibNew.replaceVars(VARS,VALUES);
                                        caseBase.add(caseLibNew);

                                    }
                                }
                            }
                        }
                    }
                    else{
                        //non posso entrare qui
                        caseBase.add(caseBaseNotExpanded.get(k));
                    }
                }
                else
                    //NON AVEVA BISOGNO DI ESPANSIONE
                    caseBase.add(caseBaseNotExpanded.get(k));
            }


            if (DEBUG){
                System.out.println("\nEXPANDED CASES:");
                for (int k=0;k<caseBase.size();k++)
                    System.out.println( ((CBRcase)caseBase.get(k)).toStandardString() );
                System.out.println("**********\n:");
            }

            expandVariables=false;
        }
    }

    /**
     * numero is the maximum number of cases to return, and -1 asks for all of them. An empty raw
     * library returns an empty Vector before build runs.
     */
    public Vector retrieve(CBRcase newcase,int numero) {
        Vector res=new Vector();
        if (caseBaseNotExpanded.size()==0){
            if (DEBUG)
                System.out.println("CBRengine:retrieve:caseBaseNotExpanded.size()==0\n");
            return res;
        }

        build(newcase);

        int[] dimensions={caseBase.size(),2};
        // One row per working case: column 0 holds the case's index in caseBase as a double, and
        // column 1 holds its similarity to newcase.
        double[][] result=(double[][])Array.newInstance(double.class,dimensions);

        if (DEBUG){
            System.out.println("\n****************************************** " +
                    "\n CBRengine.retrieve " +
                    "\n****************************************** \n");
            System.out.println("Starting from state:"+newcase.toString()+"\n");
        }

        for (int i=0;i<caseBase.size();i++){
            CBRcase oldCaseInLibrary=(CBRcase)caseBase.elementAt(i);
            result[i][0]=i;
            result[i][1]=newcase.similarity(oldCaseInLibrary,attributeWeights);
            if (DEBUG)
                System.out.println(oldCaseInLibrary.toString()+"(Similarity="+result[i][1]+")");
        }

        //LEGGO POI I PRIMI NUMERO RISULTATI

        if (numero==-1)// MI FACCIO RESTITUIRE TUTTO
            numero=caseBase.size();
        else if (numero>caseBase.size())
            numero=caseBase.size();

        // Sorts the rows with their indexes attached, so that after sorting each row's column 0
        // still points to its case in caseBase.
        SortNumericArray.QuickSort(result,0,caseBase.size()-1,false);

        // Only rows with a similarity above 0 are returned, so the result can be shorter than
        // numero. A numero of 0, or any negative value other than -1, returns nothing.
        for (int i=0;i<numero;i++){
            if (result[i][1]>0){
                CBRcase singleCase=(CBRcase)caseBase.elementAt(new Float((float)result[i][0]).intValue());
                res.addElement(singleCase);
            }
        }

        if (DEBUG)
            System.out.println("\n****************************************** \n");
        return res;
    }

    /**
     * Adds to the working list only, so the case lasts until the next rebuild and is not part of
     * getCaseContainer.
     */
    public void retain(CBRcase learnedCase){
        caseBase.addElement(learnedCase);
    }

    /**
     * Removes the first element of caseBase that equals the given case, and does nothing if none
     * matches.
     */
    public void forget(CBRcase learnedCase){
        caseBase.remove(learnedCase);
    }

    /**
     * Only marks the case inactive; it stays in caseBase until forget is called or the list is
     * rebuilt.
     */
    public void exclude(CBRcase excludeCase){
        excludeCase.setActive(false);
    }

    /**
     * Reactivates only the cases currently in caseBase.
     */
    public void includeAllCases(){
        for (int i=0;i<caseBase.size();i++)
            ((CBRcase)caseBase.elementAt(i)).setActive(true);
    }

    /**
     * Lists caseBase with a row index, an "X" for inactive cases, and each case's similarity to
     * actualState. When actualState is null, only the header is returned.
     */
    public String toString(CBRcase actualState) {
        String res="********************************" +
                "\n\t\tCBR ENGINE\t\t\t\t" +
                "\n********************************" +
                "\n";
        res+="CASE LIBRARY:\n";

        Vector cases=caseBase;

        for (int i=0;i<cases.size();i++){
            CBRcase oldCaseInLibrary=(CBRcase)cases.get(i);
            String active=" ";
            if (oldCaseInLibrary.getActive()==false)
                active="X";
            if (actualState!=null){
                res+=i+"["+active+"]"+actualState.similarity(oldCaseInLibrary,attributeWeights)+": "+oldCaseInLibrary.toString()+"\n";
                res+="Solution is applicable:"+oldCaseInLibrary.isSolutionApplicableToState(actualState.stato)+"\n";
                res+=actualState.stato.stampaEuristica(oldCaseInLibrary.stato)+"\n";
            }
        }
        return res;

    }


    /**
     * Demonstration with four weather cases and no variables: the query (SOLE, TEMPERATURA ALTA)
     * is run against all of them with -1, and the top-ranked case is printed.
     */
    public static void main(String args[]) {
        CBRengine.DEBUG=true;

        /*
            State=[PIOVE,TEMPERATURA BASSA] ->Portati l'ombrello
            State=[NUVOLOSO,TEMPERATURA BASSA,NOT SOLE] ->Portati l'ombrello leggero
            State=[SOLE,TEMPERATURA ALTA] ->Lascia l'ombrello
            State=[NUVOLOSO,TEMPERATURA ALTA] ->Lascia l'ombrello e incrocia le dita
        */

        //casi
        Stato stato1=new Stato();
        stato1.aggiungiPredicato("PIOVE");
        stato1.aggiungiPredicato("TEMPERATURA BASSA");
        CBRcase case1=new CBRcase(stato1);
        case1.soluzione.add(new Operatore("Portati l'ombrello"));

        Stato stato2=new Stato();
        stato2.aggiungiPredicato("NUVOLOSO");
        stato2.aggiungiPredicato("TEMPERATURA BASSA");
        stato2.aggiungiPredicato("NOT SOLE");
        CBRcase case2=new CBRcase(stato2);
        case2.soluzione.add(new Operatore("Portati l'ombrello leggero"));

        Stato stato3=new Stato();
        stato3.aggiungiPredicato("SOLE");
        stato3.aggiungiPredicato("TEMPERATURA ALTA");
        CBRcase case3=new CBRcase(stato3);
        case3.soluzione.add(new Operatore("Lascia l'ombrello"));

        Stato stato4=new Stato();
        stato4.aggiungiPredicato("NUVOLOSO");
        stato4.aggiungiPredicato("TEMPERATURA ALTA");
        CBRcase case4=new CBRcase(stato4);
        case4.soluzione.add(new Operatore("Lascia l'ombrello e incrocia le dita"));

        //ENGINE
        CBRengine engine = new CBRengine();
        engine.caseBaseNotExpanded.add(case1);
        engine.caseBaseNotExpanded.add(case2);
        engine.caseBaseNotExpanded.add(case3);
        engine.caseBaseNotExpanded.add(case4);

        //NUOVO CASO DA DARE IN INPUT
        Stato statoNew=new Stato();
        statoNew.aggiungiPredicato("SOLE");
        statoNew.aggiungiPredicato("TEMPERATURA ALTA");
        CBRcase caseNew=new CBRcase(statoNew);

        //RECUPERO
        Vector result=engine.retrieve(caseNew,-1);
        if (result.size()>0){
            CBRcase lastRetrievedCaseForUser=(CBRcase)result.elementAt(0);
            System.out.println("\nRESULT:\n"+lastRetrievedCaseForUser.toStandardString());
        }
        else
            System.out.println("\nNO SOLUTION");
    }  // main

}
