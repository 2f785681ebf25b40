/*
 * Action handler for the search frame: when the section panel is enabled but has nothing selected,
 * it shows the frame's empty-results state.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionEnabledListener implements ActionListener {
	private LawSearchFrame window;
	
	ActionEnabledListener(LawSearchFrame frame) {
		window = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		if (window.sectionPanel.isEnabled() && window.sectionPanel.getSelectedItems().isEmpty())
			LawSearchFrame.showEmptyResults(window);
	}
}
