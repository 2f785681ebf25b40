/*
 * Moves the undecorated LoginFrame while a drag started by DragStartListener is in progress,
 * reading the shared dragging flag and start points on the frame.
 */
package app.search2;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class DragMotionListener extends MouseMotionAdapter {
   private LoginFrame frame;

   DragMotionListener(LoginFrame p_frame) {
      this.frame = p_frame;
   }

   @Override
   public final void mouseMoved(MouseEvent e) {
      this.frame.dragging = false;
   }

   @Override
   public final void mouseDragged(MouseEvent e) {
      if(this.frame.dragging) {
         Point tmpLocation = new Point(e.getXOnScreen(), e.getYOnScreen());
         // The new location is the pointer's screen position plus the offset between the window
         // and the press point: window (100,50), press (130,60), pointer (200,90) gives (170,80).
         tmpLocation.x += this.frame.windowStartLocation.x - this.frame.dragStartPoint.x;
         tmpLocation.y += this.frame.windowStartLocation.y - this.frame.dragStartPoint.y;
         this.frame.setLocation(tmpLocation);
         e.consume();
      }

   }
}
