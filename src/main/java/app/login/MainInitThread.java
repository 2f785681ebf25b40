/*
 * Reloads the server document store on its own thread and branches on the result. When the store
 * is ready, it either starts a login worker at once (if the server settings are active) or enables
 * the login button. When the store is not ready, it shows an error, disables login, opens the
 * proxy settings dialog and quits. The error uses offline-mode wording when the offline cache is
 * enabled and a connection hint otherwise.
 */
package app.login;

import app.database.SourceMode;
import app.license.AppState;
import app.util.AppUtils;
import java.awt.Component;
import proxy.ProxyHelper;

final class MainInitThread extends Thread {
	
	private MainSession session;

	MainInitThread(MainSession session, String threadName) {
		super(threadName);
		this.session = session;
	}

	@Override
	public final void run() {
		session.getDocumentStore().reload();
		System.out.println("loaded");
		if (session.getDocumentStore().getMode() == SourceMode.DB_READY) {
			if (AppState.getServerSettings().isActive()) {
				new LoginWorker(session).execute();
			} else {
				session.loginFrame.setLoginEnabled(true);
				System.out.println("DB_Ready");
			}

		} else {

			if (session.getSession().getOfflineCacheSettings().isEnabled()) {
				AppUtils.showError(session.loginFrame,
						"<html>" + "<b>Az offline mód engedélyezése óta nem történt online bejelentkezés.\n"+
								"Ennek hiányában az offline használat nem lehetséges!");
			} else {

				AppUtils.showError(
						(Component) null,
						"<html>"
								+ "<b>A kiszolgáló nem elérhető.\n"+
										"Ellenőrizze az internetkapcsolatot!\n"+
										"Ha a számítógép tűzfal mögött van, állítsa be a paramétereit!"
						);

			}
			session.loginFrame.setLoginEnabled(false);
			ProxyHelper.openSettingsDialog();
			session.quit();

		}
	}
	
	
}
