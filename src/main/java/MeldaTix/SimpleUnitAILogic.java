package MeldaTix;

import GalvoTia.IntelligentAgent.AIAgent;
import GalvoTia.Operatore;
import GalvoTia.Stato;

import java.util.Vector;

/**
 *
 * this object is used for encapsulate all AI logic in a unique object like an AI plug-in
 */
public class SimpleUnitAILogic {

    public static boolean DEBUG = false;

    /**
     * Delete from the knowledge base all things that are not permanent
     */
    public static void cleanKnowledge(SimpleUnit unit,AIAgent brainAI){
        //clean known predicates
        for (int i=0;i<brainAI.actualKnownState.predicatiSoddisfatti.size();i++){
            String p = (String)brainAI.actualKnownState.predicatiSoddisfatti.get(i);
            String pn = Stato.negaPredicato(p);
            // Every predicate the know methods add starts with IS_ or HAS_, so this wipes all of
            // them. Checking the negation as well also removes these predicates when they are
            // stored negated. Predicates with any other prefix stay in the knowledge base.
            if (p.startsWith("IS_") || pn.startsWith("IS_") || p.startsWith("HAS_") || pn.startsWith("HAS_")){
                brainAI.actualKnownState.predicatiSoddisfatti.remove(i);
                // Step back after removing, because the following predicate shifts into index i
                // and would otherwise be skipped.
                i--;
            }
        }
    }

    /**
     * This method update the knowledge base with predicates related to unit internal status
     */
    public static void knowUnitInfo(SimpleUnit unit,AIAgent brainAI){
        //save the turn counter into the AI knowledge then the AI can know the unit age
        brainAI.actualKnownState.aggiungiPredicato("IS_TIME(" + unit.lifeDays + ")");
        // The default category is never stored as a fact, so only real categories produce IS_A
        // predicates.
        if (!unit.getCategoryDesc().equals(SimpleSprite.STR_CATEGORY_DEFAULT)){
            brainAI.actualKnownState.aggiungiPredicato("IS_A("+unit.getCategoryDesc()+")");
        }
        for (int k=0;k<unit.objectBag.size();k++){
            SimpleUnitObject objBag = (SimpleUnitObject)unit.objectBag.get(k);
            brainAI.actualKnownState.aggiungiPredicato("HAS_A("+objBag.getName()+")");
            // category as fact
            if (!objBag.getCategoryDesc().equals(SimpleSprite.STR_CATEGORY_DEFAULT)){
                brainAI.actualKnownState.aggiungiPredicato("HAS_A("+objBag.getCategoryDesc()+")");
                // HAS_A of the category lets rules match any object of that kind. The two-argument
                // IS_A links the object name to its category.
                brainAI.actualKnownState.aggiungiPredicato("IS_A("+objBag.getName()+";"+objBag.getCategoryDesc()+")");
            }
            brainAI.learnEntityForThisState(objBag.getName());
        }
        // if the unit is on a cell we save into the KB
        if ((unit.loc.getName() != null)&& !unit.loc.getName().equals(SimpleMapCell.UNKNOWN)){
            // This is recorded only when the cell name is known and not UNKNOWN.
            brainAI.actualKnownState.aggiungiPredicato("IS_AT("+unit.loc.getName()+")");
            if (!unit.loc.getCategoryDesc().equals(SimpleSprite.STR_CATEGORY_DEFAULT)){
                brainAI.actualKnownState.aggiungiPredicato("IS_AT("+unit.loc.getCategoryDesc()+")");
                brainAI.actualKnownState.aggiungiPredicato("IS_A("+unit.loc.getName()+";"+unit.loc.getCategoryDesc()+")");
            }
            brainAI.learnEntityForThisState(unit.loc.getName());
        }
    }

    /**
     * Update the knowledge about a cell near the unit and the object lying on it
     */
    public static void knowCellInfo(SimpleUnit unit,AIAgent brainAI,SimpleMapCell cell){
        if ((cell.getName() != null)&&!cell.getName().equals(SimpleMapCell.UNKNOWN)){
            brainAI.actualKnownState.aggiungiPredicato("IS_NEAR("+cell.getName()+")");
            if (!cell.getCategoryDesc().equals(SimpleSprite.STR_CATEGORY_DEFAULT)){
                brainAI.actualKnownState.aggiungiPredicato("IS_NEAR("+cell.getCategoryDesc()+")");
                brainAI.actualKnownState.aggiungiPredicato("IS_A("+cell.getName()+";"+cell.getCategoryDesc()+")");
            }
            brainAI.learnEntityForThisState(cell.getName());
        }
        if (cell.getObj() != null){
            SimpleUnitObject objBag = cell.getObj();
            brainAI.actualKnownState.aggiungiPredicato("IS_NEAR("+objBag.getName()+")");
            if (!objBag.getCategoryDesc().equals(SimpleSprite.STR_CATEGORY_DEFAULT)){
                brainAI.actualKnownState.aggiungiPredicato("IS_NEAR("+objBag.getCategoryDesc()+")");
                brainAI.actualKnownState.aggiungiPredicato("IS_A("+objBag.getName()+";"+objBag.getCategoryDesc()+")");
            }
            brainAI.learnEntityForThisState(objBag.getName());
        }
    }

