/*
 * Swing tooltip look whose single shared instance draws every tooltip as a transparent image
 * frame, with the text on top and, for buttons, their keyboard shortcut on the right. installUI
 * prepares each tooltip: it turns off opacity, registers the mouse listener, keeps the original
 * font for the shortcut, enlarges the tooltip font and sets the padded border. paint picks one of
 * five background images from where the tooltip sits relative to its component, then draws the
 * text, using an HTML view if one exists, and then the shortcut. getPreferredSize and paint both
 * work out the shortcut width the same way, so the measured width matches the drawn width.
 */
package hu.beltelix.hvgorac.flat;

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

/**
 * <p> A kodex alkalmazás tooltipjeinek megjelenését meghatározó osztály.</p>
 */
public class KodexToolTipUI extends BasicToolTipUI implements MouseListener {
    
    /**
     * <p> Függvény a tooltipek ToolTipUI objektumának lekérdezéséhez.</p>
     * <p> Visszatérési érték:</p>
     * <ul>
     *  <li> A közös KodexToolTipUI példány.</li>
     * </ul>
     */
    public static ComponentUI createUI(JComponent c) {
        // The same static instance is returned for every tooltip, so its fields hold whatever the
        // most recent installUI or accelerator lookup left there.
        return instance;
    }
    
    /**
     * <p> Metódus az egér tooltipről való kilépésének lekezelésére.</p>
     * <p> Paraméterek:</p>
     * <ul>
     *  <li> c: az egéreseményt tartalmazó paraméter.</li>
     * </ul>
     * <p> Visszatérési érték:</p>
     * <ul>
     *  <li> A ToolTipManager ki- és visszakapcsolásával új tooltip azonnali megjelenését teszi lehetővé.</li>
     * </ul>
     */    
    public void mouseExited(MouseEvent c){
        // Disabling the manager hides the tip window that is showing, and re-enabling it right
        // away lets the next hover show a fresh tooltip.
        ToolTipManager.sharedInstance().setEnabled(false);  //By setting ToolTipManager enabled to false followed
        ToolTipManager.sharedInstance().setEnabled(true);   //by true, we make sure a new tooltip is used immediately
    }
    
    /**
     * The remaining MouseListener methods are empty because only leaving the tooltip needs
     * handling.
     */
    public void mouseClicked(MouseEvent c){}
    
    public void mouseEntered(MouseEvent c){}
    
    public void mousePressed(MouseEvent c){}
    
    public void mouseReleased(MouseEvent c){}
    
    /**
     * Az ősosztály ToolTipUI implementációjára épít.
     *
     * A tooltipet átlátszóvá teszi, egérfigyelőt rendel hozzá, eltárolja az eredeti fontot a gyorsbillentyűk
     * kiírásához, a tooltip fontját 2 ponttal megnöveli, és beállítja a keretet.
     *
     * Az acceleratorDelimiter adatot a gyorsbillentyűk szövegének összeállításához tárolja el.
     */
    public void installUI(JComponent component) {
        // The superclass installs the UIManager defaults first, so the opacity, font and border
        // set below replace them.
        super.installUI(component);
        tooltip = (JToolTip)component;
        tooltip.setOpaque(false);
        tooltip.setBackground(null);
        // Removing before adding keeps the shared listener from being registered twice if the same
        // tooltip is installed again.
        tooltip.removeMouseListener(this);
        tooltip.addMouseListener(this);
        Font font = component.getFont();
        // The shortcut font is copied at the original size before the tooltip font is enlarged,
        // e.g. a 12 pt font gives a 12 pt shortcut and 14 pt tip text.
        acceleratorFont = new Font(font.getName(),font.getStyle(),font.getSize());
        component.setFont(new Font(font.getName(),font.getStyle(),font.getSize()+2));
        acceleratorDelimiter = UIManager.getString("MenuItem.acceleratorDelimiter");
        if ( acceleratorDelimiter == null) { acceleratorDelimiter = "-"; }
        // The empty border's insets equal padding (14, 12, 14, 12), so the superclass sizing
        // leaves room for the frame edges.
        tooltip.setBorder(tipBorder);
        
    }
    
    public void uninstallUI(JComponent component) {
        super.uninstallUI(component);
        component.removeMouseListener(this);
        tooltip = null;
    }
    
