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

		if (owner.isNewsSelected() || owner.isEmptySelected()) {

		    // newsView is used when the news tab is selected; otherwise the empty selection uses
		    // emptyView.
		    DocumentViewPanel current =
					owner.isNewsSelected() ? 
							owner.newsView: owner.emptyView;

			// A search popup that is already visible only gets focus and nothing is added.
			if (current.isPopupVisible()) {
				current.getPopup().grabFocus();
				return;
			}
			else
				panel = current.createPopup();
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
				// Only the favorites popup is placed inside headerPanel, which then goes back to
				// the top of sidePanel, as TabSwitcher lays that tab out.
				view = owner.favoritesView;
				drawIcons = true;
			}
			else if (owner.isFrequentSelected()) {
				view = owner.frequentView;
			}

			if (view != null) {
				if (view.isHintVisible()) {
					view.getHintPopup().grabFocus();
					return;
				} else
					panel = view.createHint();
			}
		}

		if (panel != null) {
			if (drawIcons) {
				owner.headerPanel.add(panel, BorderLayout.NORTH);
				owner.sidePanel.add(owner.headerPanel, BorderLayout.NORTH);
			}
			else {
				owner.sidePanel.add(panel, BorderLayout.NORTH);
			}

			// Revalidated after the add so the layout is recomputed before focus is requested.
			owner.sidePanel.revalidate();

			panel.grabFocus();
		}
	}
}
