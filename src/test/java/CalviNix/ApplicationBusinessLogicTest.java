/*
 * Robolectric tests of ApplicationBusinessLogic, run through the subclass App, which records the
 * thread that calls checkUpdateAvailableOnSite. The update test points TECH_WEBSITE at a local
 * PhpSite and stores an application row through its dbInterface.php. It then checks that starting
 * the activity shows an alert only when the stored version differs from VERSION. The other tests
 * check that an asset copied to a file keeps its bytes, that the input dialogue stores each
 * answer, and that the notification's intent opens the App class.
 */
package CalviNix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import NetworkPackage.HttpServer.HttpSimpleClient;
import phpsite.PhpSite;

@RunWith(RobolectricTestRunner.class)
public class ApplicationBusinessLogicTest {

	public static class App extends ApplicationBusinessLogic {
		/**
		 * Written by whichever thread runs the check and read by the polling loop in the test
		 * thread; volatile makes that write visible across the two threads.
		 */
		static volatile Thread updateCheck;

		@Override
		public boolean checkUpdateAvailableOnSite(String url) {
			// Records the caller, then delegates, so the check's result is unchanged.
			updateCheck = Thread.currentThread();
			return super.checkUpdateAvailableOnSite(url);
		}
	}

	/** Starts the activity and waits for its update check, which must not run on the main thread. */
	private static void startAndAwaitUpdateCheck() throws InterruptedException {
		// Cleared so the wait below sees only this start's check, not one left from an earlier
		// start.
		App.updateCheck = null;
		Robolectric.buildActivity(App.class).setup();
		// Polls at most 200 times, 50 ms apart, so it waits about 10 seconds for the check to
		// begin.
		for (int i = 0; i < 200 && App.updateCheck == null; i++)
			Thread.sleep(50);
		// Fails if the check ran on the main looper's thread.
		assertNotSame(Looper.getMainLooper().getThread(), App.updateCheck);
		// Waits up to 10 s for the check thread to end, so whatever it posts to the main looper is
		// queued before the idle below.
		App.updateCheck.join(10000);
		// Runs the work queued on the main looper, such as showing the alert, so the test sees it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startAlertsOnlyWhenTheSiteHasAnotherVersion() throws Exception {
		PhpSite site = new PhpSite(0, tmp.getRoot());
		String techWebsite = ApplicationBusinessLogic.TECH_WEBSITE;
		try {
			String db = "http://127.0.0.1:" + site.getPort() + "/php/DB/dbInterface.php";
			// Sends the update check to the local site; the finally block puts the old value back.
			ApplicationBusinessLogic.TECH_WEBSITE = "http://127.0.0.1:" + site.getPort();
			ApplicationBusinessLogic.APPLICATION_TITLE = "National Soccer Card Game";
			ApplicationBusinessLogic.VERSION = "1.0";
			// The stored version equals VERSION, so the first start must show no alert.
			HttpSimpleClient.grabPage(db, "DATA=INSERT INTO SWD_APPLICATIONS(ID,NAME,VERSION) VALUES (ID_INSERT,'National Soccer Card Game','1.0')");
			startAndAwaitUpdateCheck();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());

			// The stored version is now 1.1 and VERSION is 1.0, so the second start must alert
			// with a message naming AUTHOR_WEBSITE.
			HttpSimpleClient.grabPage(db, "DATA=UPDATE SWD_APPLICATIONS SET VERSION='1.1'");
			startAndAwaitUpdateCheck();
			assertEquals("Update available on site " + ApplicationBusinessLogic.AUTHOR_WEBSITE,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			ApplicationBusinessLogic.TECH_WEBSITE = techWebsite;
			site.stop();
		}
	}

	@Test
	public void assetCopyKeepsEveryByteOfABinaryFile() throws Exception {
		App app = Robolectric.buildActivity(App.class).setup().get();
		byte[] asset;
		try (InputStream in = app.getAssets().open("images/Button_Engine.png")) {
			asset = in.readAllBytes();
		}
		// A PNG holds arbitrary bytes, so any byte changed or dropped by the copy makes the two
		// arrays differ.
		assertArrayEquals(asset, Files.readAllBytes(Paths.get(app.fromAndroidAsset2FileAcces("images/Button_Engine.png"))));
	}

	@Test
	public void inputDialogueAsksAgainAfterItsAnswer() {
		App app = Robolectric.buildActivity(App.class).setup().get();
		// Two rounds check that the dialogue can be asked again and that the second answer
		// replaces the first.
		for (String answer : new String[] {"Ann", "Bea"}) {
			app.inputStringDialogue("Name", "player");
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(answer);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The answer is stored by work posted to the main looper, so that work runs before the
			// field is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(answer, app.inputStringDialogue);
		}
	}

	@Test
	public void notificationOpensTheRunningActivity() {
		App app = Robolectric.buildActivity(App.class).setup().get();
		app.alertWindowAsyncMessage("Game won");
		// Takes the content intent of the notification with id 0.
		PendingIntent open = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0).contentIntent;
		assertEquals(App.class.getName(), shadowOf(open).getSavedIntent().getComponent().getClassName());
	}
}
