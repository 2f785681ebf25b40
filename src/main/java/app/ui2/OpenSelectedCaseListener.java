package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Jumps to the chosen case, passing false so that a missing match is reported.
 */
final class OpenSelectedCaseListener implements ActionListener {

	private DecisionSearchWindow owner;

	OpenSelectedCaseListener(DecisionSearchWindow decisionSearchWindow) {
        owner = decisionSearchWindow;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        owner.openSelectedCase(false);
    }
}
