/*
 * Runs one game session: it owns the player list, the map, the current calendar date and several
 * tables indexed by each player's session index (relationships, strength figures, king-home
 * distances), plus distances between named map cells. Players must be added with addPlayer before
 * initGame, because addPlayer sizes the per-player tables that initGame and later calls fill.
 * nextDay is the daily clock: it advances the date, fires monthly and yearly updates and taxation,
 * gives life to ownerless units, named cells and players, and closes a turn every
 * clockCycleForEachTurnDefault days. The alliance and submission methods read and rewrite the
 * shared relationship table and raise playerRelationshipChanged whenever they change it.
 */
package MeldaTix;

import CyteTia.AutomaticTextParser;

import MeldaTix.History.HistoryChannel;
import MeldaTix.History.HistoryDate;

import java.util.Vector;

public class SimpleGameSession {
	/**
	 * These and the other static fields are shared by every session instance, although several
	 * methods assign them through this.
	 */
	public static boolean realtimeMode = true;
	public static boolean mixedMode = false;
	/**
	 * Row is the player whose view is stored and column is the other player; values are the
	 * RELATION_ constants, and each addPlayer call replaces it with a fresh all-zero (neutral)
	 * array.
	 */
	public static byte playerRelationship[][] = null;
	public static boolean playerRelationshipChanged = false;
	public static byte RELATION_NEUTRAL = 0;
	public static byte RELATION_ALLIED = 1;
	public static byte RELATION_ENEMY = 2;
	public static byte RELATION_SUBMISSION = 3;
	public static byte RELATION_SUBMITTER = 4;

	/**
	 * Indexed by the relation byte itself in printRelationshipTable, so the order must match the
	 * RELATION_ values 0 to 4.
	 */
	public static String DECODE_RELATIONSHIP[] = { "RELATION_NEUTRAL", "RELATION_ALLIED", "RELATION_ENEMY",
			"RELATION_SUBMITTEDTO", "RELATION_SUBMITTEROF" };

	/**
	 * One row per player and PLAYERSTRENGHTTABLE_COLS columns, addressed by the
	 * PLAYERSTRENGHTTABLE_ column constants.
	 */
	public static int playerStrenghtTable[][] = null;
	public static int PLAYERSTRENGHTTABLE_STRENGHTEVAL = 0;
	public static int PLAYERSTRENGHTTABLE_MONEY = 1;
	public static int PLAYERSTRENGHTTABLE_UNITS = 2;
	public static int PLAYERSTRENGHTTABLE_TOWNS = 3;
	public static int PLAYERSTRENGHTTABLE_COLS = 4;

	/**
	 * Rounded straight-line distances between named cells, same order as map.getCellsWithName();
	 * symmetric with a zero diagonal once initGame has run.
	 */
	public static int namedLocDistancep[][] = null;
	/**
	 * Allocated by addPlayer and filled by initGame only where both players have a king home.
	 */
	public static int namedLocKingHomeDistance[][] = null;

	public static String historyChannelCsvFile = "history/HistoryChannel.CSV";

	public static boolean debugMode = false;
	public static boolean debugActionMode = true;
	public static boolean debugMoveMode = false;
	public static boolean debugPaintMode = false;
	public static boolean debugDBMode = false;
	public static boolean debugKingHomeSelection = false;
	public static boolean debugBalanceAndMoney = false;

	public static int CLOCKCYCLENUMFORANIMATION = 3;
	/**
	 * Step used by population growth, seeding of empty towns and the war loss.
	 */
	public static int POPULATION_FORYEAR = 100;

	/**
	 * Padding widths for the columns of getAllHistory.
	 */
	private static int COL_EVENT_WIDTH = 80;
	private static int COL_WIDTH = 30;

	protected boolean gameInited = false;
	public boolean gameContentLoaded = false;

	public boolean demoMode = false;

	@SuppressWarnings("unchecked")
	private Vector players = null;

