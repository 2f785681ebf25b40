/*
 * A press in the top strip starts a window drag: it records the pointer's screen position and the
 * window's location on the frame, and DragMotionListener reads them on each drag event.
 */
package app.search2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DragStartListener extends MouseAdapter {
   private LoginFrame frame;

   DragStartListener(LoginFrame p_frame) {
      this.frame = p_frame;
   }

   @Override
   public final void mousePressed(MouseEvent e) {
      // only the top strip of the window starts a drag
      if(e.getY() < 64) {
         this.frame.dragging = true;
         e.getPoint();
         this.frame.dragStartPoint.x = e.getXOnScreen();
         this.frame.dragStartPoint.y = e.getYOnScreen();
         this.frame.getLocation(this.frame.windowStartLocation);
         e.consume();
      }

   }

   @Override
   public final void mouseReleased(MouseEvent e) {
      // Only a release that ends a drag clears the flag and consumes the event.
      if(this.frame.dragging) {
         this.frame.dragging = false;
         e.consume();
      }

   }
}
