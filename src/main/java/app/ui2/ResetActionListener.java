package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button handler that empties the window's fields and resets its combo boxes through clearFormAndReload.
 */
final class ResetActionListener implements ActionListener {
	
	private DecisionSearchWindow owner;

    ResetActionListener(DecisionSearchWindow decisionSearchWindow) {
        owner = decisionSearchWindow;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        owner.clearFormAndReload();
    }
}