	protected boolean isInPauseMode = false;
	public int turnNumber = 0;
	public boolean endOfTurn = false;
	/**
	 * Days elapsed in the current turn; the turn ends when it reaches
	 * clockCycleForEachTurnDefault.
	 */
	protected int clockCycleForEachTurn = 0;
	public int clockCycleForEachTurnDefault = 5;
	public boolean battleHasBeenFoughtForEachTurn = false;

	public SimpleMap map = null;

	public HistoryChannel historyChannel = null;
	public String HISTORY_START_DATE = "638-01-01";

	private HistoryDate date = new HistoryDate();

	/**
	 * Last seen month and year, compared in nextDay to detect a new month or year; seeded from the
	 * start date.
	 */
	protected int lastMonth = 0;
	protected int lastYear = 0;

	/**
	 * Index of the player who acts first in the next nextDay call; incremented daily and wrapped
	 * to 0 when it passes the player count.
	 */
	protected int playerStartTurnForFirst = 0;

	private Player currentPlayer = null;

	@SuppressWarnings("unchecked")
	public SimpleGameSession(SimpleMap map, String unit_deadS) {
		this.players = new Vector();

		this.historyChannel = new HistoryChannel(historyChannelCsvFile);

		this.map = map;
	}

	/**
	 * Rebuilds every row from the players' current figures, then counts towns by owner, so the
	 * table must already have one row per player (addPlayer guarantees this). Example: a player
	 * with index 1 owning three named cells ends with playerStrenghtTable[1][3] = 3.
	 */
	public void updatePlayerStrenghtTable(boolean recalculate) {
		for (int i = 0; i < playerStrenghtTable.length; i++)

		{
			for (int j = 0; j < PLAYERSTRENGHTTABLE_COLS; j++) {
				if (j == PLAYERSTRENGHTTABLE_STRENGHTEVAL) {
					playerStrenghtTable[i][j] = ((Player) this.players.get(i)).getStrenghtEvaluation();
				}

				else if (j == PLAYERSTRENGHTTABLE_MONEY) {
					playerStrenghtTable[i][j] = ((Player) this.players.get(i)).getMoney();
				}

				else if (j == PLAYERSTRENGHTTABLE_UNITS) {
					playerStrenghtTable[i][j] = ((Player) this.players.get(i)).getUnits(false, false).size();
				}

				else if (j == PLAYERSTRENGHTTABLE_TOWNS) {
					playerStrenghtTable[i][j] = 0;
				}

				else {
					playerStrenghtTable[i][j] = 0;
				}

			}

		}

		// Town counts are reset to 0 in the loop above and accumulated here from cell ownership.
		@SuppressWarnings("unchecked")
		Vector namedCells = map.getCellsWithName();
		for (int i = 0; i < namedCells.size(); i++)

		{
			SimpleMapCell c = (SimpleMapCell) namedCells.get(i);
			Player player = c.getPlayerOwnerOfTheCell();
			if (player != null)

			{
				playerStrenghtTable[player.getPlayerIndexInGameSession()][PLAYERSTRENGHTTABLE_TOWNS] += 1;
			}
		}

	}

