/*
 * Handles tab label clicks and hover: a click shows the desktop tab page, while entering and
 * leaving pass the mouse-over or inactive tab color to updateLabelAsync along with 12 or 0.
 */
package app.search2;

import app.license.UiResources;
import enter.AppStart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class TabMouseListener extends MouseAdapter {

	private WelcomeFrame owner;

	TabMouseListener(WelcomeFrame frame) {
		owner = frame;
	}

	@Override
	public final void mouseClicked(MouseEvent me) {
		AppStart.getSession().getDesktop().showTabPage();
	}

	@Override
	public final void mouseEntered(MouseEvent me) {
		// The cast requires that this listener is attached only to JLabel components.
		JLabel label = (JLabel) me.getComponent();

		owner.updateLabelAsync(label,
				null,12,
					UiResources.getColor(
						"welcomeFrameMouseOverTab"));
	}

	@Override
	public final void mouseExited(MouseEvent me) {
		JLabel label = (JLabel) me.getComponent();

		owner.updateLabelAsync(label,
				null,0,
					UiResources.getColor(
						"welcomeFrameInactiveTab"));
	}
}
