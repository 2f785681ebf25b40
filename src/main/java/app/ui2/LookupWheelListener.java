/*
 * Scrolls the result list by a fixed 20 pixels per wheel event, whatever the number of notches
 * turned.
 */
package app.ui2;

import java.awt.Point;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class LookupWheelListener implements MouseWheelListener {
   private LawSearchFrame dialog;

   LookupWheelListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void mouseWheelMoved(MouseWheelEvent event) {
      int currentY = this.dialog.resultScroll.getViewport().getViewPosition().y;
      int insetHeight = this.dialog.resultScroll.getInsets() != null ? this.dialog.resultScroll.getInsets().top + this.dialog.resultScroll.getInsets().bottom : 0;
      int newY;
      if (event.getWheelRotation() < 0) {
         // Scrolling up stops at 0; from y 10 the new position is max(0, -10) = 0.
         newY = Math.max(0, currentY - 20);
      } else {
         // The lower bound is the list height minus the viewport height plus the insets; a 500
         // pixel list in a 200 pixel pane with 4 pixels of insets stops at 304.
         newY = Math.min(this.dialog.resultList.getHeight() - this.dialog.resultScroll.getHeight() + insetHeight, currentY + 20);
      }

      this.dialog.resultScroll.getViewport().setViewPosition(new Point(0, newY));
   }
}