	/**
	 * Resets turn state, sets the date (which also replays history for that year and grows
	 * population), initializes each player with the date, then builds the distance tables and
	 * refreshes units; gameInited is true only after all of this.
	 */
	public void initGame(String initDate) {
		if (debugMode) {
			System.out.println("SimpleGameSession.initGame " + initDate);
		}

		this.gameInited = false;

		this.turnNumber = 0;
		this.clockCycleForEachTurn = 0;

		this.HISTORY_START_DATE = initDate;
		this.date = setInitialDayYYYYMMDD(initDate);

		@SuppressWarnings("unchecked")
		Vector players = getPlayers();
		int i;
		for (i = 0; i < players.size(); i++)

		{
			Player player = (Player) players.get(i);

			player.initGame(this.date);
		}

		@SuppressWarnings("unchecked")
		Vector namedCells = this.map.getCellsWithName();

		// Only pairs with i > j are computed and mirrored, so each pair is measured once. Example:
		// distanceQ of 50 gives sqrt 7.07, stored as 7 in both cells.
		this.namedLocDistancep = new int[namedCells.size()][namedCells.size()];

		for (i = 0; i < namedCells.size(); i++)

		{
			for (int j = 0; j < namedCells.size(); j++) {
				if (i > j) {
					SimpleMapCell cx = (SimpleMapCell) namedCells.get(i);
					SimpleMapCell cy = (SimpleMapCell) namedCells.get(j);

					this.namedLocDistancep[i][j] = (int) Math.round(Math.sqrt(cx.distanceQ(cy)));
					this.namedLocDistancep[j][i] = this.namedLocDistancep[i][j];
				}

			}

		}

		for (i = 0; i < players.size(); i++)

		{
			for (int j = 0; j < players.size(); j++) {
				if (i > j) {
					Player player1 = (Player) players.get(i);
					Player player2 = (Player) players.get(j);

					// Only the [i][j] entry with i > j is written; pairs with a missing king home
					// keep their existing value.
					if ((player1.getKingHome() != null) &&

							(player2.getKingHome() != null)) {
						this.namedLocKingHomeDistance[i][j] = (int) Math
								.round(Math.sqrt(player1.getKingHome().distanceQ(player2.getKingHome())));
					}

				}

			}

		}

		@SuppressWarnings("unchecked")
		Vector units = this.map.getUnits();
		for (i = 0; i < units.size(); i++)

		{
			SimpleUnit unit = (SimpleUnit) units.get(i);
			// Units are refreshed before gameInited is set, so anything polling isGameInited sees
			// them updated.
			unit.updateFromParser();
		}

		this.gameInited = true;
	}

	public SimpleMap getMap()

	{
		return this.map;
	}

	public Vector getPlayers()

	{
		return this.players;
	}

	@SuppressWarnings("unchecked")
	public void addPlayer(Player value)

	{
		this.players.addElement(value);
		// The session index equals the position in the vector and is what indexes every per-player
		// table.
		value.setPlayerIndexInGameSession(this.players.size() - 1);

		int player = this.players.size();
		int player2 = this.players.size();
		// Tables are reallocated at the new size on each add, so relationships set before the last
		// addPlayer call are reset to neutral.
		this.playerRelationship = new byte[player][player2];

		player = this.players.size();
		player2 = this.players.size();
		this.namedLocKingHomeDistance = new int[player][player2];

		player = this.players.size();
		player2 = PLAYERSTRENGHTTABLE_COLS;
		this.playerStrenghtTable = new int[player][player2];

		this.playerRelationshipChanged = true;
	}

	public Player getCurrentPlayer() {
		return this.currentPlayer;
	}

	public void setCurrentPlayer(Player player)

	{
		this.currentPlayer = player;
	}

	public Player getPlayer(int index)

	{
		return (Player) this.players.get(index);
	}

	/**
	 * The argument is upper-cased but the stored country is compared as is, so only players whose
	 * getCountry() is upper case can match; returns the first match, or null.
	 */
	public Player getPlayerFromCountry(String country)

	{
		String s = country.toUpperCase();

		for (int i = 0; i < this.players.size(); i++)

		{
			Player player = (Player) this.players.get(i);
			if (player.getCountry().equals(s)) {
				return player;
			}

		}

		return null;
	}

