/*
 * Action for a task bar button that toggles its frame. An iconified frame is restored and
 * refreshed; a frame whose button is already selected, is shown and can be iconified is iconified;
 * any other frame is selected and refreshed.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.search2.BaseInternalFrame;

final class TaskButtonListener implements ActionListener {
	private TaskBar owner;

	TaskButtonListener(final TaskBar taskBar) {
		owner = taskBar;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		int idx;
		// The index of the clicked button is also the frame's index, since the buttons and frames
		// lists share positions.
		if ((idx = owner.buttons.indexOf(event.getSource())) >= 0 
			&& owner.frames.get(idx).isIcon()) {
				owner.restoreButton(owner.frames.get(idx));
			if (owner.frames.get(idx)instanceof BaseInternalFrame) {
				((BaseInternalFrame) owner.frames.get(idx)).onRefresh();
			}
		} else if (idx >= 0 && owner.buttons.get(idx).isSelected() // button dedicated to the frame already selected
				&& !owner.frames.get(idx).isIcon() // and frame not iconified
				&& owner.frames.get(idx).isIconifiable()) {
			owner.iconifyButton(owner.frames.get(idx));
			return; // skip calls to setButtonSelected & onRefresh
		} else {
			// Selecting the button this way is the path a click on a non-selected, non-iconified
			// button takes.
			owner.setButtonSelected(idx, true/* selected */);
			if (owner.frames.get(idx)instanceof BaseInternalFrame) {
				((BaseInternalFrame) owner.frames.get(idx)).onRefresh();
			}
		}
	}
}
