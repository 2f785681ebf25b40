/*
 * Switches the welcome frame to the view behind a tab label. It restyles the old and new labels
 * and releases the view being left. It then rebuilds sidePanel for the new view, puts it back into
 * contentPanel and calls onDeactivate. A null label, or a label with no view, changes nothing; any
 * exception is printed and the waiting state is turned off.
 */
package app.search2;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import app.license.UiResources;
import jComponents.DocumentViewPanel;

final class TabSwitcher implements Runnable {
	private JLabel label;
	final WelcomeFrame owner;
	
	TabSwitcher(WelcomeFrame frame, JLabel label) {
		super();
		this.owner = frame;
		this.label = label;
	}

	public final void run() {		
		try {
			if (this.label!=null) {
				JComponent tabView = owner.viewsByLabel.get(this.label);
				JLabel labelToRestore = this.label;
				// When tabLabels[5] has no view of its own, it falls back to tabLabels[0] and that
				// label's view.
				if((tabView == null) && (this.label == owner.tabLabels[5])) {
					labelToRestore = owner.tabLabels[0];
					tabView = owner.viewsByLabel.get(labelToRestore);
				}				
				if (tabView != null) {
					owner.updateLabelAsync(labelToRestore, null, Cursor.DEFAULT_CURSOR, UiResources.getColor("welcomeFrameActiveTab"));
					owner.updateLabelAsync(owner.selectedTab, null, Cursor.DEFAULT_CURSOR, UiResources.getColor("welcomeFrameInactiveTab"));
					
					// These checks run before selectedTab is reassigned, so they describe the tab
					// being left.
					if (owner.isNewsSelected()) {
						owner.newsView.stopAndClear();
					}
					else if (owner.isEmptySelected()) {
						owner.emptyView.stopAndClear();
					}
					else {						
						JComponent prevView = owner.viewsByLabel.get(owner.selectedTab);						
						if (prevView instanceof FormPane) {
							FormPane v = (FormPane)prevView;
							// The leaving pane records its link position, keeps its hint from
							// closing, and is then emptied.
							v.captureHref();
							v.suppressHintClose();
							v.setHtml("");
						}
					}
					
					owner.selectedTab = labelToRestore;
					if (owner.sidePanel != null){
						// The panel is detached and emptied here so it can be refilled and added
						// back with fresh constraints below.
						owner.contentPanel.remove(owner.sidePanel);				
						owner.sidePanel.removeAll();	
					}
					
					if (tabView instanceof DocumentViewPanel) {
						DocumentViewPanel panel = (DocumentViewPanel)tabView;
						
						owner.sidePanel.add(panel, BorderLayout.CENTER);						
						
						if (panel.isPopupVisible()) {
							owner.sidePanel.add(panel.getPopup(), BorderLayout.NORTH);
							panel.closePopup();
						}
					}
					else if (owner.favoritesView.equals(tabView)) {
						owner.headerPanel.add(owner.pagesPanel, BorderLayout.SOUTH);
						owner.sidePanel.add(owner.headerPanel, BorderLayout.NORTH);
						owner.sidePanel.add(owner.scrollPane, BorderLayout.CENTER);
						
						owner.scrollPane.getViewport().setView(owner.favoritesView);
						
						FormPane f = owner.favoritesView;
						if (f.isHintVisible()) {
							owner.headerPanel.add(f.getHintPopup(), BorderLayout.NORTH);
						}
						
						// Queued to run later on the event thread; UiRefreshTask refreshes the two
						// favorites buttons' UI.
						SwingUtilities.invokeLater( new UiRefreshTask(this) );
					}
					else if (tabView instanceof FormPane) {						
						owner.sidePanel.add(owner.scrollPane, BorderLayout.CENTER);
						owner.scrollPane.getViewport().setView(tabView);
						
						FormPane v = (FormPane) tabView;
						if (v.isHintVisible()) {
							owner.sidePanel.add(v.getHintPopup(), BorderLayout.NORTH);
						}						
					}

					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					// A 90-pixel search button gives Insets(0, 90, 0, 1), which pushes the panel
					// right by that width.
					gridBagConstraints.insets = new Insets(0, owner.searchButton.getPreferredSize().width, 0, 1);
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.anchor = GridBagConstraints.CENTER;
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 3;
					gridBagConstraints.weightx = 0.8;
					gridBagConstraints.weighty = 0.8;
					owner.contentPanel.add(owner.sidePanel, gridBagConstraints);
					
					owner.onDeactivate();
				}
			}
		} catch (Exception ex) {
			// Any failure during the switch is printed and the loading overlay is taken down.
			ex.printStackTrace();
			owner.setWaiting(false);
		}		
	}
}