	/**
	 * A human evaluator is only notified. A CPU evaluator answers an enemy by demanding its
	 * submission, accepts a non-hostile player that shares a common enemy, and otherwise rejects;
	 * on acceptance both players take on each other's enemies.
	 */
	public void setAlliedOfAfterEvaluation(Player allianceEvaluator, Player allianceRequester) {
		boolean accepted = false;
		int allianceEvaluatorIndex = allianceEvaluator.getPlayerIndexInGameSession();
		int allianceRequesterIndex = allianceRequester.getPlayerIndexInGameSession();

		this.playerRelationshipChanged = true;
		if (!allianceEvaluator.getCpu()) {
			allianceEvaluator.printDebug(allianceRequester.getName() + " asked an alliance to "
					+ allianceEvaluator.getName(), Player.MSGPRIORITY_HIGH);
		} else if ((allianceRequester != null) && allianceEvaluator.isEnemyOf(allianceRequester)
				&& !allianceRequester.isSubmittedTo(allianceEvaluator)) {
			setSubmittedAfterEvaluation(allianceRequester, allianceEvaluator);
		} else if ((allianceRequester != null) && !allianceEvaluator.isSubmitterOf(allianceRequester)
				&& !allianceEvaluator.isEnemyOf(allianceRequester) && !allianceEvaluator.isAlliedOf(allianceRequester)
				&& haveCommonInterests(allianceRequester, allianceEvaluator)) {
			// Only the evaluator's row is set to allied; the requester's row is left as it was.
			this.playerRelationship[allianceEvaluatorIndex][allianceRequesterIndex] = RELATION_ALLIED;
			allianceEvaluator.printDebugBroadcast("Accepts the requested alliance of " + allianceRequester.getName());
			accepted = true;
		} else if (!allianceEvaluator.isAlliedOf(allianceRequester)) {
			// On rejection the requester's view of the evaluator is reset to neutral.
			this.playerRelationship[allianceRequesterIndex][allianceEvaluatorIndex] = RELATION_NEUTRAL;
			allianceEvaluator.printDebug("Rejected alliance with " + allianceRequester.getName(),
					Player.MSGPRIORITY_MEDIUM);
			allianceRequester.printDebug(allianceEvaluator.getName() + " has rejected the proposed alliance with "
					+ allianceRequester.getName(), Player.MSGPRIORITY_MEDIUM);
		}

		if (accepted) {
			propagateEnemies(allianceRequester, allianceEvaluator);
			propagateEnemies(allianceEvaluator, allianceRequester);
		}

	}

	/**
	 * True when some third player still in the game is ENEMY or SUBMISSION in both players' rows.
	 * Example: row1[2] = ENEMY, row2[2] = SUBMISSION and player 2 has not lost gives true.
	 */
	public boolean haveCommonInterests(Player player1, Player player2) {
		int player1Index = player1.getPlayerIndexInGameSession();
		int player2Index = player2.getPlayerIndexInGameSession();

		for (int i = 0; i < this.playerRelationship[player1Index].length; i++)

		{
			if ((i != player1Index) && (i != player2Index) && ((this.playerRelationship[player1Index][i]

					== RELATION_ENEMY) || (this.playerRelationship[player1Index][i] == RELATION_SUBMISSION))

					&& ((this.playerRelationship[player2Index][i] == RELATION_ENEMY)

							|| (this.playerRelationship[player2Index][i] == RELATION_SUBMISSION)) && !getPlayer(i)
									.isLostTheGame()) {
				player1.printDebug("We have common interest with " + player2.getName() + ", " + getPlayer(i).getName()
						+ " is a common enemy.");
				player2.printDebug("We have common interest with " + player1.getName() + ", " + getPlayer(i).getName()
						+ " is a common enemy.");
				return true;
			}

		}

		return false;
	}