    /**
     * Update the knowledge about elements that stays in a cell
     */
    public static void knowCellOwnerInfo(SimpleUnit unit,AIAgent brainAI,SimpleUnit owner){
        brainAI.actualKnownState.aggiungiPredicato("IS_NEAR("+owner.getName()+")");
        if (!owner.getCategoryDesc().equals(SimpleSprite.STR_CATEGORY_DEFAULT)){
            brainAI.actualKnownState.aggiungiPredicato("IS_NEAR("+owner.getCategoryDesc()+")");
            brainAI.actualKnownState.aggiungiPredicato("IS_A("+owner.getName()+";"+owner.getCategoryDesc()+")");
        }
        brainAI.learnEntityForThisState(owner.getName());
        for (int k=0;k<owner.objectBag.size();k++){
            SimpleUnitObject objBag = (SimpleUnitObject)owner.objectBag.get(k);
            // The two-argument form keeps another unit's belongings apart from the single-argument
            // HAS_A used for this unit's own bag.
            brainAI.actualKnownState.aggiungiPredicato("HAS_A("+owner.getName()+";"+objBag.getName()+")");
            // category as fact
            if (!objBag.getCategoryDesc().equals(SimpleSprite.STR_CATEGORY_DEFAULT)){
                brainAI.actualKnownState.aggiungiPredicato("IS_A("+objBag.getName()+";"+objBag.getCategoryDesc()+")");
            }
            brainAI.learnEntityForThisState(objBag.getName());
        }
    }

    /**
     * Update the knowledge about enemy units in range
     */
    public static void knowEnemyInfo(SimpleUnit unit, AIAgent brainAI, SimpleUnit owner){
        // Enemies get no category facts and are not learned as entities.
        brainAI.actualKnownState.aggiungiPredicato("IS_NEAR_ENEMY("+owner.getName()+")");
    }

    /**
     * This method is used by an unit to execute possible AI actions
     */
    public static void actionThinkUsingAI(SimpleUnit unit, AIAgent brainAI, SimpleMap map){
        int i;
        Operatore op;
        // if I have no pending actions I try to find new ones
        if (unit.operatorsToDoList.size() == 0){
            // case based reason
            if (brainAI.hasCaseLibrary()){
                // I will ask my brain for a stored solution
                Vector ops = brainAI.retrieveSolutionFromCaseLibrary();
                // A null result queues nothing, and planning may still fill the list below.
                if (ops != null){
                    // I set all my case based actions into AI operators array list
                    for (i=0;i<ops.size();i++){
                        // following debug string is useful to print all case based fixed operators
                        if (DEBUG) {
                            unit.printDebug("->IS APPLICABLE:"+((Operatore)ops.get(i)).toStandardString());
                        }
                        // Case-based actions go first. A planned solution found in the same call
                        // is appended after them.
                        unit.operatorsToDoList.add(ops.get(i));
                    }
                }
            }
            // I can try to formulate a plan or use an automatic solution building method
            if (brainAI.hasAstarProblemToSolve()){
                // I will ask my brain to solve the problem
                brainAI.solveTheProblem();
                // if my solution is not partial I can behave using it
                // in another case have no sense trying to act
                if (brainAI.lastSolutionFound.parziale == false){
                    // Only a complete plan is queued. A partial solution leaves the problem set,
                    // so it is solved again on the next call.
                    for (i=0;i<brainAI.lastSolutionFound.operatori.size();i++){
                        unit.operatorsToDoList.add(brainAI.lastSolutionFound.operatori.get(i));
                    }
                    // once planned I don't need to have another problem
                    brainAI.setAstarProblemToSolve(null,null);
                    // Returning here means a freshly planned action does not run on this call.
                    // Execution only happens when the to-do list was already non-empty on entry,
                    // so the first planned action waits for the next call.
                    return;
                }
            }
        }
        // otherwise I execute the first pending action
        else {
            // The action is executed but not removed from the list by this method.
            op = (Operatore)unit.operatorsToDoList.get(0);
            unit.execActionCmd(op.etichetta);
        }
    }
}
