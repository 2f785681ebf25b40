/*
 * Paints tooltips as a nine-slice bubble image whose variant depends on where the tooltip sits
 * relative to its component. It draws the tip text, plain or HTML, and for buttons adds the first
 * keystroke of their ancestor input map in a smaller font. createUI hands every tooltip the same
 * instance, so the tooltip, shortcutFont and acceleratorDelimiter fields hold the state of the
 * most recent installUI. getAcceleratorText temporarily borrows the tooltip field. The tooltip and
 * its parent are made non-opaque so the image's see-through areas show what lies behind.
 */
package hu.beltelix.hvgorac.kodex;

import jComponents.ColorSource;
import jComponents.TooltipProvider;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicToolTipUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.View;

import sun.swing.SwingUtilities2;

public class KodexToolTipUI extends BasicToolTipUI implements MouseListener {

    /**
     * These are indexes into tipImages. Indexes 0 to 3 encode a corner as (left ? 0 : 1) + (up ? 0
     * : 2).
     */
    static private final int upperLeftIndex = 0;
    static private final int upperRightIndex = 1;
    static private final int lowerLeftIndex = 2;
    static private final int lowerRightIndex = 3;
    static private final int upperIndex = 4;

    private static KodexToolTipUI sharedUi = new KodexToolTipUI();

    /**
     * installUI sets this field and uninstallUI clears it. getAcceleratorText sets it and nulls it
     * again around each call to currentAcceleratorText.
     */
    private JToolTip tooltip;

    public static ComponentUI createUI(JComponent c) {
        return sharedUi;
    }