	/**
	 * Copies the requester's hostile relations into the evaluator's row: each third player the
	 * requester marks ENEMY or SUBMISSION becomes the evaluator's ENEMY, unless the evaluator is
	 * allied with it, it holds a submission relation toward the evaluator, or it has lost. Only
	 * the evaluator's row changes, which is why callers invoke it twice with the roles swapped.
	 */
	public void propagateEnemies(Player allianceRequester, Player allianceEvaluator) {
		int allianceEvaluatorIndex = allianceEvaluator.getPlayerIndexInGameSession();
		int allianceRequesterIndex = allianceRequester.getPlayerIndexInGameSession();

		for (int i = 0; i < this.playerRelationship[allianceRequesterIndex].length; i++)

		{
			if ((i != allianceRequesterIndex) && (i != allianceEvaluatorIndex)) {
				if ((this.playerRelationship[allianceRequesterIndex][i] == RELATION_ENEMY)
						&& (this.playerRelationship[allianceEvaluatorIndex][i] != RELATION_ALLIED)

						&& (this.playerRelationship[i][allianceEvaluatorIndex]

								!= RELATION_SUBMISSION)

						&& (this.playerRelationship[i][allianceEvaluatorIndex]

								!= RELATION_SUBMITTER)

						&& !getPlayer(i).isLostTheGame()) {
					this.playerRelationship[allianceEvaluatorIndex][i] = RELATION_ENEMY;
					this.playerRelationshipChanged = true;
					allianceEvaluator.printDebug("Honoring alliance with " + allianceRequester.getName()
							+ " deciding to attack Country of " + getPlayer(i).getName());
					allianceRequester.printDebug("Honoring alliance with " + allianceEvaluator.getName()
							+ " deciding to attack Country of " + getPlayer(i).getName());
				} else if ((this.playerRelationship[allianceRequesterIndex][i] == RELATION_SUBMISSION)
						&& (this.playerRelationship[allianceEvaluatorIndex][i] != RELATION_ALLIED)

						&& (this.playerRelationship[i][allianceEvaluatorIndex]

								!= RELATION_SUBMISSION)

						&& (this.playerRelationship[i][allianceEvaluatorIndex]

								!= RELATION_SUBMITTER)

						&& !getPlayer(i).isLostTheGame()) {
					this.playerRelationship[allianceEvaluatorIndex][i] = RELATION_ENEMY;
					this.playerRelationshipChanged = true;
					allianceEvaluator.printDebug("Honoring alliance with " + allianceRequester.getName()
							+ " deciding to attack Country of " + getPlayer(i).getName() + " because it is submitting.");
					allianceRequester.printDebug("Honoring alliance with " + allianceEvaluator.getName()
							+ " deciding to attack Country of " + getPlayer(i).getName() + " because it is submitting.");
				}

			}

		}

	}

	/**
	 * A CPU evaluator submits only when it is an enemy of the requester, both its cash and units
	 * alarm levels are at least SEVERITY_HIGH, and it has not already submitted; otherwise the
	 * requester is told of the refusal.
	 */
	public void setSubmittedAfterEvaluation(Player submissionEvaluator, Player submissionRequester)

	{
		int submissionEvaluatorIndex = submissionEvaluator.getPlayerIndexInGameSession();
		int submissionRequesterIndex = submissionRequester.getPlayerIndexInGameSession();

		if (!submissionEvaluator.getCpu()) {
			submissionEvaluator.printDebug(submissionRequester.getName() + " asked you to submit immediatly.",
					Player.MSGPRIORITY_HIGH);
		} else if ((submissionRequester != null) && submissionEvaluator.isEnemyOf(submissionRequester)
				&& (submissionEvaluator.alarmLevelLowCash >= Player.SEVERITY_HIGH)

				&& (submissionEvaluator.alarmLevelLowUnits >= Player.SEVERITY_HIGH)

				&& !submissionEvaluator.isSubmittedTo(submissionRequester)) {
			// Submission is recorded in both rows: SUBMISSION in the evaluator's view and
			// SUBMITTER in the requester's.
			this.playerRelationship[submissionEvaluatorIndex][submissionRequesterIndex] = RELATION_SUBMISSION;
			this.playerRelationship[submissionRequesterIndex][submissionEvaluatorIndex] = RELATION_SUBMITTER;
			this.playerRelationshipChanged = true;
			submissionEvaluator.printDebugBroadcast(
					submissionEvaluator + " has been submitted to " + submissionRequester.getName());
		} else {
			submissionRequester.printDebugBroadcast(
					submissionEvaluator.getName() + " has rejected the submission order.");
		}

	}

	/**
	 * Advances one day; the steps run in a fixed order: date, monthly and yearly updates, units,
	 * named cells, players in rotated order, mixed-mode switch, then the turn counter.
	 */
	public void nextDay()

