/*
 * Action listener on the inflection box that records a manual change, so runSearch no longer sets
 * that box from the word count.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModeActionListener implements ActionListener {

    private SearchBar panel;


	ModeActionListener(SearchBar panel) {
		this.panel = panel;
	}


	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.inflectionOverride = true;
	}

}
