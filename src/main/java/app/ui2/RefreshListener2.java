package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reloads the window's lists, passing false to reloadLists.
 */
final class RefreshListener2 implements ActionListener {

	private DecisionSearchWindow owner;

	RefreshListener2(DecisionSearchWindow decisionSearchWindow) {
        owner = decisionSearchWindow;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        owner.reloadLists(false);
    }
}
