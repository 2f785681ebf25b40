package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Jumps to the chosen case, passing false so that a missing match is reported.
 */
final class RefreshListener2 implements ActionListener {

	private DecisionSearchWindow owner;

	RefreshListener2(DecisionSearchWindow decisionSearchWindow) {
        owner = decisionSearchWindow;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        owner.openSelectedCase(false);
    }
}
