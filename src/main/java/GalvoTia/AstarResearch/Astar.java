/*
 * Runs a best-first, A*-style search over Stato states using Operatore actions, with the problem
 * given either directly or as a sectioned text file. build grounds operators whose label contains
 * "(X" over the initial state's entities. It then drops ground operators whose preconditions
 * neither hold initially nor appear among any operator's postconditions, and puts the start node
 * alone on the frontier. ricerca loops: it goal-tests every frontier node, expands the chosen node
 * by applying every ground operator, then picks the lowest heuristic-plus-path-cost node for the
 * next round. It stops on a goal, an empty frontier or the iteration cap. Instances share the
 * static node counter and the static Stato flag set from the file.
 */
package GalvoTia.AstarResearch;

import GalvoTia.Operatore;
import GalvoTia.Soluzione;
import GalvoTia.Stato;

import CyteTia.AutomaticTextParser;

import java.io.File;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class Astar {
    /**
     * When true this prints diagnostics and also makes ricerca replace iterazionimassime with
     * DEBUG_iterazionimassime, so a search runs at most 5000 iterations unless this is switched
     * off.
     */
    public static boolean DEBUG = true;
    public static boolean DEBUG_ShowNodeExpansion = false;
    /**
     * These two copy DEBUG_ShowNodeExpansion once, at class initialisation; changing that field
     * later does not change them.
     */
    public static boolean DEBUG_ShowNodeExpansionOperatorsApplicable=DEBUG_ShowNodeExpansion;
    public static boolean DEBUG_ShowNodeExpansionOperatorsNotApplicable=DEBUG_ShowNodeExpansion;
    public static int DEBUG_iterazionimassime = 5000;
    
    /**
     * Static counter shared by every Astar instance and used only to label nodes; ricerca resets
     * it, but the nodes made by build before the reset already took numbers.
     */
    static int number = 0;
    /**
     * Compared against the raw line, not the trimmed one, so a comment must start in the first
     * column.
     */
    public static String FILE_PROBLEM_DESCRIPTION_COMMENT = "#";
    /**
     * Section markers are compared with the row after upper-casing and trimming, so they must stay
     * upper case to ever match.
     */
    public static String FILE_PROBLEM_DESCRIPTION_ENTITIES = "@ENTITIES";
    public static String FILE_PROBLEM_DESCRIPTION_ENTITIESSEPARATOR = ",";
    public static String FILE_PROBLEM_DESCRIPTION_STATESTART = "@STATE_START";
    public static String FILE_PROBLEM_DESCRIPTION_STATEEND = "@STATE_END";
    public static String FILE_PROBLEM_DESCRIPTION_OPERATORS = "@OPERATORS";

    /**
     * Open list of nodo; a node leaves it only when espandinodo expands it, and each applicable
     * operator appends one child at the end.
     */
    public Vector frontieranodi;
    /**
     * Starts as the node for the goal state; during search it becomes the expanded node with the
     * lowest heuristic plus cost, or the goal node once found, and it is handed to every operator
     * application.
     */
    public nodo nodofinale;
    public nodo nodoiniziale;
    public Vector operatori;//they are expanded, from variables to values
    public Vector operatoriNonEspansi;
    
    //predicati generabili da operatori
    private Vector predicatiGenerabiliDaOperatori;//vector of String
    
    private Stato statofinale;
    private Stato statoiniziale;

    /**
     * Lowest heuristic plus cost among expanded nodes, used by espandinodo to update nodofinale;
     * reset at the start of each ricerca.
     */
    private double migliorstimaEuristicaCostoOperatori = Integer.MAX_VALUE;

    public boolean expandVariables=true;//operator variables are expanded on the first build only, then set to false
    public int iterazionimassime =10000;

    /**
     * Builds directly from given states and an operator list whose labels may still contain
     * variables.
     */
    public Astar(Stato statoi, Stato statof, Vector operatori) {
        build(statoi,statof,operatori);
    }
 
    
    public Astar(String fileName){
        String[] problemDescription=AutomaticTextParser.fillFromFile(new File(fileName));
        // Entity mode is on from the start, so rows before any marker are gathered as entities.
        boolean entityMode=true;
        boolean stateStartMode=false;
        boolean stateEndMode=false;
        boolean operatorsMode=false;
        
        Stato statoi=new Stato();
        Stato statof=new Stato();
        Vector operatori=new Vector();
        String definitionTxt="";
        for(int i=0;i<problemDescription.length;i++){
            if(problemDescription[i].startsWith(FILE_PROBLEM_DESCRIPTION_COMMENT)||problemDescription[i].trim().equals("")){
                //do nothing, discard, comment
            }else{
                // Upper-casing here means every predicate, entity and operator from the file is
                // stored upper case.
                String row=problemDescription[i].toUpperCase().trim();
                // Sets a static flag on Stato, so it affects every state and every Astar instance,
                // and makes build strip negated predicates from the initial state.
                if(row.equals("CONSIDER_ALLOTHERATTRIBUTES_FALSE")){
                    Stato.CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED=true;
                }else if(row.equals(FILE_PROBLEM_DESCRIPTION_ENTITIES)){
                    entityMode=true;
                    stateStartMode=false;
                    stateEndMode=false;
                    operatorsMode=false;
                }else if(row.equals(FILE_PROBLEM_DESCRIPTION_STATESTART)){
                    statoi.entitaEsistenti=AutomaticTextParser.splitToVector(definitionTxt, FILE_PROBLEM_DESCRIPTION_ENTITIESSEPARATOR);
                    definitionTxt="";
                    entityMode=false;
                    stateStartMode=true;
                    stateEndMode=false;
                    operatorsMode=false;
                }else if(row.equals(FILE_PROBLEM_DESCRIPTION_STATEEND)){
                    statoi.setStandardString(definitionTxt);
                    definitionTxt="";
                    entityMode=false;
                    stateStartMode=false;
                    stateEndMode=true;
                    operatorsMode=false;
                }else if(row.equals(FILE_PROBLEM_DESCRIPTION_OPERATORS)){
                    statof.setStandardString(definitionTxt);
                    definitionTxt="";
                    entityMode=false;
                    stateStartMode=false;
                    stateEndMode=false;
                    operatorsMode=true;
                }else if(entityMode){
                    // Rows are joined with commas, and the first row also gets a leading comma
                    // because the empty start text does not end with one: rows A and B give
                    // ",A,B".
                    if(definitionTxt.endsWith(",")){
                        definitionTxt+=row;
                    }else{
                        definitionTxt+=","+row;
                    }
                }else if(stateStartMode){
                    if(definitionTxt.endsWith(",")){
                        definitionTxt+=row;
                    }else{
                        definitionTxt+=","+row;
                    }
                }else if(stateEndMode){
                    if(definitionTxt.endsWith(",")){
                        definitionTxt+=row;
                    }else{
                        definitionTxt+=","+row;
                    }
                }else if(operatorsMode){
                    //each operator is singularly defined
                    Operatore op=new Operatore();
                    op.setStandardString(row);
                    operatori.add(op);
                }
            }
        }
        
        build(statoi,statof,operatori);
        
    }
    /**
     * Shares the same unexpanded Operatore objects but clones both states; the new instance has
     * expandVariables true, so it grounds and filters operators again on its own.
     */
    public Astar cloneAstar(){
        Vector operatoriCloned=new Vector(operatoriNonEspansi.size());
        for(int i=0;i<operatoriNonEspansi.size();i++)
            operatoriCloned.add(operatoriNonEspansi.get(i));
        
        Astar res=new Astar(statoiniziale.cloneStato(),statofinale.cloneStato(),operatoriCloned);
        return res;
    }
    
    /**
     * Always resets the start, goal and frontier; operator grounding and filtering run only while
     * expandVariables is true, which is only the first call on an instance. A later call, such as
     * the one in ricerca, restarts the search with the ground operators already built.
     */
    private void build(Stato statoi, Stato statof, Vector operatoriToBuild) {
        nodoiniziale = new nodo(statoi);
        nodofinale = new nodo(statof);
        statoiniziale = statoi;
        statofinale = statof;
        
        operatoriNonEspansi=operatoriToBuild;
        
        frontieranodi = new Vector(1);
        frontieranodi.addElement(nodoiniziale);

        if(expandVariables){
            //expansion of operators 
            if(operatori==null){
                operatori=new Vector(operatoriNonEspansi.size());
            }else{
                operatori.removeAllElements();
            }

            if(predicatiGenerabiliDaOperatori==null){
                predicatiGenerabiliDaOperatori=new Vector(operatoriNonEspansi.size());
            }else{
                predicatiGenerabiliDaOperatori.removeAllElements();
            }
            // Removes negated predicates from the initial state in place; statoi, statoiniziale
            // and nodoiniziale.stato are the same object, so all three see the change. The index
            // steps back after a removal so the next element is not skipped.
            if(Stato.CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED){
                for(int i=0;i<statoiniziale.predicatiSoddisfatti.size();i++){
                    String predicato=(String)statoiniziale.predicatiSoddisfatti.get(i);
                    if(Stato.isPredicatoNegato(predicato)){
                        statoiniziale.predicatiSoddisfatti.remove(i);
                        i--;
                    }
                }
            }
            
            int k;
            for(k=0;k<operatoriNonEspansi.size();k++){
                Operatore op=(Operatore)operatoriNonEspansi.get(k);
                String parola=op.etichetta;
                // A label holding "(X" is parametrised, with variables between the parentheses
                // separated by ";". MOVE(X1;X2) over entities A, B, C gives the 6 ordered pairs
                // with distinct values, AB, AC, BA, BC, CA, CB, each as a new ground operator.
                if(parola.indexOf("(X")!=-1){
                    String[] VARS=AutomaticTextParser.split(AutomaticTextParser.getInner(parola, "(",")"),";");
                    String[] VALUES=new String[VARS.length];
                    
                    if(VARS.length==1){
                        for(int i=0;i<statoi.entitaEsistenti.size();i++){
                            VALUES[0]=(String)statoi.entitaEsistenti.get(i);
                            Operatore opNew=new Operatore(op);
                            opNew.replaceVars(VARS,VALUES);
                            addExpandedOperator(opNew, statoi);                        
                        }
                    } else
                    if(VARS.length==2){
                        for(int i=0;i<statoi.entitaEsistenti.size();i++){
                            for(int j=0;j<statoi.entitaEsistenti.size();j++){
                                if(i!=j){
                                    VALUES[0]=(String)statoi.entitaEsistenti.get(i);
                                    VALUES[1]=(String)statoi.entitaEsistenti.get(j);
                                    Operatore opNew=new Operatore(op);
                                    opNew.replaceVars(VARS,VALUES);
                                     addExpandedOperator(opNew, statoi);                        
                                }
                            }
                        }
                    }else if(VARS.length==3){
                        for(int i=0;i<statoi.entitaEsistenti.size();i++){
                            for(int j=0;j<statoi.entitaEsistenti.size();j++){
                                for(int z=0;z<statoi.entitaEsistenti.size();z++){
                                    if(i!=j&&i!=z&&j!=z){
                                        VALUES[0]=(String)statoi.entitaEsistenti.get(i);
                                        VALUES[1]=(String)statoi.entitaEsistenti.get(j);
                                        VALUES[2]=(String)statoi.entitaEsistenti.get(z);
                                        Operatore opNew=new Operatore(op);
                                        opNew.replaceVars(VARS,VALUES);
                                        addExpandedOperator(opNew, statoi);                        
                                    }
                                }
                            }
                        } 
                    }else{
                        // With more than three variables the operator is kept with its variables
                        // unreplaced.
                        addExpandedOperator((Operatore)operatoriNonEspansi.get(k), statoi);                        
                    }
                }else{
                    addExpandedOperator((Operatore)operatoriNonEspansi.get(k), statoi);
                }
            }
            
            // The generable-predicate list still holds postconditions of operators dropped below,
            // so this is a single pass against the full list, not a repeated pruning.
            int sizeBeforeCleaning=operatori.size();
            //now cleaning operators that can not be never applied:
            for(k=0;k<operatori.size();k++){
                if(!isApplicableToResearch((Operatore)operatori.get(k))){
                    // Removal shifts later elements left, so the index steps back to test the
                    // element that moved in.
                    operatori.remove(k);
                    k--;
                }
            }
            
            
            if (DEBUG) {
                System.out.println(this.toString());

                System.out.println("BUILD PREDICATI GENERABILI:");
                for(k=0;k<predicatiGenerabiliDaOperatori.size();k++)
                    System.out.print(predicatiGenerabiliDaOperatori.get(k));
                System.out.println("\nBUILD OPERATORI ESPANSI: ("+operatori.size()+
                        " dropped "+(sizeBeforeCleaning-operatori.size())+")");
                for(k=0;k<operatori.size();k++)
                    System.out.println(((Operatore)operatori.get(k)).toStandardString());
            }
            // Turned off so later build calls skip grounding and keep the current operatori.
            expandVariables=false;
        }//end expand
    }//end build


    /**
     * Records each postcondition once in predicatiGenerabiliDaOperatori, which
     * isApplicableToResearch then matches by exact string.
     */
    private void addExpandedOperator(Operatore opNew, Stato statoi){
        operatori.add(opNew);
        //add it's post conditions to possible generable predicates
        for(int z=0;z<opNew.postCondizioni.size();z++){
            String predicato=(String)opNew.postCondizioni.get(z);
            AutomaticTextParser.addToVectorIfNotPresent(predicato, predicatiGenerabiliDaOperatori,DEBUG);
        }
    }
    /**
     * Returns false at the first precondition that is neither true on the initial state nor in the
     * generable list. If no operator yields ON(A;B) and it is false initially, any operator
     * requiring it is dropped. An operator with no preconditions returns true.
     */
    public boolean isApplicableToResearch(Operatore op){
        boolean risultato=false;
        for(int i=0;i<op.preCondizioni.size();i++){
            String predicato=(String)op.preCondizioni.get(i);
            if(!statoiniziale.checkConditionOnState(predicato)
                &&AutomaticTextParser.isInVector(predicato, predicatiGenerabiliDaOperatori)==-1){
                if(DEBUG){
                    System.out.println("Discarding operator "+op.toStandardString()+
                        "\nbecause pre-condition "+predicato+" can not be honored.");
                    System.out.println(predicato+" in statoi "+
                        (AutomaticTextParser.isInVector(predicato, statoiniziale.predicatiSoddisfatti)!=-1));
                    System.out.println(predicato+" is generable "+
                        (AutomaticTextParser.isInVector(predicato, predicatiGenerabiliDaOperatori)!=-1));
                    System.out.println(predicato+" is negated in statoi "+
                        (AutomaticTextParser.isInVector(Stato.negaPredicato(predicato), statoiniziale.predicatiSoddisfatti)!=-1));
                }
                return risultato;
            }
        }
        risultato=true;
        return risultato;
    }
    /**
     * Each call rebuilds the start node and frontier through build, so repeated calls restart the
     * search rather than resume it.
     */
    public Soluzione ricerca() {
        boolean trovata = false;
        int migliornodo = 0;
        if(DEBUG){
            System.out.println(this.toString());
            iterazionimassime=DEBUG_iterazionimassime;
            System.out.println("iterazionimassime="+iterazionimassime+" for DEBUG mode!!!\n");
        }
        build(statoiniziale,statofinale,operatoriNonEspansi);
        migliorstimaEuristicaCostoOperatori = Integer.MAX_VALUE;
        double stimaIniziale = euristica(nodoiniziale) + nodoiniziale.costoStoriaOperatori();
        int iterazione = 0;
        number=0;
        Soluzione sol;
        // The first pass expands index 0, which is the start node, since the frontier then holds
        // only it.
        while (iterazione < iterazionimassime 
                && frontieranodi.size() > 0
                && !trovata
                ) {
            iterazione++;
        
            int i;
            if(DEBUG&&DEBUG_ShowNodeExpansion){
                System.out.println("********************************");
                System.out.println("RICERCA IN FRONTIERA:");
            }
            if (frontieranodi.size() > 0) {
                // Every frontier node is goal-tested each iteration, and the first goal in
                // frontier order is returned, not necessarily the cheapest one.
                for (i = 0; i < frontieranodi.size(); i++) {
                    if(DEBUG&&DEBUG_ShowNodeExpansion){
                      nodo n=(nodo)frontieranodi.elementAt(i);
                        String opStr="";
                        if(n.storiaoperatori.size()>0){
                            opStr=((Operatore)n.storiaoperatori.get(n.storiaoperatori.size()-1)).toString();
                        }
                        System.out.println(n.etichetta1+"\n"+opStr+"\n"
                            +"(Euristica:"+euristica(n)+")"+
                            "(Costo:"+n.costoStoriaOperatori()+")"+
                            "(Somma:"+(euristica(n)+n.costoStoriaOperatori())+")"
                            );
                        System.out.println(((nodo)frontieranodi.elementAt(i)).stato.stampaEuristica(statofinale));                            
                    }
                    if (funzioneobiettivo((nodo)frontieranodi.elementAt(i))) {
                        sol=new Soluzione();
                        nodofinale = (nodo)frontieranodi.elementAt(i);

                        sol.iterazione=iterazione;
                        // Reports how many ground operators were tried at each expansion.
                        sol.operatoriPerEspansioneNodo=operatori.size();
                        sol.operatori=nodofinale.storiaoperatori;
                        sol.statofinale=nodofinale.stato;
                        sol.statoobiettivo=statofinale;
                        sol.statoiniziale=nodoiniziale.stato;
                        sol.parziale=false;
                        
                        return sol;
                    }
                }
            }
            if ((frontieranodi.size() > 0)&&!trovata) {
                // Expansion removes the chosen node, so the index picked in the previous round is
                // only valid if nothing else changed the frontier since.
                espandinodo(migliornodo);
            }
            if ((frontieranodi.size() > 0)&&!trovata) {
                // Strict less-than keeps the earliest index on ties: with scores 4, 3, 3 the node
                // at index 1 is chosen.
                migliornodo = 0;
                //choose the frontier node with the lowest heuristic plus operators cost
                double migliorstima= euristica((nodo)frontieranodi.elementAt(0)) + ((nodo)frontieranodi.elementAt(0)).costoStoriaOperatori();
                int i2=0;
                for (i2 = 0; i2 < frontieranodi.size(); i2++) {
                    if ((euristica((nodo)frontieranodi.elementAt(i2)) + ((nodo)frontieranodi.elementAt(i2)).costoStoriaOperatori()) < migliorstima) {
                        migliornodo = i2;
                        migliorstima=euristica((nodo)frontieranodi.elementAt(i2)) + ((nodo)frontieranodi.elementAt(i2)).costoStoriaOperatori();
                    }
                }
            }

        }
        // Reached when the cap is hit or the frontier empties; the partial result is the expanded
        // node with the lowest score seen. With a cap of zero it is still the goal-state node from
        // build.
        sol=new Soluzione();
        sol.iterazione=iterazione;
        sol.operatoriPerEspansioneNodo=operatori.size();
        sol.operatori=nodofinale.storiaoperatori;
        sol.statofinale=nodofinale.stato;
        sol.statoobiettivo=statofinale;
        sol.statoiniziale=nodoiniziale.stato;
        sol.parziale=true;
        if(DEBUG){
            System.out.println("RICERCA TERMINATA\n"+sol.toString());
            System.out.println("* iterazionimassime="+iterazionimassime+" for DEBUG mode!!!\n");
        }
        return sol;
    }
    /**
     * Estimated distance of the node's state from the goal state, as computed by Stato.euristica.
     */
    private double euristica(nodo n){
        return n.stato.euristica(statofinale);
    }

    /**
     * Children are appended at the end of the frontier, so index m still names the expanded node
     * when it is removed afterwards.
     */
    private void espandinodo(int m) {
        nodo nexp = (nodo) (frontieranodi.elementAt(m));
        if(DEBUG&&DEBUG_ShowNodeExpansion)
            System.out.println("ESPANSIONE NODO:"+nexp.toString());
        // Keeps nodofinale pointing to the best-scored node expanded so far, which ricerca returns
        // as a partial solution.
        if ((euristica(nexp) + nexp.costoStoriaOperatori()) < migliorstimaEuristicaCostoOperatori) {
            migliorstimaEuristicaCostoOperatori = euristica(nexp) + nexp.costoStoriaOperatori();
            nodofinale = nexp;
        }
        int i;
        for (i = 0; i < operatori.size(); i++) {
            Operatore op=(Operatore) operatori.elementAt(i);
            applicaOperatore(op, nexp);
        }
        frontieranodi.removeElementAt(m);
    }

    private boolean funzioneobiettivo(nodo n) {
        return n.stato.funzioneobiettivo(statofinale);
    }


    /**
     * Works on a clone so the parent state and history stay untouched. Operatore.applicaOperatore
     * returns an empty string on success, or otherwise the text of the failed precondition.
     */
    private void applicaOperatore(Operatore op, nodo n) {
        nodo newnodo = n.cloneNodo();
        try {
            String operatoreApplicato=op.applicaOperatore(newnodo.stato, nodofinale.stato,nodoiniziale.stato);
            if(operatoreApplicato.equals("")){
                //operator applied correctly
                if(DEBUG&&DEBUG_ShowNodeExpansionOperatorsApplicable)
                    System.out.println(" OK APPLICABLE on node "+n.etichetta1+" "+op.toStandardString());

                // Only successful applications extend the history and enter the frontier; the
                // child's predicates are refreshed after it is added, on the same object.
                newnodo.storiaoperatori.addElement(op);
                frontieranodi.addElement(newnodo);
                newnodo.stato.aggiornaPredicati();
            }else{
                //operator not applied
                if(DEBUG&&DEBUG_ShowNodeExpansionOperatorsNotApplicable)
                    System.out.println(" NOT APPLICABLE on node "+n.etichetta1+" "+op.toStandardString()+
                            "\n for reason: for this state fails precondition "+operatoreApplicato);
            }
        } catch (Exception ex) {
            // Any exception is printed and swallowed, and that application adds no child.
            System.out.println(ex);
        }
    }

    /**
     * The goal line prints nodofinale, which is the goal state before a search and the best or
     * goal node after one.
     */
    public String toString() {
        String res;
        res =
                "********************************\n\t\tASTAR\n********************************\n";
        int i;
        for (i = 0; i < statoiniziale.entitaEsistenti.size(); i++)
            res += "ENTITA ESISTENTI " + statoiniziale.entitaEsistenti.get(i) +
                    "," + "\n";
        for(i=0;i<operatoriNonEspansi.size();i++)
            res+="OPERATORI "+(operatoriNonEspansi.get(i))+","+"\n";

        res += "\nSTATO INIZIALE:" + nodoiniziale.toString() + "\n";
        if (Stato.CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED) {
            res +=
                    "* The attributes not specified are considered automatically false" +
                    "\n";
        }

        res += "STATO FINALE: " + nodofinale.toString() + "\n";

        return res;
    }

    /**
     * Expects the problem file path as the first argument and prints the solution, flagging it
     * first when partial.
     */
    public static void main(String[] args){
        Astar algorithm=new Astar(args[0]);
        
        Soluzione soluzione=algorithm.ricerca();
        if(soluzione.parziale)
            System.out.println("LA SOLUZIONE TROVATA E' PARZIALE:");
        
        System.out.println(soluzione.toString());   
    }
    
    
    /**
     * Inner class, so every construction increments the outer static counter and gets a label such
     * as "nodo3".
     */
    public class nodo {
        public DefaultMutableTreeNode nodoAlb;

        public String etichetta1;
        public Stato stato;
        public Vector storiaoperatori;

        /**
         * Leaves stato and storiaoperatori null, so toString, cloneNodo and costoStoriaOperatori
         * cannot be used on a node made this way.
         */
        public nodo() {
            number++;
            etichetta1 = "nodo" + number;
        }

        nodo(Stato s) {
            stato = s;
            storiaoperatori = new Vector();
            number++;
            etichetta1 = "nodo" + number;
        }

        /**
         * Clones the state but copies only references to the history's Operatore objects, so
         * children share operators with their parent; the clone gets a fresh label.
         */
        public nodo cloneNodo(){
            nodo res=new nodo(stato.cloneStato());
            
            res.storiaoperatori = new Vector();
	        if(storiaoperatori.size()>0){
	            for(int i=0;i<storiaoperatori.size();i++){
                    res.storiaoperatori.addElement(storiaoperatori.elementAt(i));
	            }
	        }else{
	           return res;
	        }
        
            return res;
        }
        
        public String toString() {
            String res;
            res = "NAME " + etichetta1 + "\n";
            res+=stato.toString()+"\n";
            int i;
            if(storiaoperatori.size()>0){
                res += "Sequenza operatori:\n";
                for (i = 0; i < storiaoperatori.size(); i++)
                    res += "\t" + ((Operatore)storiaoperatori.elementAt(i)) + "\n";
            }else{
                return res;
            }
            return res;
        }


        /**
         * Path cost g, the sum of costooperatore along the history: costs 1 and 2.5 give 3.5.
         * ricerca and espandinodo add it to euristica to rank nodes.
         */
        public float costoStoriaOperatori() {
            float costo = 0;
            int i = 0;
            for (i = 0; i < storiaoperatori.size(); i++)
                costo +=  ((Operatore)storiaoperatori.get(i)).costooperatore;
            return costo;
        }

    }



}