    /**
     * <p> Függvény, mely grafikusan jeleníti meg a tooltip feliratát.</p>
     * <p> Paraméterek:</p>
     * <ul>
     *  <li> graphics: saját grafikai szolgáltatások.</li>
     *  <li> component: a kirajzolandó tooltip.</li>
     * </ul>
     * <p> Visszatérési érték:</p>
     * <ul>
     *  <li> Legalább két karakteres szöveg esetén kirajzolja a tooltip hátterét a komponenshez
     *       viszonyított helyzetnek megfelelő képpel, majd a szöveget és a gyorsbillentyűt.</li>
     * </ul>
     */
    public void paint(Graphics graphics, JComponent component) {
        // Transparency is forced again on every paint in case something made the tooltip opaque
        // after installation.
        if (component.isOpaque() ) {
            component.setOpaque(false);
            component.setBackground(null);
        }
        Composite composite =
        null;
        // The current composite is saved so it can be restored later, and SrcOver lets the frame
        // image's alpha blend with what is underneath.
        if (graphics instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D)graphics;
            composite = g2d.getComposite();
            g2d.setComposite(AlphaComposite.SrcOver);
        }
        JToolTip jToolTip = (JToolTip)component;
        Component parent = jToolTip.getParent();
        // The tooltip's container is made see-through as well; if the container is not a
        // JComponent, only its background is cleared.
        if ((parent != null)&&(parent.isOpaque())) {
            if (parent instanceof JComponent)
                ((JComponent)jToolTip.getParent()).setOpaque(false);
            jToolTip.getParent().setBackground(null);
        }
        JComponent tipComponent = jToolTip.getComponent();
        // Nothing is drawn when the tip text is null or shorter than two characters.
        if (!((jToolTip.getTipText() == null ||
               jToolTip.getTipText().length() < 2))){
                
                Rectangle bounds = jToolTip.getBounds();
                Rectangle componentBounds = tipComponent.getBounds();
                
                Point toolTipLocation = new Point( 0, 0 );
                SwingUtilities.convertPointToScreen(toolTipLocation, jToolTip);
                bounds.setLocation(toolTipLocation);
                
                Point componentLocation = new Point( 0, 0 );
                SwingUtilities.convertPointToScreen(componentLocation, tipComponent);
                componentBounds.setLocation(componentLocation);
                
                // By default the CORNER_UPPER index is used, which selects the plain upper-edge
                // image.
                boolean left = true;
                boolean up = true;
                int image = CORNER_UPPER;
                if (tipComponent instanceof TooltipProvider || tipComponent.getParent() instanceof TooltipProvider) {
                    Point toolTipLocationOnScreen = jToolTip.getLocationOnScreen();
                    Point componentLocationOnScreen = tipComponent.getLocationOnScreen();
                    
                    if (toolTipLocationOnScreen.getX() < componentLocationOnScreen.getX()) left = false;
                    if (toolTipLocationOnScreen.getY() < componentLocationOnScreen.getY()) up = false;
                    
                    // The index is 0 or 1 for left/right plus 2 when not up. A tooltip below and
                    // to the right of its component keeps left and up true and gives 0. A tooltip
                    // above and to the left sets both to false and gives 1 + 2 = 3.
                    image = (left ? CORNER_UPPER_LEFT : CORNER_UPPER_RIGHT) + (up ? 0 : CORNER_LOWER_LEFT);
                } else {
                	// For components without a TooltipProvider, a right-to-left orientation
                	// switches the image to the upper-right one.
                	if (tipComponent.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT) {
                		image = CORNER_UPPER_RIGHT;
                	}
                }
                // The chosen image covers the whole tooltip area, and padding is passed as the
                // slice insets.
                Scale9Panel.drawNineSlice(graphics,0,0,component.getWidth(),component.getHeight(),
                (Image)backgroundImages.get(image),padding,component);
                
                Font font = component.getFont();
                FontMetrics fontMetrics = SwingUtilities2.getFontMetrics(component, graphics, font);
                Dimension size = component.getSize();
                
                // A component that implements ColorSource supplies the text colour; otherwise the
                // tooltip's foreground colour is used.
                if (tipComponent instanceof ColorSource)
                    graphics.setColor(((ColorSource)tipComponent).getColor());
                else
                    graphics.setColor(component.getForeground());
                
                String text = jToolTip.getTipText();
                if (text == null) {
                    text = "";
                }
                
                String accel = getAcceleratorText(jToolTip);
                
                int accelLen = getAcceleratorWidth(component,SwingUtilities2.getFontMetrics(component, graphics, acceleratorFont), accel);
                Insets insets = jToolTip.getInsets();
                
                // The text box starts 3 px inside the left inset and loses 6 px plus the shortcut
                // width. With a width of 200, insets of 12 and 12, and accelLen 40, the box is 200
                // − 24 − 6 − 40 = 130 px wide.
                Rectangle paintTextR = new Rectangle(
                insets.left + 3,
                insets.top,
                size.width - (insets.left + insets.right) - 6 - accelLen,
                size.height - (insets.top + insets.bottom));
                
                // Lower-corner images move the text up 3 px and upper-corner images move it down 3
                // px; the plain edge image (index 4) leaves it where it is.
                if (image == CORNER_LOWER_LEFT || image == CORNER_LOWER_RIGHT) {
                    paintTextR.y -= 3;
                } else if (image == CORNER_UPPER_LEFT || image == CORNER_UPPER_RIGHT) {
                    paintTextR.y += 3;
                }
                
                int baseLineOffset;
                
                // When the text is HTML, BasicHTML stores a View in this client property. Its
                // baseline is used so the shortcut lines up with the first line of text.
                View v = (View) component.getClientProperty(BasicHTML.propertyKey);
                if (v != null) {
                    v.paint(graphics, paintTextR);
                    baseLineOffset = BasicHTML.getHTMLBaseline(v, paintTextR.width, paintTextR.height);
                } else {
                    graphics.setFont(font);
                    SwingUtilities2.drawString(jToolTip, graphics, text,
                    paintTextR.x, paintTextR.y + fontMetrics.getAscent());
                    baseLineOffset = fontMetrics.getAscent();
                }
                
                if (!accel.equals("")) {
                    graphics.setFont(acceleratorFont);
                    graphics.setColor(MetalLookAndFeel.getPrimaryControlDarkShadow());
                    
                    // The x position works out to width − right inset − string width − 4. For
                    // width 200, right inset 12 and a 28 px string, accelLen is 40, so x = 200 − 1
                    // − 12 − 40 + 12 − 3 = 156 and the text ends 4 px before the inset.
                    SwingUtilities2.drawString(jToolTip, graphics, accel,
                    jToolTip.getWidth() - 1 - insets.right - accelLen + 12 - 3,
                    paintTextR.y + baseLineOffset);
                }
                // The saved composite is put back only on this drawing path.
                if (graphics instanceof Graphics2D) {
                    Graphics2D g2d = (Graphics2D)graphics;
                    g2d.setComposite(composite);
                }
                return;
           }
       }

       /**
        * An empty shortcut takes no space; otherwise 12 px are added to the string width as a gap.
        */
       private static int getAcceleratorWidth(JComponent component,FontMetrics fm,String accel) {
           if (accel.equals("")) {
               return 0;
           }
           return SwingUtilities2.stringWidth(component, fm,accel) + 12;
       }

   public Dimension getPreferredSize(JComponent component) {

       // Setting the border here means the superclass measurement includes the padding even if
       // installUI has not run on this tooltip.
       component.setOpaque(false);
       component.setBackground(null);
       component.setBorder(tipBorder);
       Dimension d = super.getPreferredSize(component);
       String accelerator = getAcceleratorText((JToolTip)component);
       // The shortcut width is added with the same formula paint uses, so the drawn shortcut fits
       // inside the measured width.
       if (!accelerator.equals("")) {
           FontMetrics accelFontMetrics = component.getFontMetrics(acceleratorFont);
           d.width +=
           getAcceleratorWidth(component, accelFontMetrics, accelerator);
       }
       return d;

   }

   private static boolean isAcceleratorHidden() {
       // A missing ToolTip.hideAccelerator entry counts as false, so shortcuts are shown.
       Boolean b = (Boolean)UIManager.get("ToolTip.hideAccelerator");
       if (b != null) {
           return b.booleanValue();
       }
       else {
           return false;
       }
   }

   private String getAcceleratorText(JToolTip toolTip) {
	   // The tooltip field is set, read back and then cleared to null before returning, so it is
	   // null after every call.
	   tooltip = toolTip;
       String accelText = "";
       JToolTip tip = tooltip;
       if (tip != null && !isAcceleratorHidden()) {
           JComponent comp = tip.getComponent();
           if (comp instanceof AbstractButton) {
               // Only the first key registered in the button's in-focused-window input map is
               // used. With a Ctrl modifier, the key S and the default delimiter, the result is
               // "Ctrl-S".
               KeyStroke[] keys = comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).keys();
               if (keys != null) {
                   if (keys.length > 0) {
                       accelText = KeyEvent.getKeyText(keys[0].getKeyCode());
                       int mod = keys[0].getModifiers();
                       if (mod != 0) {
                           accelText = KeyEvent.getKeyModifiersText(mod) +
                           acceleratorDelimiter + accelText;
                       }
                   }
               }
           }
       }
       tooltip = null;
       return accelText;
   }

   /**
    * Builds the same shortcut text from the current tooltip field without changing it, and returns
    * "" when that field is null or the component is not a button.
    */
   private String getAcceleratorTextOfTip() {
       String accelText = "";
       if (tooltip != null && !isAcceleratorHidden()) {
           JComponent comp = tooltip.getComponent();
           if (!(comp instanceof AbstractButton)) {
               return accelText;
           } else {
               KeyStroke[] keys = comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).keys();
               if (keys == null) {
                   return accelText;
               } else {
                   if (keys.length > 0) {
                       accelText = KeyEvent.getKeyText(keys[0].getKeyCode());
                       int mod = keys[0].getModifiers();
                       if (mod != 0) {
                           accelText = KeyEvent.getKeyModifiersText(mod) +
                           acceleratorDelimiter + accelText;
                       }
                   }
                   return accelText;
               }
           }
       }
       return accelText;
   }


    /**
     * These constants are both indexes into backgroundImages and MediaTracker ids, so their order
     * must match the list order.
     */
    private static final int CORNER_UPPER_LEFT = 0;
    private static final int CORNER_UPPER_RIGHT = 1;
    private static final int CORNER_LOWER_LEFT = 2;
    private static final int CORNER_LOWER_RIGHT = 3;
    private static final int CORNER_UPPER = 4;
    private static KodexToolTipUI instance = new KodexToolTipUI();
    /**
     * These fields are overwritten each time installUI runs on the shared instance.
     */
    private Font acceleratorFont;
    private JToolTip tooltip;
    private String acceleratorDelimiter;

    /**
     * The padding is used both for the border insets and as the slice insets for the frame image.
     */
    public static final Insets padding = new Insets(14,12,14,12);
    private static final EmptyBorder tipBorder = new EmptyBorderUIResource(padding);

    /** Tooltip keret: bal-felső sarok. */
    private static final Image cornerUpperLeftImage = KodexUtils.loadImage("toolTipUL.png");
    /** Tooltip keret: jobb-felső sarok.*/
    private static final Image cornerUpperRightImage = KodexUtils.loadImage("toolTipUR.png");
    /** Tooltip keret: bal-alsó sarok.*/
    private static final Image cornerLowerLeftImage = KodexUtils.loadImage("toolTipDL.png");
    /** Tooltip keret: jobb-alsó sarok. */
    private static final Image cornerLowerRightImage = KodexUtils.loadImage("toolTipDR.png");
    /** Tooltip keret: felső él.*/
    private static final Image edgeUpperImage = KodexUtils.loadImage("toolTipU.png");
    /** Tooltip keret: háttérképek. */
    private final static List backgroundImages = Collections.unmodifiableList(Arrays.asList(new Image[] {
    cornerUpperLeftImage, cornerUpperRightImage, cornerLowerLeftImage, cornerLowerRightImage, edgeUpperImage}));

    static {
        // A spare JPanel serves as the image observer; loading blocks until the four corner images
        // have loaded, an interrupt simply ends the wait, and the edge image is not registered.
        MediaTracker mediaTracker = new MediaTracker(new JPanel());
        mediaTracker.addImage(cornerUpperLeftImage, CORNER_UPPER_LEFT);
        mediaTracker.addImage(cornerUpperRightImage, CORNER_UPPER_RIGHT);
        mediaTracker.addImage(cornerLowerLeftImage, CORNER_LOWER_LEFT);
        mediaTracker.addImage(cornerLowerRightImage, CORNER_LOWER_RIGHT);
        try {
            mediaTracker.waitForAll();
        } catch (InterruptedException e) {
        }
    }
}
