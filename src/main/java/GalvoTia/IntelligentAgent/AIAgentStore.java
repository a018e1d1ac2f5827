package GalvoTia.IntelligentAgent;

import GalvoTia.CaseBasedReasoning.CBRcaseTxtDB;

public class AIAgentStore {
    /**
     * Always returns true; a write error is printed, not thrown.
     */
    public static boolean store(String fileName,AIAgent agent){
	try{
      	    CBRcaseTxtDB.writeDB(agent.engine.getCaseContainer(),fileName);
      	}
      	catch(Exception e){System.out.println(e.toString());}
      	return true;
    }
	
    public static void read(String fileName,AIAgent agent){
    	agent.engine.setCaseContainer(CBRcaseTxtDB.readDB(fileName,true));
    }
}
