package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the owning panel's results; StepForwardListener passes true instead of false.
 */
final class StepBackListener
implements ActionListener {
    private SearchResultRow target;

    StepBackListener(SearchResultRow searchResultRow) {
        this.target = searchResultRow;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.target.owner.navigate(false);
    }
}
