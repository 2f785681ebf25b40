/*
 * Action that calls the row owner's navigate with true; StepBackListener makes the same call with
 * false.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StepForwardListener
implements ActionListener {
    private SearchResultRow target;

    StepForwardListener(SearchResultRow searchResultRow) {
        this.target = searchResultRow;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.target.owner.navigate(true);
    }
}
