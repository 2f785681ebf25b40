/*
 * Menu bar delegate that paints a vertical grey gradient when the bar is opaque and keeps its
 * default background. It removes the bar's border and makes each JMenu child non-opaque so the
 * gradient shows behind the menus. A container listener applies the same setup to menus added
 * later, and a shared mouse listener arms a menu while the pointer is over it.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalMenuBarUI;

/**
 * A Swing Metal Look and Feel based look.
 * 
 */
public class KodexMenuBarUI extends MetalMenuBarUI {

   /**
    * Each bar gets its own instance, because the listeners are instance fields that refer to this
    * delegate.
    */
   public static ComponentUI createUI(JComponent x) {
      return new KodexMenuBarUI();
   }   

   @Override
   public void installUI(JComponent c) {
      super.installUI(c);
   
      // menu bar shouldn't have a border
      c.setBorder(null);
   
      // Install container listener.
      c.addContainerListener(containerListener);
   
      // Set all installed JMenu entries to be non-opaque, 
      // required to get the correct background for 
      // the menu.
      final int count = c.getComponentCount();
      // Covers menus present before installation. The container listener handles menus added
      // afterwards.
      for (int i=0; i<count; i++) {
         final Component element;
         if ((element = c.getComponent(i)) instanceof JMenu) {
            // installProperty changes opacity only if the application has not set it explicitly on
            // that menu.
            LookAndFeel.installProperty((JMenu)element, "opaque", Boolean.FALSE);
            ((JMenu)element).addMouseListener(menuMouseListener);
         }
      }     
   }
   
   @Override
   public void uninstallUI(JComponent c) {
      super.uninstallUI(c);
      c.removeContainerListener(containerListener);
      final int count = c.getComponentCount();
      for (int i=0; i<count; i++) {
         final Component element;
         if ((element = c.getComponent(i)) instanceof JMenu) {
            ((JMenu)element).removeMouseListener(menuMouseListener);
         }
      }
   }
   
   @Override
   public void update(Graphics g, JComponent c) {
      final boolean opaque;
      
      // If opaque and uses default background color, then paint
      // gradient.
      if ((opaque = c.isOpaque()) && 
          c.getBackground() instanceof UIResource && 
          g instanceof Graphics2D) 
      {
         final Graphics2D g2;
         final Paint oldPaint = (g2 = (Graphics2D)g).getPaint(); 
         g2.setPaint(KodexMenuBarUI.gradientPaint);
         g2.fillRect(0, 0, c.getWidth(), c.getHeight());
         // The original paint is restored before paint(g, c) so the delegate's own painting does
         // not inherit the gradient.
         g2.setPaint(oldPaint);
         paint(g, c);
      } else {
         super.update(g, c);
      }
   }
   
   /**
    * Makes menus added to the bar non-opaque and tracks them with the mouse listener.
    */
   private ContainerListener containerListener = new ContainerAdapter() {     
      private KodexMenuBarUI menuBar = KodexMenuBarUI.this;

      public void componentAdded(ContainerEvent e) {
         final Component element;
         if ((element = e.getChild()) instanceof JMenu) {
            LookAndFeel.installProperty((JMenu)element, "opaque", Boolean.FALSE);
            ((JMenu)element).addMouseListener(this.menuBar.menuMouseListener);
         }
      }

      public void componentRemoved(ContainerEvent e) {
         final Component element;
         if ((element = e.getChild()) instanceof JMenu) {
            ((JMenu)element).removeMouseListener(this.menuBar.menuMouseListener);
         }
      }
   };
   
   
   /**
    * Not cyclic, so rows below y 21 take the end colour 201 and rows above 0 take 216.
    */
   private static final GradientPaint gradientPaint = new GradientPaint(0, 0, 
        new ColorUIResource(216, 216, 216), 0, 21, new ColorUIResource(201, 201, 201));
   
   
   /**
    * Arm the menu if the user moves over it with the mouse.
    */
   protected MouseListener menuMouseListener = new MouseAdapter() {
      // The cast holds because this listener is only added to JMenu instances.
      public void mouseEntered(MouseEvent e) {
         ((JMenu)e.getSource()).getModel().setArmed(true);
      }
      public void mouseExited(MouseEvent e) {
         ((JMenu)e.getSource()).getModel().setArmed(false);
      }
   };
}