	{
		this.endOfTurn = false;

		this.date.nextDay();
		boolean changedYear = false;
		boolean changedMonth = false;
		boolean taxation = false;

		this.battleHasBeenFoughtForEachTurn = false;

		if (this.date.year != this.lastYear) {
			this.lastYear = this.date.year;
			changedYear = true;
		}

		if (this.date.month != this.lastMonth) {
			this.lastMonth = this.date.month;
			changedMonth = true;
			taxation = true;
		}

		int i;
		Player p;
		// A new year always begins a new month, so the yearly updates sit inside this block.
		if (changedMonth)

		{
			for (i = 0; i < this.players.size(); i++)

			{
				p = (Player) this.players.elementAt(i);

				if (changedMonth) {
					p.updateMontly(this.date.month);
				}

				if (changedYear) {
					p.updateYearly(this.date.year + "");
				}

			}

			if (changedYear) {
				// Yearly growth is announced to owners here, unlike the silent growth done at game
				// start.
				populationGrouth(this.date.year, true);
			}

		}

		@SuppressWarnings("unchecked")
		Vector units = this.map.getUnits();
		for (i = 0; i < units.size(); i++) {
			SimpleUnit unit = (SimpleUnit) units.elementAt(i);

			// Only ownerless units are given life by the session each day.
			if (unit.getOwnerPlayer() == null) {
				unit.giveLife();
				unit.nextDay();
			}

			// Taxation happens once per new month, for every owned unit and, below, every owned
			// named cell.
			if (taxation) {
				Player player = unit.getOwnerPlayer();
				if (player != null) {
					player.cashForUnit(unit);
				}

			}

		}

		@SuppressWarnings("unchecked")
		Vector namedCells = this.map.getCellsWithName();
		for (i = 0; i < namedCells.size(); i++)

		{
			SimpleMapCell c = (SimpleMapCell) namedCells.get(i);
			c.giveLife();
			c.nextDay();
			if (taxation) {
				Player player = c.getPlayerOwnerOfTheCell();
				if (player != null) {
					player.cashForMapCell(c);
				}

			}

		}

		@SuppressWarnings("unchecked")
		Vector players = getPlayers();

		// The player who acts first rotates each day
		if (this.playerStartTurnForFirst >= players.size()) {
			this.playerStartTurnForFirst = 0;
		}

		// The two loops visit players from the start index to the end and then from 0 up to it.
		// Example: with 4 players and start 2 the order is 2, 3, 0, 1.
		for (i = this.playerStartTurnForFirst; i < players.size(); i++) {
			p = (Player) players.get(i);
			if (!p.isLostTheGame()) {
				// Outside realtime mode human players skip giveLife but still get nextDay.
				if ((realtimeMode) || (p.getCpu())) {
					p.giveLife();
				}

				p.nextDay();
			}

		}

		for (i = 0; (i < this.playerStartTurnForFirst) && (i < players.size()); i++)

		{
			p = (Player) players.get(i);
			if (!p.isLostTheGame()) {
				if ((realtimeMode) || (p.getCpu())) {
					p.giveLife();
				}

				p.nextDay();
			}

		}

		this.playerStartTurnForFirst += 1;
		// In mixed mode a human current player drops to turn-based play after attacking or being
		// damaged in the last tick, and returns to realtime otherwise.
		if ((mixedMode) && (getCurrentPlayer() != null) && (!getCurrentPlayer().getCpu())) {

			if ((getCurrentPlayer().lifeDayLastTick_hasAttacked) || (getCurrentPlayer().lifeDayLastTick_hasBeenDamaged))
				realtimeMode = false;
			else {
				realtimeMode = true;
			}

		}

		this.clockCycleForEachTurn += 1;

		// With the default of 5, the fifth call sets endOfTurn, resets the counter to 0 and
		// increments turnNumber; endOfTurn is cleared again at the start of the next call.
		if (this.clockCycleForEachTurn == this.clockCycleForEachTurnDefault) {

			this.endOfTurn = true;

			resetClockCycleForEachTurn();

			this.turnNumber += 1;
		}

	}

	/**
	 * Seeds lastYear and lastMonth from the start date so the first nextDay flags a change only if
	 * the date actually crosses into a new month. It also resets the history counters, applies
	 * that year's map history and grows population without announcements.
	 */
	public HistoryDate setInitialDayYYYYMMDD(String dateYYYYMMDD)

