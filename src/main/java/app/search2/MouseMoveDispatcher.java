/*
 * Turns mouse motion into enter and exit events for every filter check box and press-tracking
 * label, using each control's pressed state as its hover flag. A control under the pointer that is
 * not pressed gets MOUSE_ENTERED. A pressed control elsewhere gets MOUSE_EXITED. Unlike the click
 * handler, the loop visits all controls.
 */
package app.search2;

import app.search2.SearchFrame.PressTrackingLabel;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;

/**
 * Kattintó tár
 * 
 *
 */
final class MouseMoveDispatcher extends MouseMotionAdapter {

	/**
	 * Frame
	 */
	private SearchFrame view;

	/**
	 * Constructor
	 * 
	 * @param view
	 */
	MouseMoveDispatcher(SearchFrame view) {
		this.view = view;
	}

	/**
	 * mouseMoved
	 */
	@Override
	public final void mouseMoved(final MouseEvent ev) {
		final Point point = ev.getPoint();
		boolean clicked = false;

		for (JComponent jc : view.filterCheckBoxes) {

			clicked = view.isOverComponent(jc, point);

			if (clicked) {
				// The tabbed pane gets its own enter event for each control found under the
				// pointer.
				view.tabbedPane.processMouseEvent(view.getMouseEvent(
						view.tabbedPane, MouseEvent.MOUSE_ENTERED, ev));

				if (jc instanceof TrackingCheckBox) {
					TrackingCheckBox check = (TrackingCheckBox) jc;
					if (!check.isPressed()) {
						check.processMouseEvent(view.getMouseEvent(check,
								MouseEvent.MOUSE_ENTERED, ev));
					}
				} else if (jc instanceof PressTrackingLabel) {
					PressTrackingLabel ptl = (PressTrackingLabel) jc;
					if (!ptl.isPressed()) {
						ptl.processMouseEvent(view.getMouseEvent(jc,
								MouseEvent.MOUSE_ENTERED, ev));
						// A label's cursor is copied to the tabbed pane on entry and replaced by
						// the default cursor on exit.
						view.tabbedPane.setCursor(ptl.getCursor());
					}
				}
			} else {
				if (jc instanceof TrackingCheckBox) {
					TrackingCheckBox check = (TrackingCheckBox) jc;
					if (check.isPressed()) {
						check.processMouseEvent(view.getMouseEvent(jc,
								MouseEvent.MOUSE_EXITED, ev));
					}
				} else if (jc instanceof PressTrackingLabel) {
					PressTrackingLabel ptl = (PressTrackingLabel) jc;
					if (ptl.isPressed()) {
						ptl.processMouseEvent(view.getMouseEvent(jc,
								MouseEvent.MOUSE_EXITED, ev));
						view.tabbedPane.setCursor(new Cursor(
								Cursor.DEFAULT_CURSOR));
					}
				}
			}
		}
	}

}