    // Toggling the shared ToolTipManager dismisses the tooltip when the mouse leaves it
    public void mouseExited(MouseEvent e) {
        ToolTipManager.sharedInstance().setEnabled(false);
        ToolTipManager.sharedInstance().setEnabled(true);        
    }
    
    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    
    public void installUI(JComponent c) {
        super.installUI(c);
        tooltip = (JToolTip)c;
        tooltip.setOpaque(false);
        tooltip.setBackground(null);
        // Removing the listener before adding it keeps a repeated install on the same tooltip from
        // registering the listener twice.
        tooltip.removeMouseListener(this);
        tooltip.addMouseListener(this);
        Font f = c.getFont();
        // The shortcut font keeps the original size while the tip text grows by 2. For example, a
        // 12-point font gives a 12-point shortcut and 14-point text.
        shortcutFont = new Font(f.getName(), f.getStyle(), f.getSize());
        c.setFont(new Font(f.getName(), f.getStyle(), f.getSize() + 2));
        // This goes between the modifiers and the key; with the default it yields, for example,
        // "Ctrl-S".
        acceleratorDelimiter = UIManager.getString("MenuItem.acceleratorDelimiter");
        if (acceleratorDelimiter == null) acceleratorDelimiter = "-";
        tooltip.setBorder(tipBorder);
    }

    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        c.removeMouseListener(this);
        tooltip = null;
    }

    public void paint(Graphics g, JComponent c) {
        // Opacity is cleared again at paint time, in case it was turned back on after install.
        if (c.isOpaque()) {
            c.setOpaque(false);
            c.setBackground(null);
        }

        Composite savedComposite = null;
        if (g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D)g;
            savedComposite = g2.getComposite();
            // SrcOver blends the translucent pixels of the bubble image over what lies beneath.
            g2.setComposite(AlphaComposite.SrcOver);
        }

        JToolTip tip = (JToolTip)c;
        Component container = tip.getParent();
        if (container != null && container.isOpaque()) {
            if (container instanceof JComponent) ((JComponent)tip.getParent()).setOpaque(false);
            tip.getParent().setBackground(null);
        }
        JComponent component = tip.getComponent();
        // A tip text that is null or shorter than two characters leaves the whole tooltip
        // unpainted, bubble included.
        if ((tip.getTipText() == null) || (tip.getTipText().length() < 2)) return;

        Rectangle tipBounds = tip.getBounds();
        Rectangle compBounds = component.getBounds();

        Point tipLocation = new Point(0, 0);
        SwingUtilities.convertPointToScreen(tipLocation, tip);
        tipBounds.setLocation(tipLocation);
        
        Point compLocation = new Point(0, 0);
        SwingUtilities.convertPointToScreen(compLocation, component);
        compBounds.setLocation(compLocation);

        boolean left = true, up = true;
        int index;
        // For a TooltipProvider, or a child of one, the screen origins decide the corner. For
        // example, a tip at (50,80) and a component at (100,100) give left=false and up=false, so
        // index 1+2=3, the lower-right image.
        if ((component instanceof TooltipProvider) || (component.getParent() instanceof TooltipProvider)) {
            tipLocation = tip.getLocationOnScreen();
            compLocation = component.getLocationOnScreen();
            if (tipLocation.getX() < compLocation.getX()) {
                left = false;
            }
            if (tipLocation.getY() < compLocation.getY()) {
                up = false;
            }
            index = (left ? 0 : 1) + (up ? 0 : 2);
        } else {
            // Other components use the upper-right image when laid out right to left, and the
            // plain upper image otherwise.
            index = (component.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT) ?
                upperRightIndex : upperIndex;
        }

        Scale9Panel.drawNineSlice(g, 0, 0, c.getWidth(), c.getHeight(), (Image)tipImages.get(index), tipInsets, c);
        
        Font font = c.getFont();
        FontMetrics metrics = SwingUtilities2.getFontMetrics(c, g, font);
        Dimension size = c.getSize();
        // A ColorSource component supplies the text color itself.
        if (component instanceof ColorSource)
            g.setColor(((ColorSource)component).getColor());
        else
            g.setColor(c.getForeground());

        String tipText = tip.getTipText();
        if (tipText == null) {
            tipText = "";
        }
        String accelString = this.getAcceleratorText(tip);

        int accelBSpacing = acceleratorWidth(c, SwingUtilities2.getFontMetrics(c, g, shortcutFont), accelString);

        Insets insets = tip.getInsets();
        // The text area starts 3px inside the left inset and loses 6px plus the shortcut width.
        // For example, a width of 200 with insets 12+12 and a shortcut width of 40 gives
        // 200-24-6-40=130.
        Rectangle paintTextR = new Rectangle(insets.left + 3, insets.top,
                size.width - (insets.left + insets.right) - 6 - accelBSpacing, size.height - (insets.top + insets.bottom));
        // This client property is set when the tip text is HTML. Its baseline then places the
        // shortcut on the same line as the rendered text.
        View v = (View)c.getClientProperty(BasicHTML.propertyKey);
        int accelBL;
        if (v != null) {
            v.paint(g, paintTextR);
            accelBL = BasicHTML.getHTMLBaseline(v, paintTextR.width, paintTextR.height);
        } else {
            g.setFont(font);
            SwingUtilities2.drawString(tip, g, tipText, paintTextR.x, paintTextR.y + metrics.getAscent());
            accelBL = metrics.getAscent();
        }

        if (!accelString.equals("")) {
            g.setFont(shortcutFont);
            g.setColor(MetalLookAndFeel.getPrimaryControlDarkShadow());
            // For example, a width of 200, a right inset of 12 and a shortcut width of 40 put the
            // shortcut at x=200-1-12-40+12-3=156.
            SwingUtilities2.drawString(tip, g, accelString, tip.getWidth() - 1 - insets.right - accelBSpacing + 12 - 3,
                    paintTextR.y + accelBL);
        }

        if (g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D)g;
            // This restores the composite saved before painting.
            g2.setComposite(savedComposite);
        }
    }

    //"Minimum" pixel size of an accelerator
    private static int acceleratorWidth(JComponent c, FontMetrics accelFm, String accel) {
        // An empty shortcut takes no room. Otherwise the width is a 12px gap plus the text width;
        // for example, 28px of text gives 40.
        if (accel.equals("")) return 0;
        return 12 + SwingUtilities2.stringWidth(c, accelFm, accel);
    }

    public Dimension getPreferredSize(JComponent c) {
        // The border is reapplied before super measures, so the size includes the 24px horizontal
        // and 28px vertical insets of tipBorder.
        c.setOpaque(false);
        c.setBackground(null);
        c.setBorder(tipBorder);
        Dimension d = super.getPreferredSize(c);
        String accelString = getAcceleratorText((JToolTip)c);
        if (!accelString.equals("")) {
            // The width grows by the shortcut width; the height stays as super computed it.
            d.width += acceleratorWidth(c, c.getFontMetrics(shortcutFont), accelString);
        }
        return d;
    }

    private String getAcceleratorText(JToolTip tip) {
        // After this call the shared tooltip field is always null, whatever installUI set before.
        this.tooltip = tip;
        String ret = currentAcceleratorText();
        this.tooltip = null;
        return ret;
    }
    
    private static boolean isAcceleratorHidden() {
        // Setting the UIManager key to Boolean.TRUE suppresses the shortcut; any other value or no
        // value shows it.
        Boolean b = (Boolean)UIManager.get("ToolTip.hideAccelerator");
        if (b != null && b.booleanValue()) return true;
        return false;
    }

    private String currentAcceleratorText() {
        if (tooltip == null) return "";
        //Get the current shortcut string
        if (isAcceleratorHidden()) return "";

        JComponent comp = tooltip.getComponent();
        if (!(comp instanceof AbstractButton)) return "";

        AbstractButton abstractButton = (AbstractButton)comp;
        // Only bindings active while the button is an ancestor of the focused component count, and
        // only the first key is used.
        KeyStroke[] keyStrokes = abstractButton.getInputMap(
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).keys();
        // A null key array is treated the same as no shortcut.
        if (keyStrokes == null) return "";

        String accelString = "";
        if (keyStrokes.length > 0) {
            // For example, Ctrl with S yields the modifier text, the delimiter and the key text,
            // as in "Ctrl-S".
            int mod = keyStrokes[0].getModifiers();
            accelString = KeyEvent.getKeyText(keyStrokes[0].getKeyCode());
            if (mod != 0) {
                accelString = KeyEvent.getKeyModifiersText(mod) + acceleratorDelimiter + accelString;
            }
        }

        return accelString;
    }

    private Font shortcutFont;
    private String acceleratorDelimiter;

    /**
     * These insets are used both for the empty border and for the nine-slice drawing, so the text
     * stays clear of the bubble edges.
     */
    public static final Insets tipInsets = new Insets(14, 12, 14, 12);
    private static final EmptyBorder tipBorder = new EmptyBorderUIResource(tipInsets);
    private static final Image upperLeftImage = KodexUtils.loadImage("toolTipUL.png");
    private static final Image upperRightImage = KodexUtils.loadImage("toolTipUR.png");
    private static final Image lowerLeftImage = KodexUtils.loadImage("toolTipDL.png");
    private static final Image lowerRightImage = KodexUtils.loadImage("toolTipDR.png");
    private static final Image upperImage = KodexUtils.loadImage("toolTipU.png");

    private static final List tipImages;

    static {
        // Class initialization blocks here until the tracked images finish loading; an interrupt
        // is ignored.
        MediaTracker mediaTracker = new MediaTracker(new JPanel());
        mediaTracker.addImage(upperLeftImage, 0);
        mediaTracker.addImage(upperRightImage, 1);
        mediaTracker.addImage(lowerLeftImage, 2);
        mediaTracker.addImage(lowerRightImage, 3);
        try { mediaTracker.waitForAll(); } catch (InterruptedException e) {}
        // The array order must match the index constants, from upperLeftIndex (0) through
        // upperIndex (4).
        Image[] tipImageArray = {upperLeftImage, upperRightImage, lowerLeftImage, lowerRightImage, upperImage};
        tipImages = Collections.unmodifiableList(Arrays.asList(tipImageArray));
    }
}
