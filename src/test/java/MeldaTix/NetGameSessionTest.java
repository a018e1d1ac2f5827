/*
 * Plays a network game through NetGameSession against a local PhpSite, using two sessions that
 * share the same site and local XML file. The first test registers a player and creates a game,
 * checks that each player joins with a different player code, plays a turn, and lists the game.
 * The second test checks that a failing game insert is reported as NETGAME_ERROR.
 */
package MeldaTix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import NetworkPackage.HttpServer.HttpSimpleClient;
import phpsite.PhpSite;

public class NetGameSessionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void twoPlayersJoinAGamePlayATurnAndListIt() throws Exception {
		PhpSite site = new PhpSite(0, tmp.getRoot());
		try {
			String url = "http://127.0.0.1:" + site.getPort(), xml = tmp.getRoot() + "/netGame.xml";
			// Adds the game definition with id 1, which the setNetParameters calls below pass.
			HttpSimpleClient.grabPage(url + "/php/DB/dbInterface.php", "DATA=INSERT INTO GM_GAMES_DEF(ID,LABEL) VALUES (1,'Cards')");
			NetGameSession owner = new NetGameSession(null, "DEAD"), guest = new NetGameSession(null, "DEAD");
			owner.setNetParameters(url, xml, "1");
			guest.setNetParameters(url, xml, "1");

			assertEquals(NetGameSession.NETGAME_OK, owner.netGame_RegisterNetPlayer(null, "alice", "pw", "Cup"));
			// Registering the same user name again is refused with this message.
			assertEquals("The user name already exist, please specify a different one.",
				owner.netGame_RegisterNetPlayer(null, "alice", "pw", "Cup"));
			assertEquals(NetGameSession.NETGAME_OK, owner.netGame_CreateNewGame(null, "alice", "pw", "Cup", "<game name='Cup'/>"));
			// FK_GAME is a static set by netGame_CreateNewGame, so both sessions see the new
			// game's id.
			String game = NetGameSession.FK_GAME;
			assertEquals(NetGameSession.NETGAME_OK, owner.netGame_Connect2Game(null, "alice", "pw", "PLY1", game));
			// Only one player has joined so far, so the check answers with a waiting message.
			assertEquals("Waiting for all players to join the game.", owner.netGame_CheckAllPlayersHaveJoined(null, "alice", "pw", "PLY1", game));
			assertEquals("Sorry a Player has already selected PLY1. Please choose another country.",
				guest.netGame_Connect2Game(null, "bob", "pw2", "PLY1", game));
			assertEquals(NetGameSession.NETGAME_OK, guest.netGame_Connect2Game(null, "bob", "pw2", "PLY2", game));
			// Both player codes are now taken, so the check answers NETGAME_OK.
			assertEquals(NetGameSession.NETGAME_OK, guest.netGame_CheckAllPlayersHaveJoined(null, "bob", "pw2", "PLY2", game));

			assertEquals(NetGameSession.NETGAME_OK, guest.netGame_nextDay("<game turn='2'/>"));
			assertEquals("1", NetGameSession.FK_USERS_ACTIVETURN);
			assertEquals("<game turn='2'/>", owner.netGame_GetStatusData(game));
			// The turn's XML is both stored on the server and written to the local file given to
			// setNetParameters.
			assertEquals("<game turn='2'/>", Files.readString(new File(xml).toPath()));
			String[][] games = owner.netGame_GetAllNetworkGamesData();
			assertEquals(1, games.length);
			// One row is listed, holding the game id, its name, the date and alice twice.
			assertArrayEquals(new String[] { game, "Cup", "TODAY", "alice", "alice" }, games[0]);
		} finally {
			site.stop();
		}
	}

	@Test
	public void aGameTheServerDoesNotStoreIsReportedAsAnError() throws Exception {
		PhpSite site = new PhpSite(0, tmp.getRoot());
		try {
			NetGameSession owner = new NetGameSession(null, "DEAD");
			owner.setNetParameters("http://127.0.0.1:" + site.getPort(), tmp.getRoot() + "/netGame.xml", "1,2"); // two ids: the INSERT fails
			assertEquals(NetGameSession.NETGAME_OK, owner.netGame_RegisterNetPlayer(null, "alice", "pw", "Cup"));
			// The game insert fails, so the create must answer NETGAME_ERROR and not NETGAME_OK.
			assertEquals(NetGameSession.NETGAME_ERROR, owner.netGame_CreateNewGame(null, "alice", "pw", "Cup", "<game/>"));
		} finally {
			site.stop();
		}
	}
}
