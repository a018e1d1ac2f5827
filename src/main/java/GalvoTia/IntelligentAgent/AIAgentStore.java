package GalvoTia.IntelligentAgent;

import GalvoTia.CaseBasedReasoning.CBRcaseTxtDB;

public class AIAgentStore {
    /**
     * Returns false if writing fails; a write error is printed, not thrown.
     */
    public static boolean store(String fileName,AIAgent agent){
	try{
      	    if (!CBRcaseTxtDB.writeDB(agent.engine.getCaseContainer(),fileName)) return false;
      	}
      	catch(Exception e){System.out.println(e.toString());return false;}
      	return true;
    }
	
    public static void read(String fileName,AIAgent agent){
    	agent.engine.setCaseContainer(CBRcaseTxtDB.readDB(fileName,true));
    }
}
