/*
 * Shows the row's settings menu just below its settings button, placed at the button's x and at
 * its y plus height, in the row's coordinates.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PopupShowListener
implements ActionListener {
    private SearchResultRow target;

    PopupShowListener(SearchResultRow searchResultRow) {
        this.target = searchResultRow;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        SearchResultRow searchResultRow = this.target;
        this.target.settingsMenu.show(searchResultRow, this.target.settingsButton.getX(), this.target.settingsButton.getY() + this.target.settingsButton.getHeight());
    }
}
