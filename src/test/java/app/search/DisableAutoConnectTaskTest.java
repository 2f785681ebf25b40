package app.search;

import static org.junit.Assert.assertNull;

import app.form.FormSession;
import enter.AppStart;

import org.junit.Test;

/**
 * What ConnectionMonitor runs on a connect error: the change-monitoring alert of the main window
 * is cleared, also when the error comes before the main window exists.
 */
public class DisableAutoConnectTaskTest {

	@Test
	public void connectErrorBeforeTheMainWindowExists() throws Exception {
		FormSession.start();
		assertNull(AppStart.getSession().getDesktop());
		new DisableAutoConnectTask(null).run();
	}
}
