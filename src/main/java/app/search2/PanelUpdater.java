package app.search2;

import jComponents.DocumentViewPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

final class PanelUpdater implements Runnable {

	private WelcomeFrame owner;

	PanelUpdater(WelcomeFrame frame) {
		owner = frame;
	}

	@Override
	public final void run() {

		JPanel panel = null;
		boolean drawIcons = false;

		if (owner.onReady() || owner.isEmptySelected()) {

		    // documentPanel2 is used when ready; otherwise the empty selection uses
		    // documentPanel1.
		    DocumentViewPanel current =
					owner.onReady() ? 
							owner.documentPanel2: owner.documentPanel1;

			// A panel that is already loaded only gets focus and nothing is added.
			if (current.isLoaded()) {
				current.getView().requestViewFocus();
				return;
			}
			else
				panel = current;
		}
		else {

			FormPane view = null;
		
			if (owner.isLawsSelected()) {
				view = owner.lawsView;
			}
			else if (owner.isHistorySelected()) {
				view = owner.historyView;
			}
			else if (owner.isFavoritesSelected()) {
				// Only the favorites view is placed inside sidePanel before being added to the
				// pages panel.
				view = owner.favoritesView;
				drawIcons = true;
			}
			else if (owner.isFrequentSelected()) {
				view = owner.frequentView;
			}

			if (view != null) {
				if (view.isLoaded()) {
					view.getContentView().requestViewFocus();
					return;
				} else
					panel = view.getPanel();
			}
		}

		if (panel != null) {
			if (drawIcons) {
				owner.sidePanel.add(panel, BorderLayout.NORTH);
				owner.pagesPanel.add(owner.sidePanel, BorderLayout.NORTH);
			}
			else {
				owner.pagesPanel.add(panel, BorderLayout.NORTH);
			}

			// Revalidated after the add so the layout is recomputed before focus is requested.
			owner.pagesPanel.revalidate();

			panel.grabFocus();
		}
	}
}
