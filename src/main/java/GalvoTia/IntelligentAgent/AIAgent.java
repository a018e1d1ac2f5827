/*
 * Runs a text conversation backed by case-based reasoning, with optional A* planning. inputString
 * uppercases each input line, optionally learns new cases from it, replaces the short-term
 * predicates in actualKnownState with the input's words, and asks CBRengine for the single best
 * case, whose first operator becomes the reply and is applied back to the state. Each retrieved
 * reply is marked inactive until forgetActualState or a failed retrieveSolutionFromCaseLibrary
 * reactivates all cases. Entities, A* problems and logic expressions are handled by separate entry
 * points, and the case library is loaded from and saved to LOCALAGENTDB through AIAgentStore.
 */
package GalvoTia.IntelligentAgent;

import GalvoTia.AstarResearch.Astar;
import GalvoTia.CaseBasedReasoning.CBRcase;
import GalvoTia.CaseBasedReasoning.CBRcaseTxtDB;
import GalvoTia.CaseBasedReasoning.CBRengine;
import GalvoTia.Operatore;
import GalvoTia.Soluzione;
import GalvoTia.Stato;

import PelveTec.Time.DateTimeUtils;

import CyteTia.AutomaticTextParser;
import CyteTia.ExpressionParser;

import java.util.Vector;

public class AIAgent{
    // modalita' DEBUG e stringhe da usare nel programma
    private static ExpressionParser exprParser;

    public static boolean DEBUG=false;

    /**
     * These values index tokenForHumor, so ANGRY maps to ":(" and HAPPY to ":D".
     */
    public static int HUMORSTATE_HAPPY=3;
    public static int HUMORSTATE_NORMAL=2;
    public static int HUMORSTATE_SAD=1;
    public static int HUMORSTATE_ANGRY=0;

    //Token che indicano l'umore
    public static String[] tokenForHumor={":(",":|",":)",":D"};
    //token da eliminare
    private static String[] tokenToDrop={"EXEC","!",",","."};
    //token da distanziare
    private static String[] tokenToSpaceFromWords={"?","!",",","."};
    private static String[] tokenForQuestion={"?","WHAT","WHERE"};
    public static String TOKENFORGENERICANSWER="UHM...";
    /**
     * Pairs that swap first and second person when a statement is echoed back. The spaces around
     * each word make only whole words match, which is why spaceTokens pads the input.
     */
    private static String[][] tokenToReverseReference={{" I "," YOU "},{" AM "," ARE "},{" WAS "," WERE "},{" MY "," YOUR "},{" ME "," -YOU "},{" THIS "," THAT "},{" THESE "," THOSE "}};

    /**
     * Upper limit on the predicates kept from earlier inputs. At 0, inputString clears all earlier
     * predicates, so the state holds only the latest input's words.
     */
    public static int SHORTTIMEMEMORY_SIZE=0;

    /**
     * Number of header rows in returnFlatAgentCore; the case rows start at this index.
     */
    public static int OFFSET_FLATAGENTCORE=5;

    //NOTES alghoritm applications
    public Astar astarAlgorithm;
    //NOTES fine
    public String LOCALAGENTDB="AI_DB.txt";


    public String name="AIAgent";
    private int humorStateMachine=AIAgent.HUMORSTATE_NORMAL;
    private DateTimeUtils time=new DateTimeUtils(DateTimeUtils.DB2DATEFORMAT);

    public Stato actualKnownState=new Stato();
    public Soluzione lastSolutionFound=null;

    /**
     * Query case that is passed to every engine.retrieve call; it is built from actualKnownState.
     */
    private CBRcase caseShortTimeMemory=new CBRcase(actualKnownState);
    //memoria di caso
    public CBRengine engine=new CBRengine();
    //attiva/disattiva l'apprendimento delle conoscenze
    public boolean learnNewCases=false;
    private CBRcase lastRetrievedCaseForUser=null;

    /**
     * Field initializers run first, so LOCALAGENTDB and engine already exist when the stored
     * library is loaded.
     */
    public AIAgent() {
	AIAgentStore.read(LOCALAGENTDB,this);
    }
    
    public AIAgent(String[] caseLibrary) {
	engine.setCaseContainer(CBRcaseTxtDB.readDBfromArray(caseLibrary));
    }
        
