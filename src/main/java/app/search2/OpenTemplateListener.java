/*
 * Each action from the saved-forms toolbar button opens the session desktop's form chooser, and
 * the listener keeps no state of its own.
 */
package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenTemplateListener implements ActionListener {

	private SavedFormsFrame frame;

	OpenTemplateListener(SavedFormsFrame f) {
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		AppStart.getSession().getDesktop().openFormChooser();
	}
}
