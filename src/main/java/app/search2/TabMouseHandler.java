/*
 * Mouse handler for the frame's tab labels. A click selects the tab behind the label. Hovering
 * shows a hand cursor and the mouse-over colour, and leaving restores the default cursor with the
 * active or inactive colour.
 */
package app.search2;

import app.license.UiResources;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class TabMouseHandler extends MouseAdapter {
	TabMouseHandler(WelcomeFrame a) {
		super();
		this.owner = a;
	}

	private WelcomeFrame owner;
	
	public final void mouseClicked(MouseEvent e) {
		JLabel source = (JLabel)e.getComponent();
		this.owner.selectTab(source);
	}
	
	public final void mouseEntered(MouseEvent e) {
		JLabel source = (JLabel)e.getComponent();
		this.owner.updateLabelAsync(source, null, Cursor.HAND_CURSOR, UiResources.getColor("welcomeFrameMouseOverTab"));
	}
	
	public final void mouseExited(MouseEvent e) {
		JLabel source = (JLabel)e.getComponent();
		Color c = null;
		// The null check covers the state before any tab is selected; there, the label gets the
		// inactive colour.
		if ((owner.selectedTab != null) && (this.owner.selectedTab.equals(source))) {
			c = UiResources.getColor("welcomeFrameActiveTab");
		}
		else {
			c = UiResources.getColor("welcomeFrameInactiveTab");
		}
		
		this.owner.updateLabelAsync(source, null, Cursor.DEFAULT_CURSOR, c);
	}
}
