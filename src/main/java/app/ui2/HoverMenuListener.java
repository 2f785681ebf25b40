/*
 * Mouse listener that drives the desktop's bubble popup while the pointer is over a component.
 * Entering records the event and starts a 750 ms timer, whose ExportActionListener receives this
 * listener and can read lastEvent. Leaving stops the timer; it then either hides the popup or
 * installs a global mouse-motion watcher when the popup asks to stay open. Moving updates
 * lastEvent and repositions a visible popup.
 */
package app.ui2;

import enter.AppStart;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

import jComponents.ContextMenu;
import jComponents.MenuEntry;

final class HoverMenuListener extends MouseAdapter {

   MouseEvent lastEvent = null;
   
   /**
    * Swing Timer delays are in milliseconds, and the timer repeats unless it is told otherwise.
    */
   Timer hoverTimer = new Timer(750, new ExportActionListener(this));
   final DocumentFrame owner;
   
   private HoverMenuListener(DocumentFrame frame, byte marker) {
      owner = frame;
   }
   
   private AWTEventListener globalListener = new OutsideClickWatcher(this);
   
   public final void mouseEntered(MouseEvent evt) {
      // Removing the global watcher on re-entry keeps only one path tracking the pointer while it
      // is over the component.
      Toolkit.getDefaultToolkit().removeAWTEventListener(globalListener);
      lastEvent = evt;
      hoverTimer.start();
   }
   
   public final void mouseExited(MouseEvent evt) {
      hoverTimer.stop();
      if (AppStart.getSession().getDesktop().getBubblePopup().shouldStayOpen(evt)) {
         Toolkit.getDefaultToolkit().addAWTEventListener(globalListener, 
               AWTEvent.MOUSE_MOTION_EVENT_MASK);
      } else {
         AppStart.getSession().getDesktop().getBubblePopup().hide();
      }
   }
   
   public final void mouseMoved(MouseEvent evt) {
      lastEvent = evt;
      if (AppStart.getSession().getDesktop().getBubblePopup().isVisible()) {
         AppStart.getSession().getDesktop().getBubblePopup().position(evt);
      }
   }
   
   public final void mouseClicked(MouseEvent evt) {
      // A right click opens a one-entry context menu at the click point, and a middle click hides
      // the popup and stops the timer.
      if (evt.getButton() == MouseEvent.BUTTON3) {
         ContextMenu menu = new ContextMenu(new MenuEntry[] {
            new MenuEntry("C\u00edm m\u00e1sol\u00e1sa")
         });
         menu.addMenuListener(new HoverMenuItemListener(this));
         menu.show(evt.getComponent(), evt.getX(), evt.getY());
       } else if (evt.getButton() == MouseEvent.BUTTON2) {
          AppStart.getSession().getDesktop().getBubblePopup().hide();
          hoverTimer.stop();
       }
      
   }

   /**
    * Package constructor; the byte argument it passes to the private constructor is never read
    * there.
    */
   HoverMenuListener(DocumentFrame frame) {
      this(frame, (byte) 0);
   }
   
}
