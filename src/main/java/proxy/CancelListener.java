package proxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Figyeli a proxy-beállításokat szerkesztő ablakban a Mégse gombot, és
 * kattintására eldobja az ablakot.
 *
 */
final class CancelListener implements ActionListener {

	/**
	 * Az ablak, amelynek gombját figyeljük
	 */
	private ProxySettingsDialog dialog;
	
	/**
	 * Constructor.
	 * @param dialog A figyelt ablak
	 */
	CancelListener(ProxySettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {

		// Resets result to 0; dispose ends the modal setVisible call in showDialog.
		dialog.result = 0; 

		// Ablak bezárása
		dialog.dispose();
	}
}
