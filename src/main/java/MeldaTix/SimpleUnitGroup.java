/*
 * Keeps a set of units moving together behind one leader, the strongest living member by
 * attackPoints. Adding or removing members can trigger a new leader election. Electing a leader
 * recomputes each follower's row and column offset from the leader according to the formation. The
 * group is moved by sending only the leader, while fkTargetLoc records the last destination so a
 * move is not issued twice. isNearLoc records where the group was last judged to be.
 */
package MeldaTix;

import java.util.Vector;

public class SimpleUnitGroup {
	/**
	 * Per-unit threshold on distanceQ in isNearCell; a unit above it means the group is not near.
	 */
	static protected int MINIMUM_ADJACENT_DISTANCEQ=9;

	/**
	 * Formations are compared with ==, so setFormation must receive these exact constants; an
	 * equal string built elsewhere falls to the default layout.
	 */
	public static String FORMATION_RECTANGLE="-";
	public static String FORMATION_COLUMN="|";
	public static String FORMATION_SQUARE="[]";
	public static String FORMATION_TRIANGLE="^";

	protected String name="";
	protected Vector units=new Vector();
	protected SimpleUnit leader=null;
	protected SimpleMapCell fkTargetLoc=null;
	protected SimpleMapCell isNearLoc=null;
	protected String formation=FORMATION_SQUARE;


	public SimpleUnitGroup(String name) {
		this.name=name;
	}

	public SimpleUnit getLeader() {
		return leader;
	}

	public void setLeader(SimpleUnit leader) {
		printDebug("Choosing new leader "+leader);

		this.leader = leader;
		if (leader!=null)
			leader.setUnitToFollow(null);
		calculateFormationAroundLeader();
	}

	/**
	 * Duplicates are ignored. A new leader is elected when there is none, the leader is dead, or
	 * the newcomer has more attackPoints.
	 */
	public void add(SimpleUnit unit) {
		if (!units.contains(unit))
		{
			units.add(unit);
			if (leader==null || !leader.isAlive() || unit.attackPoints>leader.attackPoints)
				chooseNewLeader();
		}
	}

	/**
	 * Picks the highest attackPoints; on a tie the earliest unit wins. Dead units are skipped. An
	 * empty group ends with a null leader.
	 */
	public void chooseNewLeader()
	{
		SimpleUnit unitLeader=null;
		for (int i=0;i<units.size();i++)
		{
			SimpleUnit unit=(SimpleUnit)units.get(i);
			if (unit.isAliveUnit() && (unitLeader==null || unit.attackPoints>unitLeader.attackPoints))
			{
				unitLeader=unit;
				// isNearLoc and the target are reset only when a candidate is found; an empty
				// group leaves them unchanged.
				isNearLoc=unitLeader.getLoc();
				fkTargetLoc=null;//set also null the target location.
			}
		}
		setLeader(unitLeader);
	}



	/**
	 * Assigns each follower an offset from the leader, which sits at (0,0). Only cols drives the
	 * wrap; rows is used just to size cols.
	 */
	public void calculateFormationAroundLeader()
	{
		int rowOffset=0;
		int colOffset=0;//let's put the leader in (0,0)

		int rows,cols;
		if (formation==FORMATION_RECTANGLE)
		{
			rows=3;
			cols=units.size()/rows;
			// Shrinks rows until there are more columns than rows. With 7 units: rows 3 and cols
			// 2, then rows 2 and cols 3, so followers fill (0,1), (0,2), (1,0)... The rows>1 guard
			// stops rows reaching 0, which would divide by zero with an empty group.
			while (rows>=cols && rows>1)
			{
				rows--;
				cols=units.size()/rows;
			}
			rowOffset=0;
			colOffset++;//as the leader lay in square (0,0)
		}
		else if (formation==FORMATION_COLUMN)
		{
			cols=3;
			rows=units.size()/cols;
			while (cols>=rows && cols>1)
			{
				cols--;
				rows=units.size()/cols;
			}
			rowOffset=0;
			colOffset++;//as the leader lay in square (0,0)
		}
		else if (formation==FORMATION_SQUARE)
		{
			// With 7 units, cols = floor(sqrt 7) + 1 = 3.
			cols=(int) Math.sqrt(units.size())+1;
			rowOffset=0;
			colOffset++;//as the leader lay in square (0,0)
		}
		else if (formation==FORMATION_TRIANGLE)
		{
			// Rows widen by one on each side: row 1 spans columns -1..1, row 2 spans -2..2, and so
			// on.
			cols=2;//starting from 2, grows by one on each new row
			rowOffset=1;//starting from row 1
			colOffset=-1;//starting from column -1
		}
		else
		{
			rows=3;
			cols=units.size()/rows;
			colOffset++;//as the leader lay in square (0,0)
		}
		for (int i=0;i<units.size();i++)
		{
			SimpleUnit unit=(SimpleUnit)units.get(i);
			if (unit!=leader)
			{
				unit.setUnitToFollow(leader,rowOffset,colOffset);

				if (formation!=FORMATION_TRIANGLE)
				{
					colOffset++;
					if (colOffset>=cols)
					{
						rowOffset++;
						colOffset=0;
					}
				}
				else
				{
					colOffset++;
					if (colOffset>=cols)
					{
						cols++;
						rowOffset++;
						colOffset=-(cols-1);
					}
				}
			}
			else
			{
				// The leader's own offsets are zeroed directly, without a follow call.
				unit.fkUnitToFollowRowOffset=0;
				unit.fkUnitToFollowColOffset=0;
			}
		}
	}