    /**
     * The copy starts by loading LOCALAGENTDB through the default constructor, and its engine is
     * then replaced by a clone of this one. The A* search and the known state are cloned, and a
     * new query case is built on the cloned state.
     */
    public AIAgent cloneAIAgent(){
        AIAgent res=new AIAgent();
        if (engine!=null)
    	    res.engine=engine.cloneCBRengine();
        if (astarAlgorithm!=null)
    	    res.astarAlgorithm=astarAlgorithm.cloneAstar();
        res.actualKnownState=actualKnownState.cloneStato();
        	//aggiorno la memoria a breve con il nuovo stato
        res.caseShortTimeMemory=new CBRcase(res.actualKnownState);
        return res;
    }

    //predittori di risposta
    public Operatore inputString(String input){
    	Operatore operatore;
    	
    	String s=input.trim().toUpperCase();
    	String spacedInput=spaceTokens(s);
    	
    	//aggiornamento LTM
    	if (learnNewCases && !s.equals("")){
    	    // Learning happens before the state is updated, so each learned case pairs the state
    	    // left by the previous turn with this input as its reply. A question is stored
    	    // inactive, and its person-swapped form is stored active only when the swap changed
    	    // the text.
    	    if (s.indexOf('?')!=-1){//e' una domanda
                //****************************************************
                //apprendimento domande
                //****************************************************
                CBRcase caseToLearn=learnForThisState(s);
                caseToLearn.setActive(false);
                if (DEBUG)
                    System.out.println(name+"LEARNED CASE:"+caseToLearn.toString());
                //****************************************************
                //apprendimento domande rovesciate (impropriamente)
                //****************************************************
                String inputReversed=AutomaticTextParser.replaceString(spacedInput,tokenToReverseReference,true);
                if (!inputReversed.equals(spacedInput)){
                    caseToLearn=learnForThisState(inputReversed);
                    caseToLearn.setActive(true);
                    if (DEBUG)
                	System.out.println(name+"LEARNED CASE:"+caseToLearn.toString());
                }
            }
            else{
                //****************************************************
                //apprendimento affermazioni rovesciando lo stato
                //****************************************************
                String inputReversed=AutomaticTextParser.replaceString(spacedInput,tokenToReverseReference,true);
                // A statement is stored only in person-swapped form. If the agent's last reply
                // contained '?', that reply case is removed, since the user answered instead of
                // asking again.
                CBRcase caseToLearn=learnForThisState(inputReversed);
                caseToLearn.setActive(false);
                if (DEBUG)
                    System.out.println(name+"LEARNED CASE:"+caseToLearn.toString());
                if (lastRetrievedCaseForUser!=null){
                    String lastResString=((Operatore)lastRetrievedCaseForUser.soluzione.elementAt(0)).toString();
                    if (DEBUG)
                	System.out.println(name+"LAST RETRIEVED CASE FOR USER:"+lastRetrievedCaseForUser.toString());
                    if (lastResString.indexOf('?')!=-1){//l'ultima risposta data era una domanda
                	  if (DEBUG)
                	      System.out.println(name+"FORGET CASE:"+lastRetrievedCaseForUser.toString());
                	  engine.forget(lastRetrievedCaseForUser);
                	}
                }
            }
  	}
  		
  	//****************************************************
  	//RIEMPIO LA MEMORIA A BREVE TERMINE
  	//****************************************************
  	//tolgo i primi predicati ricevuti
  	while (actualKnownState.predicatiSoddisfatti.size()>SHORTTIMEMEMORY_SIZE)
            actualKnownState.predicatiSoddisfatti.remove(0);
		
  	//estrai i predicati da conservare dalla stringa di input
  	Vector reductedInput=extractPredicates(s);
  	//annetto i predicati allo stato
  	for (int i=0;i<reductedInput.size();i++)
            actualKnownState.aggiungiPredicato((String)reductedInput.get(i));
	  	  	
  	//****************************************************
  	//RICERCA DELLA RISPOSTA NELLA MEMORIA A LUNGO TERMINE
  	//****************************************************
  	Vector result=engine.retrieve(caseShortTimeMemory,1);
    
    // Only the top case is requested. The reply case is made inactive and its operator is applied
    // to the state, and the mood becomes the index of the last tokenForHumor entry found in the
    // reply.
    if (result.size()>0){
        lastRetrievedCaseForUser=(CBRcase)result.elementAt(0);
        operatore=(Operatore)lastRetrievedCaseForUser.soluzione.elementAt(0);
    	    //cambio umore in base alla risposta
        String resString=operatore.toString();
        engine.exclude(lastRetrievedCaseForUser);
        updateActualStateByOperator(operatore);
        for (int j=0;j<tokenForHumor.length;j++)
            if (resString.indexOf(tokenForHumor[j])!=-1)
                humorStateMachine=j;
    	}
    	else //niente risultato
            operatore=new Operatore(AIAgent.TOKENFORGENERICANSWER);
    	return operatore;
    }
    
