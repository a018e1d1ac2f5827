package MeldaTix;

/**
 * A map object that also occupies its cell's object slot.
 */
public class SimpleUnitObject extends SimpleSprite {



	public int attackAddedPoints=0;//categorization
	public int defendAddedPoints=0;//categorization. Think attackAddedPoints: one armor suited, and one sword suited, the total will be the sum.
	private int money=0;
	private int cost=0;//how much costs a new item
	public int usageDays=0; //usage duration (referred to days for now)

	public SimpleUnitObject() {
		super();
	}

	public SimpleUnitObject(String name,Player ownerPlayer,int maxWalkingDistanceQ,int category,SimpleMap map,SimpleMapCell loc){
		super(name,ownerPlayer,maxWalkingDistanceQ,map,loc);
		setLoc(loc);
		map.addObject(this);
		this.category=category;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	@Override
	public void setLoc(SimpleMapCell value) {
		// The old cell is cleared before moving, so no two cells point to this object.
		if (loc != null && loc.obj!=null)
			loc.obj = null;

		super.setLoc(value);

		if (value!=null)
			value.setObj(this);
	}




	/**
	 * Copies template values only; name, owner, location and usageDays are kept.
	 */
	public void copyAttributesFrom(SimpleUnitObject unit)
	{
		maxWalkingDistanceQ=unit.maxWalkingDistanceQ;
		image=unit.image;
		attackAddedPoints=unit.attackAddedPoints;
		defendAddedPoints=unit.defendAddedPoints;
		setMoney(unit.getMoney());
		setCost(unit.getCost());
		category=unit.category;
		categoryDesc=unit.categoryDesc;
	}

	public void nextDay() {
		usageDays++;
	}

	@Override
	public String toString(){
		return getName();
	}


	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}
}
