/*
 * Mouse handler for the welcome frame's answers label: a click opens a fixed document, and
 * entering or leaving the label changes it through updateLabelAsync.
 */
package app.search2;

import app.license.AppState;
import enter.AppStart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class LabelMouseListener extends MouseAdapter {

	private WelcomeFrame owner;

	LabelMouseListener(WelcomeFrame frame) {
		owner = frame;
	}

    @Override
    public final void mouseClicked(MouseEvent me) {

		// Clicks do nothing while the link is disabled.
		if (owner.aiAnswersLink.isEnabled()) {
			// A Ctrl-click opens in web mode only when AppState.isFlagE() is true; a plain click
			// never does.
			final boolean openInWeb = AppState.isFlagE() && me.isControlDown();

            AppStart.getSession().getDesktop().openDocument(
                    Integer.valueOf(-1),
                    Integer.valueOf(0),
                    null,
                    openInWeb,"BHCHIST");
		}
	}

    @Override
    public final void mouseEntered(MouseEvent me) {
        // Hover passes 12 as the third updateLabelAsync argument (the cursor type) and leaving passes 0, with nothing else
        // changed.
        owner.updateLabelAsync((JLabel)me.getComponent(),
                null,12,null);
    }

    @Override
    public final void mouseExited(MouseEvent me) {
    	owner.updateLabelAsync((JLabel) me.getComponent(),
                null,0,null);
    }
}
