/*
 * Forwards an action, such as a button press, to the row's refresh method; the event itself is not
 * read.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener
implements ActionListener {
    private SearchResultRow target;

    RefreshActionListener(SearchResultRow searchResultRow) {
        this.target = searchResultRow;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.target.refresh();
    }
}
