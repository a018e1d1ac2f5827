/*
 * Plays National Soccer Card Game under Robolectric through StartApp helpers: each test begins
 * with freshProcess, builds the activity, stops the backend, picks a game from the predefined list
 * and then taps table cells by row and column. The tests cover the start state, a human turn that
 * plays, buys, acquires and scores, victory cards using up what they require, the CPU turn, a CPU
 * with an empty hand, the end when the main deck runs out, a refused buy, zoom and a one-frame
 * animation. Game state is read from the static gameSession.
 */
package com.pelsavik.androidCardGameNationalSoccer;

import static com.pelsavik.androidCardGameNationalSoccer.StartApp.clockUntilPaused;
import static com.pelsavik.androidCardGameNationalSoccer.StartApp.shownText;
import static com.pelsavik.androidCardGameNationalSoccer.StartApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import CalviNix.DrawingImages.Viewer;
import MeldaTix.ApplicationBusinessLogics.SimpleCardGameBL;
import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;
import MeldaTix.Player;
import MeldaTix.SimpleUnit;

import com.pelsavik.android.PredefinedGamesActivity;

/** A game against the CPU through the menu's game list and taps on the table (cells: see gameDescription.xml). */
@RunWith(RobolectricTestRunner.class)
public class CardGamePlayTest {

	/**
	 * Set in start and shared by every test and the teardown.
	 */
	ActivityController<NationalSoccerCardGame> game;
	NationalSoccerCardGame activity;

	@Before
	public void start() throws Exception {
		StartApp.freshProcess();
		game = Robolectric.buildActivity(NationalSoccerCardGame.class).setup();
		activity = game.get();
		StartApp.stopBackend(activity);
	}

	@After
	public void end() {
		activity.splashScreen(null);
		// Takes the activity through its closing lifecycle so the next test starts from a fresh
		// one.
		game.pause().stop().destroy();
	}

	/**
	 * The player whose turn it is in the static session.
	 */
	static Player current() {
		return NationalSoccerCardGame.gameSession.getCurrentPlayer();
	}

	/**
	 * Looks a unit up on the map by name; in these tests bought and acquired cards move to row 10,
	 * while shop cards stay on rows 2 and 3 until taken.
	 */
	static SimpleUnit card(String name) {
		return (SimpleUnit) NationalSoccerCardGame.gameSession.getMap().retrieveFromName(name);
	}

	@Test
	public void newGameFromTheList() {
		// Index -1 opens the list without choosing, leaving the game uninitialised; index 0 picks
		// the "New game " entry.
		StartApp.newGameFromList(game, -1);
		assertEquals("New game ", PredefinedGamesActivity.items[0]);
		assertFalse(NationalSoccerCardGame.gameSession.isGameInited());
		StartApp.newGameFromList(game, 0);
		assertTrue(NationalSoccerCardGame.gameSession.isGameInited());
		assertEquals("Italy", current().getName());
		assertEquals(SimpleCardGameBL.PHASE_ACTION, activity.actualPhase);
		// Italy starts with a five-card hand in the action phase.
		assertEquals(5, activity.cardDeckPlayerHandCards.size());
	}

	@Test
	public void humanTurnPlaysBuysAcquiresAndScores() {
		StartApp.newGameFromList(game, 0);
		tap(activity, 8, 5); // copper: money 1, one buy
		tap(activity, 8, 4); // striker: attack 1
		assertEquals(1, current().getMoney());
		tap(activity, 2, 1); // shop keeper, cost 1
		assertEquals("Italy", card("SHOP ACTION_KEEPER").getOwnerPlayer().getName());
		assertEquals(10, card("SHOP ACTION_KEEPER").getLoc().getRow());
		tap(activity, 2, 6); // the victory area's 1 point chance needs attack 1
		assertEquals(10, card("CUP ESTATE").getLoc().getRow());
		tap(activity, 1, 1); // trash: end of turn
		// Lets the CPU turn run until the game pauses again for the human.
		clockUntilPaused(activity);
		int deck = activity.cardDeckMainCards.size();
		tap(activity, 1, 0); // deck: one card more in the hand
		// Drawing takes one card from the main deck.
		assertEquals(deck - 1, activity.cardDeckMainCards.size());
		tap(activity, 8, 4); // striker, then the acquired chance scores
		tap(activity, 8, 6);
		// The striker's attack lets the acquired 1 point chance score.
		assertEquals(1, current().getGamePoints());
		assertTrue(shownText(activity).contains("\n1  : 0\n")); // the score box
	}