    //chiedi se puo' dare una risposta dal caso di libreria oppure no
    public boolean hasCaseLibrary(){
    	return engine.getCaseContainerSize()>0;
    }
    
    /**
     * Ranks all cases and returns the solution of the first one that is applicable to the current
     * state, or null. The loop ends by pushing i past the end, so lastRetrievedCaseForUser is
     * either that case or the last case checked. An empty ranking reactivates every case.
     */
    public Vector retrieveSolutionFromCaseLibrary(){
    	Vector res=null;
    	Vector result=engine.retrieve(caseShortTimeMemory,-1);
  	    if (result.size()>0){
  	        for (int i=0;i<result.size();i++){
  	            lastRetrievedCaseForUser=(CBRcase)result.elementAt(i);
  	            if (lastRetrievedCaseForUser.isSolutionApplicableToState(actualKnownState)){
                        res=lastRetrievedCaseForUser.soluzione;
                        i=result.size()+1;
                    }
                }
  	    }
  	    else //niente risultato
  	    	engine.includeAllCases();
  	    return res;
    }
    
    public void updateActualStateByOperator(Operatore res){
	res.applicaOperatore(actualKnownState,null,null);
    }
    
    
    /**
     * Each drop token is removed only once. For example, "A , B , C" loses only the first ",".
     */
    public Vector extractPredicates(String input){
        Vector res=AutomaticTextParser.splitToVector(spaceTokens(input).toUpperCase()," ");
	
		//elimino i token da scartare
		for (int i=0;i<tokenToDrop.length;i++){
			int index=AutomaticTextParser.isInVector(tokenToDrop[i],res);
			if (index!=-1)
				res.remove(index);
		}
		
	
		return res;
    }
    
    /**
     * Surrounds each punctuation token with spaces so that it splits off as its own word, and pads
     * the whole string so the first and last words also match the space-delimited swap pairs.
     */
    private String spaceTokens(String input){
		for (int i=0;i<tokenToSpaceFromWords.length;i++){
            input=AutomaticTextParser.replaceString(input,tokenToSpaceFromWords[i]," "+tokenToSpaceFromWords[i]+" ");
		}
		return " "+input+" ";
    }
    
    /**
     * Returns false and changes nothing if the entity is already known. Otherwise the engine and
     * the A* search are flagged to expand variables again, because build reuses its last expansion
     * while the flag is false.
     */
    public boolean learnEntityForThisState(String input){
    	boolean added=true;
    	if (AutomaticTextParser.isInVector(input,actualKnownState.entitaEsistenti)==-1){
            actualKnownState.entitaEsistenti.add(input);
            if (hasCaseLibrary())
        	    engine.expandVariables=true;
            if (hasAstarProblemToSolve())
        	    astarAlgorithm.expandVariables=true;
        }else added=false;
    	return added;
    }
    
    /**
     * Empty input returns null without learning anything. Otherwise a case is built from a
     * cloneStato of the current state, with the trimmed, uppercased input as its only operator,
     * and is added to the engine's working list through retain.
     */
    public CBRcase learnForThisState(String input){
    	CBRcase caseToLearn=null;
    	if (!input.equals("")){
    	    Stato stateToLearn=actualKnownState.cloneStato();
            caseToLearn=new CBRcase(stateToLearn);
            caseToLearn.soluzione.add(new Operatore(input.trim().toUpperCase()));
            engine.retain(caseToLearn);
        }
    	return caseToLearn;
    }
    
