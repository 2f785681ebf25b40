/*
 * Gives toolbars a look that replaces the border of each child with one shared hover border and
 * paints a gray vertical gradient with a dark bottom line behind horizontal toolbars.
 * installComponents applies the border to the children already present and registers this UI as a
 * container listener, so children added later get the same treatment through componentAdded.
 * uninstallComponents removes the listener and turns border painting back on for buttons. The
 * rollover border overrides leave buttons that carry the hover border alone and keep each button's
 * rollover flag as it was.
 */
package hu.beltelix.hvgorac.kodex;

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
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalToolBarUI;

public class KodexToolBarUI extends MetalToolBarUI implements ContainerListener {

    /**
     * One instance serves all toolbars; the identity checks (== and !=) elsewhere rely on this to
     * tell whether this UI set a component's border.
     */
    private final static HoverBorder hoverBorder = new HoverBorder(5, 5, 5, 5);

    /**
     * The gradient runs from y=0 to y=48; rows of a taller toolbar below 48 get the end color.
     */
    private final static GradientPaint gradientPaint = new GradientPaint(0, 0, new Color(0xc8, 0xc8, 0xc8), 0, 48, new Color(0x9c, 0x9c, 0x9c));

    private final static Color lineColor = new Color(0x5e, 0x5e, 0x5e);
    
    /**
     * Each toolbar gets its own instance, because the listener and the inherited toolBar field
     * belong to one toolbar.
     */
    public static ComponentUI createUI(JComponent c)
    {
        return new KodexToolBarUI();
    }

    /**
     * Layouts cannot shrink the toolbar below its preferred size.
     */
    public Dimension getMinimumSize(JComponent c)
    {
        return c.getPreferredSize();
    }

    protected void installComponents()
    {
        super.installComponents();
        int componentCount = toolBar.getComponentCount();
        for (int i = 0; i < componentCount; i++) applyHoverBorder(toolBar.getComponent(i));
        toolBar.addContainerListener(this);
    }

    protected void uninstallComponents()
    {
        // This is the reverse order of installComponents. clearHoverBorder only turns border
        // painting back on, so the hover border object stays set.
        toolBar.removeContainerListener(this);
        int componentCount = toolBar.getComponentCount();
        for (int i = 0; i < componentCount; i++) clearHoverBorder(toolBar.getComponent(i));
        super.uninstallComponents();
    }

    protected void setBorderToNonRollover(Component c)
    {
        if ((c instanceof AbstractButton))
        {
            AbstractButton b = (AbstractButton)c;
            // Without this check, Metal would replace the hover border with its own rollover or
            // non-rollover border.
            if (b.getBorder() != hoverBorder)
            {
                // The super call may change the rollover flag, so it is saved here and restored
                // right after.
                boolean rollover = b.isRolloverEnabled();
                super.setBorderToNonRollover(c);
                b.setRolloverEnabled(rollover);
            }
        }
    }

    protected void setBorderToRollover(Component c)
    {
        if ((c instanceof AbstractButton))
        {
            AbstractButton b = (AbstractButton)c;
            if (b.getBorder() != hoverBorder)
            {
                boolean rollover = b.isRolloverEnabled();
                super.setBorderToRollover(c);
                b.setRolloverEnabled(rollover);
            }
        }
    }

    public void update(Graphics g, JComponent c)
    {
        // The gradient is drawn only for an opaque, horizontal toolbar (orientation 0) whose
        // background is still a UIResource rather than a color the application set. All other
        // cases fall back to the Metal painting.
        if ((c.isOpaque()) && ((c.getBackground() instanceof UIResource)) && (((JToolBar)c).getOrientation() == 0) && ((g instanceof Graphics2D)))
        {
            Graphics2D g2D = (Graphics2D)g;
            Paint paint = g2D.getPaint();
            g2D.setPaint(gradientPaint);
            g2D.fillRect(0, 0, c.getWidth(), c.getHeight());
            g2D.setPaint(paint);
            g2D.setColor(lineColor);
            // This is a one-pixel line on the last row; for example, a height of 30 gives y=29.
            g2D.drawLine(0, c.getHeight() - 1, c.getWidth(), c.getHeight() - 1);
            // paint is called directly instead of super.update, which would fill the background
            // and cover the gradient.
            paint(g, c);
        }
        else
        {
            super.update(g, c);
        }
    }

    public void componentAdded(ContainerEvent e)
    {
        applyHoverBorder(e.getChild());
    }

    public void componentRemoved(ContainerEvent e)
    {
        clearHoverBorder(e.getChild());
    }

    /**
     * The hover border goes only on JComponents that are not nested toolbars and already have a
     * border. Buttons, except check boxes, also stop painting their border.
     */
    private static void applyHoverBorder(Component c)
    {
        if (((c instanceof JComponent)) && (!(c instanceof JToolBar)))
        {
            JComponent comp = (JComponent)c;
            if (comp.getBorder() != null)
            {
                comp.setBorder(hoverBorder);
                if (((comp instanceof AbstractButton)) && (!(comp instanceof JCheckBox)))
                {
                    ((AbstractButton)comp).setBorderPainted(false);
                }
            }
        }
        // Separators get their UI reinstalled whether or not their border was changed.
        if ((c instanceof JToolBar.Separator)) ((JToolBar.Separator)c).updateUI();
    }

    private static void clearHoverBorder(Component c)
    {
        // Check boxes are excluded here, matching applyHoverBorder.
        if (((c instanceof AbstractButton)) && (!(c instanceof JCheckBox)))
        {
            AbstractButton b = (AbstractButton)c;
            if (b.getBorder() == hoverBorder)
            {
                b.setBorderPainted(true);
            }
        }
    }
}
