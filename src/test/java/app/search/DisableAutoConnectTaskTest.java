package app.search;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.form.FormSession;
import app.search2.MainWindow;
import enter.AppStart;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * What ConnectionMonitor runs on a connect error: the change-monitoring alert of the main window
 * is cleared, also when the error comes before the main window exists.
 */
public class DisableAutoConnectTaskTest {

	@Test
	public void connectErrorClearsTheAlertAlsoBeforeTheMainWindowExists() throws Exception {
		FormSession.start();
		assertNull(AppStart.getSession().getDesktop());
		new DisableAutoConnectTask(null).run();

		final MainWindow window = FormSession.mainWindow();
		AbstractButton monitoring = (AbstractButton) FormSession.find(window, AbstractButton.class, "Változásfigyelés");
		window.setMonitoringAlert(true);
		SwingUtilities.invokeAndWait(() -> { });
		assertNotNull(monitoring.getIcon());
		new DisableAutoConnectTask(null).run();
		SwingUtilities.invokeAndWait(() -> { });
		assertNull(monitoring.getIcon());
		SwingUtilities.invokeAndWait(window::dispose);
	}
}
