package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button handler that resets the window's combo boxes through resetCombos.
 */
final class ResetActionListener implements ActionListener {
	
	private DecisionSearchWindow owner;

    ResetActionListener(DecisionSearchWindow decisionSearchWindow) {
        owner = decisionSearchWindow;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        owner.resetCombos();
    }
}
