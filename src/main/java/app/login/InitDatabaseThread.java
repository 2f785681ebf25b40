/*
 * Reloads the local document store off the event thread and starts the application once the store
 * reports that it is ready. Any other state, or any exception, is logged and shown as an error,
 * and then the process exits.
 */
package app.login;

import app.database.SourceMode;
import app.util.AppUtils;
import java.awt.Component;

final class InitDatabaseThread extends Thread {
	
	private BasicSession session;

	InitDatabaseThread(BasicSession session, String threadName) {
		super(threadName);
		this.session = session;
	}

	@Override
	public final void run() {
		try {
			session.getDocumentStore().reload();
			System.out.println("loaded");
			// Any mode other than DB_READY is turned into an exception, so that the single catch
			// path handles it.
			if (session.getDocumentStore().getMode() != SourceMode.DB_READY)
				throw new Exception("Az adatbazis statusz: "
						+ session.getDocumentStore().getMode());
			session.getController().startApplication();
		} catch (final Exception error) {
			// Adatbázis nem elérhető
			AppUtils.logException(error);
			AppUtils.showError(
					(Component) null,
					"<html>"
							+ "<b>Hiba történt az adatbázis indítása közben. Az adatbázis, vagy annak egyes részei nem találhatók.</b>"
							+ "</html>");
			System.exit(0);
			return;
		}
		
	}
	
	
}
