package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the owning panel's results; StepForwardListener passes true instead of false.
 */
final class CloseActionListener
implements ActionListener {
    private SearchResultRow target;

    CloseActionListener(SearchResultRow searchResultRow) {
        this.target = searchResultRow;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.target.owner.navigate(false);
    }
}
