/*
 * Opens the proxy settings dialog from the login frame. When the dialog returns 1, a notice says
 * that a restart is needed and the session quits.
 */
package app.login;

import app.util.AppUtils;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import proxy.ProxyHelper;

final class ProxyChangeListener implements ActionListener {
	
	private MainSession session;

	ProxyChangeListener(MainSession session) {
		this.session = session;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		int result = ProxyHelper.openSettingsDialog();
		if (result == 1) {
			AppUtils.showInfoMessage(session.loginFrame,
					"A proxy-beállításokban bekövetkezett változások\nmiatt az alkalmazást újra kell indítani.");
			session.quit();
		}
	}
}