	{
		HistoryDate dateInit = new HistoryDate();
		dateInit.setDate(dateYYYYMMDD);

		this.lastYear = dateInit.year;
		this.lastMonth = dateInit.month;

		this.historyChannel.resetCounters();
		this.historyChannel.updateMapAccordingToYear(this, dateInit.year + "", "*");

		populationGrouth(dateInit.year, false);

		return dateInit;
	}

	/**
	 * Affects only named cells of category CATEGORY_STRATEGICLOC. An empty cell is seeded with 500
	 * in years from 0 upward or 400 in negative years (with POPULATION_FORYEAR of 100); a
	 * populated cell gains 100.
	 */
	private void populationGrouth(int year, boolean announce)

	{
		@SuppressWarnings("unchecked")
		Vector namedCells = this.map.getCellsWithName();
		for (int i = 0; i < namedCells.size(); i++)

		{
			SimpleMapCell c = (SimpleMapCell) namedCells.get(i);
			if (c.getCategory() == SimpleMapCell.CATEGORY_STRATEGICLOC)

			{
				if (year >= 0) {

					if (c.getPopulation() == 0) {
						c.setPopulation(4 * POPULATION_FORYEAR + POPULATION_FORYEAR);
					} else {
						c.setPopulation(c.getPopulation() + POPULATION_FORYEAR);
					}
				} else if (c.getPopulation() == 0) {
					c.setPopulation(3 * POPULATION_FORYEAR + POPULATION_FORYEAR);
				} else {
					c.setPopulation(c.getPopulation() + POPULATION_FORYEAR);
				}

				if ((announce) && (c.getPlayerOwnerOfTheCell() != null)) {
					c.getPlayerOwnerOfTheCell()
							.printDebug(c.getName() + " population reached " + c.getPopulation());
				}

			}

		}

	}

	/**
	 * Each call removes half of POPULATION_FORYEAR, 50 with the default.
	 */
	public void populationDecreaseForWar(SimpleMapCell c)

	{
		c.setPopulation(c.getPopulation() - POPULATION_FORYEAR / 2);
	}

	/**
	 * Restarts the turn counter and resets session day values only for players that act this turn:
	 * all players in realtime mode, otherwise only CPU players.
	 */
	public void resetClockCycleForEachTurn()

	{
		this.clockCycleForEachTurn = 0;

		for (int i = 0; i < this.players.size(); i++) {
			Player p = (Player) this.players.elementAt(i);
			if ((realtimeMode) || (p.getCpu())) {
				resetClockCycleForEachTurn(p);
			}

		}

	}

	/**
	 * Also zeroes the turn counter; a null player resets only the counter.
	 */
	public void resetClockCycleForEachTurn(Player player)

	{
		this.clockCycleForEachTurn = 0;

		if (player != null)

		{
			player.resetSessionDayValue();
		}

	}

	/**
	 * Makes every player a CPU, sets the first one as current player and forces realtime mode with
	 * mixed mode off.
	 */
	public void setDemoMode()

	{
		setCurrentPlayer(null);

		for (int i = 0; i < this.players.size(); i++) {
			Player play = (Player) this.players.get(i);
			play.setCpu(true);

			if (getCurrentPlayer() == null) {
				setCurrentPlayer(play);
			}

		}

		this.demoMode = true;
		realtimeMode = true;
		mixedMode = false;
	}

	/**
	 * An index of -1 means look the player up by name; the loop stops at the first match. If no
	 * name matches, index stays -1 and Vector.get throws ArrayIndexOutOfBoundsException.
	 */
	public void setPlayerMode(String playerName, int playerIndex) {
		int index = playerIndex;

		if (playerIndex == -1) {
			for (int i = 0; i < this.players.size(); i++) {
				if (((Player) this.players.get(i)).getName().equals(playerName)) {
					index = i;
					i = this.players.size();
				}
			}
		}

		Player selectedPlayer = (Player) this.players.get(index);
		selectedPlayer.setCpu(false);

		setCurrentPlayer(selectedPlayer);

		this.demoMode = false;
	}