	@Test
	public void victoryCardUsesUpWhatItRequires() {
		StartApp.newGameFromList(game, 0);
		tap(activity, 8, 3); // midfielder: midfield 1
		tap(activity, 8, 4); // striker: attack 1
		tap(activity, 2, 7); // the 3 point chance takes midfield 1 and attack 1
		assertEquals(10, card("CUP DUCHY").getLoc().getRow());
		tap(activity, 2, 6); // no attack is left for the 1 point chance
		assertEquals(2, card("CUP ESTATE").getLoc().getRow());
	}

	@Test
	public void cpuTurnPlaysBuysAndGivesTheTurnBack() {
		StartApp.newGameFromList(game, 0);
		tap(activity, 1, 1);
		// A single tick hands the turn to Brazil; clockUntilPaused then plays its turn through.
		activity.clock();
		assertEquals("Brazil", current().getName());
		clockUntilPaused(activity);
		assertEquals("Italy", current().getName());
		// One full round brings turnNumber to 1, and the CPU has bought a striker.
		assertEquals(1, NationalSoccerCardGame.gameSession.turnNumber);
		assertEquals("Brazil", card("SHOP ACTION_STRIKER").getOwnerPlayer().getName());
		assertTrue(SimpleStrategyGameBL.GAME_PAUSE);
	}

	@Test
	public void cpuWithAnEmptyHandStillEndsItsTurn() {
		StartApp.newGameFromList(game, 0);
		// Moves every card of the second player's hand to the trash so the CPU has nothing to
		// play.
		activity.moveDeckTo(card("CARD PLAYER HAND CARDS AREA PLY2").getLoc(), card("CARD TRASH").getLoc(), true);
		tap(activity, 1, 1);
		clockUntilPaused(activity);
		assertEquals("Italy", current().getName());
	}

	@Test
	public void gameEndsWhenTheDeckIsEmpty() {
		StartApp.newGameFromList(game, 0);
		// Each round draws a card, ends the turn and lets the CPU play; the cap of 30 rounds stops
		// a failing run from looping forever.
		for (int round = 0; round < 30 && !shownText(activity).contains("The game is finished"); round++) {
			tap(activity, 1, 0);
			tap(activity, 1, 1);
			clockUntilPaused(activity);
		}
		assertEquals(0, activity.cardDeckMainCards.size());
		// (?s) lets .* span lines; either a winner text or a drawn-match text is accepted.
		assertTrue(shownText(activity).matches("(?s).*The game is finished.\n.*(has won the game with|The match ends with).*"));
	}

	@Test
	public void buyRefusedForWantOfMoney() {
		StartApp.newGameFromList(game, 0);
		tap(activity, 8, 5);
		tap(activity, 3, 2); // cavalry costs 5
		// The refused card stays unowned in the shop row, and the message gives its cost and the
		// player's money.
		assertNull(card("SHOP ARMY_CAVALRY").getOwnerPlayer());
		assertEquals(3, card("SHOP ARMY_CAVALRY").getLoc().getRow());
		assertTrue(shownText(activity).contains("costs 5 and you have only 1"));
	}

	@Test
	public void zoomInKeepsCardImagesOnTheCellSize() {
		StartApp.newGameFromList(game, 0);
		activity.execZoom('+');
		// After zooming in, the deck image is as wide as one map cell, GRANULARITY_MAP.
		assertEquals(activity.GRANULARITY_MAP, Viewer.getWidth(SimpleStrategyGameBL.retrieveGuiImage("key_deck")));
	}

	@Test
	public void aOneFrameAnimationEndsItsPaintCycle() throws Exception {
		StartApp.newGameFromList(game, 0);
		// Runs the paint cycle on a daemon thread so a hang cannot keep the JVM alive; after
		// waiting up to 5 seconds the thread must have ended.
		activity.gameMap.mapCellArray[0][0].setImageAnimation(new Object[] { SimpleStrategyGameBL.retrieveGuiImage("key_deck") });
		Thread paint = new Thread(() -> activity.clockAnimCycle(2));
		paint.setDaemon(true);
		paint.start();
		paint.join(5000);
		assertFalse(paint.isAlive());
	}
}
