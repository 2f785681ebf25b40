package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Kattintás kezelése egy felugró címkén.
 * 
 */
final class LabelClickListener extends MouseAdapter {

	/**
	 * The label this listener is attached to; it is handed to the popup controller on click.
	 */
	private JLabel label;
	private PopupLabelsTask task;

	/**
	 * Konstruktor.
	 * 
	 * @param task PopupLabelsTask
	 * @param label JLabel
	 */
	LabelClickListener(PopupLabelsTask task, JLabel label) {
		this.task = task;
		this.label = label;
	}

	/**
	 * Aktiválja a feladatot.
	 * 
	 * @see MouseAdapter#mouseClicked(MouseEvent me)
	 */
	@Override
	@SuppressWarnings("synthetic-access")
	public final void mouseClicked(MouseEvent me) {
		// The task is held only to reach its owner field's popup controller.
		task.owner.popupController.selectLabel(label);
	}
}
