/*
 * On a press, searches the selected tab's focus groups for the pressed widget and reports the
 * matching group slot and position to the owner frame through setFocusPosition.
 */
package app.search2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

final class PanelPressHandler extends MouseAdapter {
	private FocusTraversal owner;

	PanelPressHandler(FocusTraversal owner) {
		super();
		this.owner = owner;
	}	

	public void mousePressed(MouseEvent e) {
		int index = owner.owner.tabbedPane.getSelectedIndex();
		// Slots 0 and 2 are never searched, and null slots are skipped.
		for (int j=1; j<owner.owner.focusGroups[index].length; j++) {
			if (j == 2) continue;							

			if (owner.owner.focusGroups[index][j] == null) continue;
			
			FocusTraversal t = owner.owner.focusGroups[index][j];
			for (int k=0; k<t.getCount(); k++) {
				if (t.getComponent(k).equals((JComponent)e.getSource())) {
					owner.owner.setFocusPosition(j, k);
				}
			}
		}						
	}
}
