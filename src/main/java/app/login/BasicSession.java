/*
 * Sets up a session backed by a local database. It builds the login frame, loads the access-rights
 * tree from file and runs the base initialization before showing the frame. The database is then
 * loaded on a separate thread, and most of the other lifecycle hooks do nothing.
 */
package app.login;

import app.database.LocalDatabase;
import app.registry.ProductRegistry;
import app.search2.LoginFrame;

public final class BasicSession extends MainWindow {

	@Override
	public final void initialize() {
		loginFrame = new LoginFrame(this, false);
		setDocumentStore(new LocalDatabase());
		// fájl beolvasás
		getAccessRights().loadTreeFile(false);
		// An empty rights tree (size zero or less) marks the product registry as unlocked.
		if (getAccessRights().size() <= 0) {
			ProductRegistry.markUnlocked(true);
		}
		// The login frame and the document store are both set before the base initialization runs.
		super.initialize();
		loginFrame.display();
		new InitDatabaseThread(this, "init_database").start();

	}

	@Override
	public final void onStartup() {
	}

	@Override
	public final void onLoaded() {
	}

	@Override
	public final void setEditable(boolean editing) {
	}

	@Override
	public final void onPageChanged(int pageIndex) {
	}

	@Override
	public final void onReady() {
	}

	@Override
	public final void onDisplay() {
	}

	@Override
	public final void onRefresh() {
	}

	@Override
	public final void startApplication() {
		super.startApplication();
	}

	@Override
	public final boolean isBusy() {
		return false;
	}

	@Override
	public final void beforeQuit() {
		System.out.println("App close");
	}

}