	/**
	 * Moves each member to the leader's cell plus its offset, but only when that cell is free;
	 * otherwise the unit stays where it is.
	 */
	public void placeAroundLeader(SimpleMap map)
	{
		if (leader!=null)
		{
			int row=leader.getLoc().getRow();
			int col=leader.getLoc().getCol();

			for (int i=0;i<units.size();i++)
			{
				SimpleUnit unit=(SimpleUnit)units.get(i);

				SimpleMapCell cell=map.getLoc(
						unit.fkUnitToFollowRowOffset+row,
						unit.fkUnitToFollowColOffset+col);

				if (cell.getIsFree())
					unit.setLoc(cell);
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//		INTERFACE
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void disbandGroup()
	{
		for (int i=0;i<units.size();i++)
		{
			SimpleUnit unit=(SimpleUnit)units.get(i);
			unit.setUnitToFollow(null);
		}
		// Members stay in the list, so a later add, sendTo or isNearCell elects a new leader.
		leader=null;//all become single
	}

	public void remove(SimpleUnit unit) {
		unit.setUnitToFollow(null);//if it is a follower
		units.remove(unit);
		if (leader==unit) {
			leader=null;
			chooseNewLeader();
		}
	}

	/**
	 * Returns true only on arrival: the leader is on the cell, or it is near a cell its own player
	 * owns. Otherwise the move is issued once per new target and is skipped while the leader is
	 * attacking, so repeated calls with the same cell only poll.
	 */
	public boolean sendTo(SimpleMapCell cell)
	{
		boolean result=false;
		if (leader==null) {
			chooseNewLeader();
		}
		if (leader!=null)
		{
			if (leader.getLoc()==cell || (cell.getPlayerOwnerOfTheCell()==leader.getOwnerPlayer() && leader.isNearCell(cell)) )//already arrived
			{
				if (fkTargetLoc!=cell) {
					fkTargetLoc=cell;
					printDebug("The group "+name+" is at "+cell+" leaded by "+leader);
				}
				result=true;
			}
			else if (!leader.isBusyBecauseAttacking() && fkTargetLoc!=cell)
			{
				printDebug("Sending group "+name+" to "+cell+" leaded by "+leader);
				fkTargetLoc=cell;
				leader.setTargetLoc(cell,true);
			}
		}
		return result;
	}

	public boolean hasBeenSentTo(SimpleMapCell cell)
	{
		boolean result=false;
		// With no leader this only elects one and returns false, even if the target matches.
		if (leader==null) {
			chooseNewLeader();
		}
		else if (fkTargetLoc==cell)
			result=true;
		return result;
	}

	public String getFormation() {
		return formation;
	}

	public void setFormation(String formation) {
		this.formation = formation;
		calculateFormationAroundLeader();
	}

	public int size() {
		return units.size();
	}

	/**
	 * A null cell returns true and clears isNearLoc. With no leader it elects one and returns
	 * false. Otherwise the result is true only if every unit is within the threshold of c.
	 */
	public boolean isNearCell(SimpleMapCell c) {
		boolean result=false;
		if (c!=null)
		{
			if (leader==null)
			{
				//no leader..and since i call this method also at runtime...
				chooseNewLeader();
				return result;
			}
			for (int i=0;i<units.size();i++)
			{
				SimpleUnit unit=(SimpleUnit)units.get(i);
				if (unit.loc.distanceQ(c)>MINIMUM_ADJACENT_DISTANCEQ)
					return result;
			}
		}
		//LET'S SUPPOSE THE GROUP NOT DISPERSED
		result=true;
		isNearLoc=c;
		return result;
	}

	public boolean contains(SimpleUnit unit) {
		return units.contains(unit);
	}


	public void printDebug(String msg)
	{
		// Messages are dropped while there is no leader.
		if (leader!=null)
			leader.getOwnerPlayer().printDebug(name+":"+msg);
	}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//		debug toString
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public String toString()
	{
		String res=name+" of "+size()+" units in "+isNearLoc+" going to "+fkTargetLoc+":";
		// Debug mode adds the formation and each unit's distance to isNearLoc, with the leader
		// marked.
		if (SimpleGameSession.debugMode)
			res+="\t"+" formation="+this.formation;
		if (SimpleGameSession.debugMode)
			for (int i=0;i<units.size();i++)
			{
				SimpleUnit unit=(SimpleUnit)units.get(i);
				if (unit!=leader)
				res+="\t"+"("+unit.loc.distanceQ(isNearLoc)+")"+unit.toString()+" ,";
				else
					res+="\t"+"("+unit.loc.distanceQ(isNearLoc)+")"+"(Leader)"+unit.toString()+" ,";
			}
		return res;
	}
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//		debug toString (end)
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////

}
