package MeldaTix;

/**
 * Extension hook: called from every giveLife while useAdvancedLogic is true. It currently does
 * nothing.
 */
public class SimpleMapCellAdvancedLogic {
	
	//hook for additional cell evolution logic
	static public void changeCategory(SimpleMapCell unit) {
	}

}
