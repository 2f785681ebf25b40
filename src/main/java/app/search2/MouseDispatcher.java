/*
 * Forwards mouse clicks, entries and exits to the search frame's filter check boxes and
 * press-tracking labels, using view.isOverComponent for hit tests and view.getMouseEvent to build
 * retargeted events. Each handler stops at the first control that matches. A click that hits no
 * control changes the locked value of the selected tab's panel and turns the show-filters check
 * on.
 */
package app.search2;

import app.search2.SearchFrame.PressTrackingLabel;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Kattintó tár
 * 
 *
 */
final class MouseDispatcher extends MouseAdapter {

	/**
	 * Frame
	 */
	private SearchFrame view;

	/**
	 * Constructor
	 * 
	 * @param view
	 */
	MouseDispatcher(SearchFrame view) {
		this.view = view;
	}

	/**
	 * mouseClicked
	 */
	@Override
	public final void mouseClicked(final MouseEvent ev) {
		// Stays false when no control contains the point, which selects the fallback branch below.
		boolean clicked = false;
		final Point point = ev.getPoint();
		for (JComponent jc : view.filterCheckBoxes) {
			clicked = view.isOverComponent(jc, point);
			if (clicked) {
				// Check boxes are clicked programmatically; labels instead get a synthetic
				// MOUSE_CLICKED event derived from the original.
				if (jc instanceof TrackingCheckBox) {
					((TrackingCheckBox) jc).doClick();
				} else if (jc instanceof PressTrackingLabel) {
					((PressTrackingLabel) jc).processMouseEvent(view
							.getMouseEvent(jc, MouseEvent.MOUSE_CLICKED, ev));
				}
				break;
			}
		}
		if (!clicked) {
			int si = view.tabbedPane.getSelectedIndex();
			// A negative index means no tab is selected, so nothing changes.
			if (si >= 0) {
				// The cast requires every tab component to be a JPanel.
				view.changeLockedValue(((JPanel) view.tabbedPane
						.getComponentAt(si)));
				// Only turns the check on; a check that is already selected is left as it is.
				if (!view.showFiltersCheck.isSelected())
					view.showFiltersCheck.setSelected(true);
			}
		}
	}

	/**
	 * mouseEntered
	 */
	@Override
	public final void mouseEntered(final MouseEvent ev) {
		final Point point = ev.getPoint();
		for (JComponent jc : view.filterCheckBoxes) {
			if (view.isOverComponent(jc, point)) {
				if (jc instanceof TrackingCheckBox) {
					((TrackingCheckBox) jc).processMouseEvent(view
							.getMouseEvent(jc, MouseEvent.MOUSE_ENTERED, ev));
				} else if (jc instanceof PressTrackingLabel) {
					PressTrackingLabel ptl = (PressTrackingLabel) jc;
					ptl.processMouseEvent(view.getMouseEvent(jc,
							MouseEvent.MOUSE_ENTERED, ev));
					// The tabbed pane takes the label's cursor, so the pointer shape matches the
					// label under it.
					view.tabbedPane.setCursor(ptl.getCursor());
				}
				break;
			}
		}
	}

	/**
	 * mouseExited
	 */
	@Override
	public final void mouseExited(MouseEvent ev) {
		// Exit events are not hit-tested. The first pressed check box or label receives the exit,
		// and for a label the tabbed pane's cursor returns to the default.
		for (JComponent jc : view.filterCheckBoxes) {
			if (jc instanceof TrackingCheckBox) {
				TrackingCheckBox check = (TrackingCheckBox) jc;
				if (check.isPressed()) {
					check.processMouseEvent(view.getMouseEvent(jc,
							MouseEvent.MOUSE_EXITED, ev));
					break;
				}
			} else if (jc instanceof PressTrackingLabel) {
				PressTrackingLabel ptl = (PressTrackingLabel) jc;
				if (ptl.isPressed()) {
					ptl.processMouseEvent(view.getMouseEvent(jc,
							MouseEvent.MOUSE_EXITED, ev));
					view.tabbedPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					break;
				}
			}
		}
	}

}
