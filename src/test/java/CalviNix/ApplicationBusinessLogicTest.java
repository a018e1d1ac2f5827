package CalviNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startAlertsOnlyWhenTheSiteHasAnotherVersion() throws Exception {
		PhpSite site = new PhpSite(0, tmp.getRoot());
		String techWebsite = ApplicationBusinessLogic.TECH_WEBSITE;
		try {
			String db = "http://127.0.0.1:" + site.getPort() + "/php/DB/dbInterface.php";
			ApplicationBusinessLogic.TECH_WEBSITE = "http://127.0.0.1:" + site.getPort();
			ApplicationBusinessLogic.APPLICATION_TITLE = "National Soccer Card Game";
			ApplicationBusinessLogic.VERSION = "1.0";
			HttpSimpleClient.grabPage(db, "DATA=INSERT INTO SWD_APPLICATIONS(ID,NAME,VERSION) VALUES (ID_INSERT,'National Soccer Card Game','1.0')");
			Robolectric.buildActivity(App.class).setup();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());

			HttpSimpleClient.grabPage(db, "DATA=UPDATE SWD_APPLICATIONS SET VERSION='1.1'");
			Robolectric.buildActivity(App.class).setup();
			assertEquals("Update available on site " + ApplicationBusinessLogic.AUTHOR_WEBSITE,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			ApplicationBusinessLogic.TECH_WEBSITE = techWebsite;
			site.stop();
		}
	}
}
