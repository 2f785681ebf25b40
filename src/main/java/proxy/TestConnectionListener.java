package proxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Figyeli a "Kapcsolat tesztelése" gombot a proxy-beállításokat szerkesztő ablakban,
 * és kattintására ellenőrzi az összes beírt mezőérték érvényességét, majd
 * ha helyes, <b>kipróbálja a beállítást egy minta-kapcsolat létrehozásával</b>.
 *
 */
final class TestConnectionListener implements ActionListener {

	/**
	 * Az szóban forgó ablak, amelynek értékeit ellenőrizni kell
	 */
	private ProxySettingsDialog dialog;
	
	/**
	 * Constructor.
	 * @param dialog Az szóban forgó ablak, amelynek értékeit ellenőrizni kell
	 */
	TestConnectionListener(ProxySettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// An invalid input shows its own message and stops here. After the test the dialog stays
		// open and nothing is saved.
		if (dialog.validateInput()) {
			
			// Kinyerjük az ablak törzsértékeiből a proxy-beállításokat
			ProxyConfig config = dialog.readConfig();
			
			// Kapcsolatot lehet létesíteni? Annak megfelelő hibaüzenet megjelenítése.
			ProxyHelper.showResultMessage(
					ProxyHelper.testSettings(config)
					? ProxyTestResult.CONNECT_OK
					: ProxyTestResult.CONNECT_FAILED,
					dialog);
		}
	}
}
