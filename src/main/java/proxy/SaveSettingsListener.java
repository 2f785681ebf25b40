package proxy;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Figyeli a proxy-beállításokat szerkesztő ablakban az OK gombot, és
 * kattintására <b>elmenti a beállításokat</b>, feltéve, hogy helyesek.
 *
 */
final class SaveSettingsListener implements ActionListener {

	/**
	 * Az ablak, amelynek értékeit figyeljük
	 */
	private ProxySettingsDialog dialog;
	
	/**
	 * Constructor.
	 * @param dialog A figyelt ablak
	 */
	SaveSettingsListener(ProxySettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (dialog.validateInput()) {
			
			// Kinyerjük az ablak törzsértékeiből a proxy-beállításokat
			ProxyConfig config = dialog.readConfig();
			
			// Megpróbáljuk alkalmazni a beállításokat
			boolean success = ProxyHelper.applySettings(config);
			
			// Rögzítjük az új beállításokat a session proxykezelőjébe
			AppStart.getSession().getSession().setProxyConfig(config);
			
			// The dialog closes only after valid input; otherwise it stays open for correction.
			dialog.result = success ? 1 : 0; 
			
			// Ablak bezárása
			dialog.dispose();
		}
	}
}
