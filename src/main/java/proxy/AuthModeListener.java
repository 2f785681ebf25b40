package proxy;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Figyel a <code>ProxySettingsDialog</code> ablak "Felhasználó azonosítása" mezőjére, és
 * ez alapján letiltja vagy engedélyezi a felhasználói adatok csoportját (felhasználónév,
 * jelszó, Windows domain).
 *
 */
final class AuthModeListener implements ItemListener {

	/**
	 * A szóban forgó ablak, amelynek értékét olvassuk
	 */
	private ProxySettingsDialog dialog;
	
	/**
	 * Constructor.
	 * @param dialog A figyelt ablak
	 */
	AuthModeListener(ProxySettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		
		// Csak akkor reagáljunk, ha szükséges.
		// Közvetlen kapcsolat esetén az input mezőknek
		// már alapból letiltottnak kell lenniük.
		if (e.getStateChange() == ItemEvent.SELECTED
				&& dialog.proxyModeCombo.getSelectedIndex() != 0) {
			
			// Beállítjuk a mezők használatát.
			//
			
			// Ha nincs hitelesítés: minden felhasználóhoz kötött
			// adatot letiltunk.
			if (dialog.authCombo.getSelectedIndex() == 0) {
				dialog.usernameField.setEnabled(false);
				dialog.passwordField.setEnabled(false);
				dialog.domainField.setEnabled(false);
			}
			else {
				// Felhasználónév és jelszó engedélyezése
				dialog.usernameField.setEnabled(true);
				dialog.passwordField.setEnabled(true);
				// A domainmezőt csak NTLM esetén engedélyezzük
				dialog.domainField.setEnabled(dialog.authCombo.getSelectedIndex() >= 2);
			}
		}
	}
}
