/*
 * Mouse listener that sets a button's rollover flag when the pointer enters and clears it when the
 * pointer leaves. Events from components that are not AbstractButtons are ignored. One shared
 * instance, hoverListener, can be added to many buttons.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;

/**
 * A gomb rollover allapotat allitja, amikor az eger fole kerul vagy elhagyja.
 * 
 */
public final class ButtonHover extends MouseAdapter
{
   @Override
   public final void mouseEntered(final MouseEvent event)
   {
      final Component source;
      if ((source = event.getComponent()) instanceof AbstractButton)
      {
         final AbstractButton button;
         (button = (AbstractButton) source).getModel().setRollover(true);
         // Repaints so the new rollover state is drawn.
         button.repaint();
      }
   }

   @Override
   public final void mouseExited(final MouseEvent event)
   {
      final Component source;
      if ((source = event.getComponent()) instanceof AbstractButton)
      {
         final AbstractButton button;
         (button = (AbstractButton) source).getModel().setRollover(false);
         button.repaint();
      }
   }

   /**
    * Statikus peldany.
    */
   public static final MouseListener hoverListener = new ButtonHover();
}
