package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the add-to-favorites dialog through the session; the frame argument is not used.
 */
final class ShowFavoritesDialogListener implements ActionListener {
	
	private WelcomeFrame owner;
	
	ShowFavoritesDialogListener(final WelcomeFrame frame) {

	}
	
    @Override
    public final void actionPerformed(final ActionEvent evt) {
        
		AppStart.getSession().showFavoritesDialog();
    }
	
}
