/*
 * Runs the owning search panel's performSearch on every action event it receives, without checking
 * the event's source.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnterActionListener implements ActionListener {

	/** tulajdonos panel */
	private CompanySearchPanel parent;
	
	EnterActionListener(CompanySearchPanel parent) {
		this.parent = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		parent.performSearch();
	}
}
