/*
 * Runnable that updates the task bar button for one frame with new text and a new document state.
 * Nothing happens if the frame is not in the task bar's frame list.
 */
package jComponents;

import javax.swing.JButton;
import javax.swing.JInternalFrame;

import base.DocumentRecord;

final class UpdateButtonRunnable implements Runnable {

	private TaskBar owner;
	private JInternalFrame frame;
	private String text;
	private DocumentRecord state;

	UpdateButtonRunnable(final TaskBar taskBar, final JInternalFrame frame, final String text, final DocumentRecord state) {
		this.owner = taskBar;
		this.frame = frame;
		this.text = text;
		this.state = state;
	}

	@Override
	public final void run() {
		int idx;
		if ((idx = owner.frames.indexOf(frame)) >= 0) {
			final JButton btn;
			(btn = owner.buttons.get(idx)).setText(text);
			btn.setToolTipText(text);
			// if the old state is active and the new state is not
			if (owner.isActiveTab(owner.frameTypes.get(idx)) && !owner.isActiveTab(state)) {
				// A frame leaving an active-tab state lowers hiddenCount, which
				// LayoutButtonsRunnable subtracts from the button count when it shares out the bar
				// width.
				--owner.hiddenCount;
			}
			// The new state is stored only after the check above, which must compare against the
			// old one.
			owner.frameTypes.set(idx, state);
			owner.refreshLayout();
		}
	}
}
