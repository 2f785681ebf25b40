/*
 * Escape key action for a base internal frame: frames that hide on close are iconified, while
 * others are closed and the desktop pane's UI is refreshed.
 */
package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.WindowConstants;

import app.util.AppUtils;

/**
 * ESC: rejtett bezárásnál ikonizálja, különben bezárja az ablakot
 */
final class EscapeAction extends AbstractAction {

	private BaseInternalFrame frame;
	
	EscapeAction(BaseInternalFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (frame.getDefaultCloseOperation() == WindowConstants.HIDE_ON_CLOSE) {
			try {
				// A veto is only logged.
				frame.setIcon(true);
			} catch (PropertyVetoException e1) {
				AppUtils.logException(e1);
			}
		} else {
			frame.closeFrame();

			AppStart.getSession().getDesktop().getDesktopPane().updateUI();
		}
	};
}
