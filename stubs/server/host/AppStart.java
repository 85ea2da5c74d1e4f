package host;

import android.app.Application;

import backend.BackendServer;

import com.client.obd.carshop.util.SpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.push.PushStandIns;

/**
 * The app's start command: launches the app from its launcher activity under Robolectric, with the
 * stand-ins of stubs/ running, and prints each screen that comes up until the app has been quiet for
 * a while (-Dstart.seconds, 20 by default). With -Dstart.user and -Dstart.password the phone keeps
 * them as a user who logged in before would (and the update offer seen today), so the launcher logs
 * that user in. Run it as the README says; it ends by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		long seconds = Long.getLong("start.seconds", 20);
		BackendServer.start();
		PushStandIns.start();
		String user = System.getProperty("start.user");
		if (user != null) {
			Application app = RuntimeEnvironment.getApplication();
			SpManager.saveUserName(app, user);
			SpManager.savePassword(app, System.getProperty("start.password", ""));
			SpManager.setAppAlertDate(app);
		}
		try {
			Host.launch();
			String last = "";
			long end = System.currentTimeMillis() + seconds * 1000;
			while (System.currentTimeMillis() < end) {
				String screen = Host.screen();
				if (!screen.equals(last)) {
					System.out.print(screen);
					last = screen;
				}
				Host.run(250);
			}
		} finally {
			PushStandIns.stop();
			BackendServer.stop();
		}
	}
}
