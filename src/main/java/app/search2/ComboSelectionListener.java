/*
 * Each time the sort combo fires, its selected label is turned into a SortOrder through fromLabel
 * and stored as the favorites sort mode.
 */
package app.search2;

import app.config.Favorite;
import app.config.SortOrder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComboSelectionListener implements ActionListener {

	private WelcomeFrame owner;

	ComboSelectionListener(WelcomeFrame frame) {
		this.owner = frame;
	}

    @Override
    public final void actionPerformed(ActionEvent evt) {
        Favorite.setSortMode(
                        SortOrder.fromLabel((String)owner.sortCombo.getSelectedItem()));
    }
}