    public String replaceVars(String source){
    	return time.replaceTimeVars(source);
    }
    
    /**
     * Clears the remembered reply, the inactive marks and all short-term predicates; the known
     * entities are kept.
     */
    public void forgetActualState(){
	lastRetrievedCaseForUser=null;//forget last solution
	engine.includeAllCases();
	actualKnownState.predicatiSoddisfatti.removeAllElements();//forget memory
    }
    
    public String getHumorStateString(){
	return AIAgent.tokenForHumor[humorStateMachine];
    }
    
    /**
     * Saves only when learning is on, and the result of store is ignored.
     */
    public void goodNight(){
    	if (learnNewCases)
    	    AIAgentStore.store(LOCALAGENTDB,this);
    }

    /**
     * A null target clears the current problem; otherwise the search starts from actualKnownState.
     */
    public void setAstarProblemToSolve(Stato target,Vector operators){
	astarAlgorithm=(target==null)?null:new Astar(actualKnownState, target, operators);
    }
    
    public boolean hasAstarProblemToSolve(){
	return astarAlgorithm!=null;
    }
    
    public Soluzione solveTheProblem(String fileInput){
    	if (DEBUG)
	    System.out.println(name+":solveTheProblem");
    	astarAlgorithm=new Astar(fileInput);
    	astarAlgorithm.iterazionimassime=100;//configurazione fissa
    	Soluzione soluzione=astarAlgorithm.ricerca();
    	lastSolutionFound = soluzione;
    	if (DEBUG){
   			if (soluzione.parziale)
   			    System.out.println(name+"LA SOLUZIONE TROVATA E' PARZIALE:");
   		}
        return soluzione;
    }
    
    /**
     * Needs astarAlgorithm to have been set first, for example by setAstarProblemToSolve.
     */
    public Soluzione solveTheProblem(){
    	if (DEBUG)
    	    System.out.println(name+":solveTheProblem");
	astarAlgorithm.iterazionimassime=100;//configurazione fissa
	Soluzione soluzione=astarAlgorithm.ricerca();
	lastSolutionFound = soluzione;
	return soluzione;
    }        
    
    //sopraccarico metodi per dare risposte di tipo differenti da quelle relative agli operatori nel linguaggio esperto
    public boolean evaluateLogicExpression(String expression){
    	if (exprParser==null)
    	    exprParser = new ExpressionParser();
	boolean evaluated=false;
    	try{
            evaluated=exprParser.evaluate(expression).equals(ExpressionParser.VALUE_TRUE);
        }catch(Exception e){}
    	return evaluated;
    }
    
    @Override
    public String toString() {
	String res="";
    	res+="ENTITIES:\n";
    	for (int i=0;i<actualKnownState.entitaEsistenti.size();i++)
    	    res+=actualKnownState.entitaEsistenti.get(i)+",\n";
    	res+="\nACTUAL STATE:\n";
    	for (int i=0;i<actualKnownState.predicatiSoddisfatti.size();i++)
    	    res+=(String)actualKnownState.predicatiSoddisfatti.elementAt(i)+",";
    	res+="\n";
    	if (hasCaseLibrary())
    	    res+="\n"+engine.toString(caseShortTimeMemory);
    	if (hasAstarProblemToSolve())
    	    res+="\n"+astarAlgorithm.toString()+"\n";
    	return res;
    }

    /**
     * Rows 0 to 4 hold the mood, the drop tokens, the spacing tokens, the question tokens and the
     * generic answer, and each raw library case follows as its own row. Rows 1 to 3 are the static
     * arrays themselves, not copies.
     */
    public String[][] returnFlatAgentCore() {
    String[][] res=new String[OFFSET_FLATAGENTCORE+engine.getCaseContainerSize()][];
    res[0]=new String[] {""+humorStateMachine};
    res[1]=tokenToDrop;
    res[2]=tokenToSpaceFromWords;
    res[3]=tokenForQuestion;
    res[4]=new String[] {TOKENFORGENERICANSWER};
	//CBR CASELIBRARY
	Vector cases=engine.getCaseContainer();
	for (int i=0;i<cases.size();i++)
	    res[OFFSET_FLATAGENTCORE+i]=((CBRcase)cases.get(i)).returnFlatAgentCore();
    return res;
    }
}
