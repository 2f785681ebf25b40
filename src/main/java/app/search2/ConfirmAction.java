/*
 * On every action event, commits the dialog's settings panel first and then has MainWindow apply
 * the dialog's settings, in that order.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmAction implements ActionListener {
	private ProxySettingsDialog owner;
	
	ConfirmAction(ProxySettingsDialog dialog) {
		super();				
		this.owner = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.settingsPanel.commit();
		MainWindow.applySettings(owner);
	}
}