	public void setPlayerModeAllHumans() {
		if (debugMode) {
			System.out.println("SimpleGameSession:setPlayerModeAllHumans()");
		}

		for (int i = 0; i < this.players.size(); i++) {
			((Player) this.players.get(i)).setCpu(false);
		}
	}

	public void setPlayerModeAllCpu() {
		if (debugMode) {
			System.out.println("setPlayerModeAllCpu()");
		}

		for (int i = 0; i < this.players.size(); i++)
			((Player) this.players.get(i)).setCpu(true);
	}

	public void die() {
		if (debugMode) {
			System.out.println("SimpleGameSession.die ");
		}

		for (int i = 0; i < this.players.size(); i++) {
			Player p = (Player) this.players.elementAt(i);
			p.die();
		}

	}

	/**
	 * Only players who have not lost are included, separated by blank lines.
	 */
	public String getStatistics() {
		String res = "";

		for (int i = 0; i < this.players.size(); i++) {
			Player p = (Player) this.players.elementAt(i);
			if (!p.isLostTheGame()) {
				res = res + p.getStatistics() + "\n\n";
			}

		}

		return res;
	}

	/**
	 * Builds a text table with a header row, then one row for each of the 100 years from the
	 * current year, e.g. 638 through 737. Each row holds the session event followed by each
	 * player's event, all padded to fixed widths.
	 */
	public String getAllHistory() {
		String res = "";

		res = res + "YEAR" + " " + AutomaticTextParser.getFixedLengthString("EVENT", COL_EVENT_WIDTH);

		for (int i = 0; i < this.players.size(); i++) {
			Player p = (Player) this.players.elementAt(i);
			res = res + " " + AutomaticTextParser.getFixedLengthString(p.getCountry(), COL_WIDTH);
		}

		res = res + "\n";
		int yearFrom = this.date.year;
		int yearTo = yearFrom + 100;
		for (int year = yearFrom; year < yearTo; year++)

		{
			res = res + year + " "
					+ AutomaticTextParser.getFixedLengthString(this.historyChannel.getDateHistoryEvent(year + "", false),
							COL_EVENT_WIDTH);

			for (int i = 0; i < this.players.size(); i++) {
				Player p = (Player) this.players.elementAt(i);
				res = res + " " + AutomaticTextParser
						.getFixedLengthString(p.historyChannel.getDateHistoryEvent(year + "", false), COL_WIDTH);
			}

			res = res + "\n";
		}

		return res;
	}

	@SuppressWarnings("unused")
	public void debugPrint(String word) {
		System.out.println(word);
	}

	public void printRelationshipTable(Player player)

	{
		player.printDebugBroadcast(" RELATIONSHIP:");
		for (int i = 0; i < this.playerRelationship[player.getPlayerIndexInGameSession()].length; i++) {
			if (i != player.getPlayerIndexInGameSession()) {
				// The relation byte is used directly as the index into DECODE_RELATIONSHIP.
				player.printDebugBroadcast("->" + getPlayer(i).getName() + ":\t" + DECODE_RELATIONSHIP[

						this.playerRelationship[player.getPlayerIndexInGameSession()][i]]);
			}

		}

	}

	public String getDateDescription() {
		return this.date.getDateDescription();
	}

	public String getDateDB2format() {
		return this.date.toDB2DateString();
	}

	public boolean isGameInited() {
		return this.gameInited;
	}

	public void setGameInited(boolean gameInited) {
		this.gameInited = gameInited;
	}

	public String toString() {
		return this.date.getDateDescription();
	}

	/**
	 * Looks up the history event for the current year only.
	 */
	public String getDateHistoryEvent() {
		return this.historyChannel.getDateHistoryEvent(this.date.year + "", false);
	}

	public String[] getDateHistoryEventFull() {
		return this.historyChannel.getDateHistoryEventFull(this.date.year + "", false);
	}
}
