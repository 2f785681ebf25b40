/*
 * Records in pane.ctrlDown whether only Ctrl was held at the last mouse move; the mask must match
 * exactly, so Ctrl with Shift clears the flag, and link handlers read it to choose an open mode.
 */
package jComponents;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Ctrl lenyomva-e?
 */
final class CtrlStateTracker implements MouseMotionListener {

  private HyperlinkPane pane;

  CtrlStateTracker(HyperlinkPane parent) {
    pane = parent;
  }

  @Override
  public void mouseMoved(MouseEvent e) {
     if (e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
       pane.ctrlDown = true;
     } else {
       pane.ctrlDown = false;
    }
   }

  @Override
  public void mouseDragged(MouseEvent e) { }
}
