package proxy;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Figyel a <code>ProxySettingsDialog</code> ablak "Proxy használat módja" mezőjére, és
 * ez alapján letiltja vagy engedélyezi a proxy-szerver címének és portszámának mezőjét.
 *
 */
final class ProxyModeListener implements ItemListener {

	/**
	 * A szóban forgó ablak, amelynek értékét olvassuk
	 */
	private ProxySettingsDialog dialog;
	
	/**
	 * Constructor.
	 * @param dialog A figyelt ablak
	 */
	ProxyModeListener(ProxySettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		
		// The combo also fires DESELECTED for the previous item; only the new selection is
		// handled.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			
			switch (dialog.proxyModeCombo.getSelectedIndex()) {
				case 0:
					// Közvetlen kapcsolat
					dialog.authCombo.setEnabled(false);				
					dialog.hostField.setEnabled(false);
					dialog.portField.setEnabled(false);
					break;
				case 1:
					// Rendszer-beállítások használata esetén ne foglalkozzaunk proxy-címmel
					dialog.hostField.setEnabled(false);
					dialog.portField.setEnabled(false);
					// System mode hides host and port but still allows authentication.
					dialog.authCombo.setEnabled(true);
					break;
				case 2:
					// Egyedi beállítás kézzel, azonosítást engedélyezhetjük
					dialog.hostField.setEnabled(true);
					dialog.portField.setEnabled(true);
					dialog.authCombo.setEnabled(true);
					break;
				default:
					break;
			}
			
			// Credential fields are recomputed from both combos here, because a mode change does
			// not fire AuthModeListener. The domain needs index 2 or 3 (NTLM, NTLMv2).
			dialog.usernameField.setEnabled(dialog.authCombo.getSelectedIndex() != 0
					&& dialog.proxyModeCombo.getSelectedIndex() != 0);
			dialog.passwordField.setEnabled(dialog.authCombo.getSelectedIndex() != 0
					&& dialog.proxyModeCombo.getSelectedIndex() != 0);
			dialog.domainField.setEnabled(dialog.authCombo.getSelectedIndex() >= 2
					&& dialog.proxyModeCombo.getSelectedIndex() != 0);
		}
	}
}
