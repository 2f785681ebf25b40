package hu.beltelix.hvgorac.darkflat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalToolBarUI;

/**
 * A KODEX themed tool bar ui. There are hover effects implemented here.
 */
public class KodexToolBarUI extends MetalToolBarUI implements ContainerListener
{
  /**
   * Each toolbar has its own ui, a single instance cannot be shared among
   * several toolbars. Hence, this factory creates a new one on every call.
   */
  public static ComponentUI createUI(JComponent c)
  {
    return new KodexToolBarUI();
  }
  
  /**
   * All there layouts do not care for minimum sizes.
   *
   * @param c the component whose layout is being queried
   */
  public Dimension getMinimumSize(JComponent c)
  {
    // we never expect any component to shrink
    return c.getPreferredSize();
  }
  
  /**
   * Get's notified for add/remove of each component and changes the border
   * accordingly.
   */
  protected void installComponents()
  {
    super.installComponents();
    int count = toolBar.getComponentCount();
    for (int i=0; i<count; i++)
      applyHoverBorder(toolBar.getComponent(i));
    
    // Added only after the existing children got their border, so later children get the hover
    // border through componentAdded alone.
    toolBar.addContainerListener(this);
  }
  
  /**
   * Simply uninstalls the how component stuff installed with <tt>installComponents</tt>.
   */
  protected void uninstallComponents()
  {
    // Removed first, so no add or remove event reaches this ui while the toolbar is being
    // uninstalled.
    toolBar.removeContainerListener(this);
    int count = toolBar.getComponentCount();
    for (int i=0; i<count; i++)
      restoreButtonBorder(toolBar.getComponent(i));
    
    super.uninstallComponents();
  }
  
  protected void setBorderToNonRollover(Component c) {
    if (c instanceof AbstractButton) {
      AbstractButton b = (AbstractButton) c;
      // Buttons carrying the shared hover border keep it; Metal's rollover and non-rollover
      // borders never replace it.
      if (b.getBorder()!=hoverBorder) {
        // keep the rollover state the super implementation would reset
        boolean rollover = b.isRolloverEnabled();
        super.setBorderToNonRollover(c);
       b.setRolloverEnabled(rollover);
      }
    }
  }
  
  protected void setBorderToRollover(Component c) {
    if (c instanceof AbstractButton) {
      AbstractButton b = (AbstractButton) c;
      if (b.getBorder()!=hoverBorder) {
        // keep the rollover state the super implementation would reset
        boolean rollover = b.isRolloverEnabled();
        super.setBorderToRollover(c);
        b.setRolloverEnabled(rollover);
      }
    }
  }
  
  /**
   * The custom background applies only to opaque, horizontal toolbars whose background still comes
   * from the look and feel; all others fall back to Metal painting.
   */
  public void update(Graphics g, JComponent c) {
    // paint background if necessary
    if (c.isOpaque() && c.getBackground() instanceof UIResource && ((JToolBar) c).getOrientation()==JToolBar.HORIZONTAL && g instanceof Graphics2D) {
      Graphics2D g2 = (Graphics2D) g;
      Paint paint = g2.getPaint();
      g2.setPaint(backgroundPaint);
      g2.fillRect(0, 0, c.getWidth(), c.getHeight());
      // The previous paint is restored so the children painted by paint(g, c) don't inherit the
      // gradient.
      g2.setPaint(paint);
      g2.setColor(lineColor);
      // The separator line sits on the last pixel row, height-1, so it stays inside the component.
      g2.drawLine(0, c.getHeight()-1, c.getWidth(), c.getHeight()-1);
      paint(g, c);
    }
    else
      super.update(g, c);
  }
  
  public void componentAdded(ContainerEvent e) {
    applyHoverBorder(e.getChild());
  }
  
  public void componentRemoved(ContainerEvent e) {
    restoreButtonBorder(e.getChild());
  }
  
  /**
   * Install a hover border on the component.
   */
  private static void applyHoverBorder(Component comp) {
    if (comp instanceof JComponent && !(comp instanceof JToolBar)) {
      JComponent c = (JComponent) comp;
      Border b = c.getBorder();
      // Components without a border keep none; only bordered ones switch to the hover border.
      if (b!=null) {
        c.setBorder(hoverBorder);
        // Check boxes keep border painting on; other buttons show only the hover border.
        if (c instanceof AbstractButton && ! (c instanceof JCheckBox))
          ((AbstractButton) c).setBorderPainted(false);
      }
    }
    // also update the ui of separators
    if (comp instanceof JToolBar.Separator)
      ((JToolBar.Separator) comp).updateUI();

  }
  
  private static void restoreButtonBorder(Component comp) {
    if (comp instanceof AbstractButton && !(comp instanceof JCheckBox)) {
      AbstractButton b = (AbstractButton) comp;
      Border hover = b.getBorder();
      // Matched by identity, so only buttons still holding the shared hover border get border
      // painting back; the border itself stays.
      if (hover==hoverBorder) {
        b.setBorderPainted(true);
      }
    }
  }
  
  /**
   * A single shared instance, since the != and == checks compare by identity.
   */
  private static final HoverBorder hoverBorder = new HoverBorder(5, 5, 5, 5);
  private static final java.awt.GradientPaint backgroundPaint = new java.awt.GradientPaint(0, 0, new Color(215,220,220), 0, 48, new Color(215,220,220));
  private static final java.awt.Color lineColor = new Color(215,220,220);
  
}
