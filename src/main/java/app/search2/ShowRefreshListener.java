/*
 * Refreshes the owner's scroll helper each time the frame is shown, but only if it was constructed
 * with refreshOnShow true.
 */
package app.search2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.SwingUtilities;

/**
 * Ablak megjelenítésekor frissítés
 * 
 *
 */
final class ShowRefreshListener extends ComponentAdapter {

	/**
	 * View reference
	 */
	final TitleTextSearchFrame owner;

	/**
	 * handle
	 */
	private boolean refreshOnShow;

	/**
	 * Constructor
	 * 
	 * @param owner
	 * @param refreshOnShow
	 */
	ShowRefreshListener(TitleTextSearchFrame owner, boolean refreshOnShow) {
		this.owner = owner;
		this.refreshOnShow = refreshOnShow;
	}

	/**
	 * componentShown
	 */
	@Override
	public final void componentShown(ComponentEvent ev) {
		if (refreshOnShow) {
			// invokeLater defers the refresh until after the current show event has been handled.
			SwingUtilities.invokeLater(new ShowRefreshTask(this));
		}
	}

}
