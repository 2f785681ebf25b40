package hu.beltelix.hvgorac.darkflat;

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
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

import sun.swing.SwingUtilities2;

/**
 * <p>A KODEX lookandfeel inspired tooltip ui. Corners around the tooltip are
 * rendered from png images, the area in between is drawn from the corresponding
 * parts as well.</p>
 * 
 * <p>Also uses the <tt>TooltipProvider</tt> to vary the corner images accordingly.</p>
 * 
 */
public class KodexToolTipUI extends BasicToolTipUI implements MouseListener {

  private Font acceleratorFont;
  private String acceleratorDelimiter;
  private JToolTip tip;

  /**
   * One ui serves every tooltip, so each installUI overwrites tip, acceleratorFont and
   * acceleratorDelimiter for all of them.
   */
  private static KodexToolTipUI sharedUI = new KodexToolTipUI();

  //
  // Corners for tooltips
  //
  private static final int topLeftIndex = 0;

  private static final int topRightIndex = 1;

  private static final int bottomLeftIndex = 2;

  private static final int bottomRightIndex = 3;

  private static final int topIndex = 4;
  
  public static final Insets tipInsets = new Insets(14, 12, 14, 12);
  private static final EmptyBorder tipBorder = new EmptyBorderUIResource(tipInsets);
  
  private static final Image topLeftImage = KodexUtils.loadImage("toolTipUL.png");
  private static final Image topRightImage = KodexUtils.loadImage("toolTipUR.png");
  private static final Image bottomLeftImage = KodexUtils.loadImage("toolTipDL.png");
  private static final Image bottomRightImage = KodexUtils.loadImage("toolTipDR.png");
  private static final Image topImage = KodexUtils.loadImage("toolTipU.png");
  /**
   * List order must match the index constants, because paint picks an image by imageIndex 0 to 4.
   */
  private static final java.util.List cornerImages = java.util.Collections.unmodifiableList(java.util.Arrays.asList(new Image[] { 
    topLeftImage,topRightImage, bottomLeftImage, bottomRightImage, topImage
  }));
  
  static {
    // load the images in this static initializer, so that paint() won't have to wait for image loading
    java.awt.MediaTracker t = new java.awt.MediaTracker(new javax.swing.JPanel());
    t.addImage(topLeftImage, topLeftIndex);
    t.addImage(topRightImage, topRightIndex);
    t.addImage(bottomLeftImage, bottomLeftIndex);
    t.addImage(bottomRightImage, bottomRightIndex);
    try {
      // Class initialization blocks until the tracked images finish loading; an interrupt is
      // swallowed and the images may then be incomplete.
      t.waitForAll();
    }
    catch (java.lang.InterruptedException ex) {
    }
  }

  /**
   * Return the shared KodexToolTipUI
   */
  public static ComponentUI createUI(JComponent x) {
    return sharedUI;
  }

  /**
   * We installed a mouselister to listen for the mouse. After the mouse exited
   * and thus removed the tooltip, the tool tip manager does not register the
   * next tooltip, since no motion was sent. We reset the tool tip manager by
   * disabling/enabling it again.
   * 
   */
  public void mouseExited(MouseEvent evt) {
    // Toggling the manager off and on re-arms it, so the next hover shows a tooltip without
    // waiting for mouse motion.
    ToolTipManager.sharedInstance().setEnabled(false);
    ToolTipManager.sharedInstance().setEnabled(true);
  }

  public void mouseClicked(MouseEvent evt) {
  }

  public void mouseEntered(MouseEvent evt) {
  }

  public void mousePressed(MouseEvent evt) {
  }

  public void mouseReleased(MouseEvent evt) {
  }

  public void installUI(JComponent c) {
    super.installUI(c);
    tip = (JToolTip) c;
    tip.setOpaque(false);
    tip.setBackground(null);
    // Removing first keeps a single listener when installUI runs again on the same tooltip,
    // because Swing accepts duplicate listeners.
    tip.removeMouseListener(this);
    tip.addMouseListener(this);
    
    Font font = c.getFont();
    // The accelerator keeps the original size and the tip text gets 2 points more, for example 12
    // becomes 14.
    acceleratorFont = new Font(font.getName(), font.getStyle(), font.getSize());
    c.setFont(new Font(font.getName(), font.getStyle(), font.getSize()+2));
    acceleratorDelimiter = UIManager.getString("MenuItem.acceleratorDelimiter");
    if (acceleratorDelimiter == null)
      acceleratorDelimiter = "-";

    tip.setBorder(tipBorder);
  }
  
  public void uninstallUI(JComponent c) {
    super.uninstallUI(c);
    c.removeMouseListener(this);
    tip = null;
  }
  
  /**
   * Draw a rounded rectangle from the corner images, then paint the text.
   */
  public void paint(Graphics g, JComponent c) {
    // Tooltip and parent are forced transparent on every paint so the rounded image corners show
    // through.
    if (c.isOpaque()) {
      c.setOpaque(false);
      c.setBackground(null);
    }
    Composite oldColor = null;
    if (g instanceof Graphics2D) {
      Graphics2D graphics = (Graphics2D) g;
      oldColor = graphics.getComposite();
      // SrcOver blends the images' alpha; the previous composite is put back at the end of paint.
      graphics.setComposite(AlphaComposite.SrcOver);
    }
    
    JToolTip tip = (JToolTip) c;
    final Component parent;
    if (((parent = tip.getParent()) != null) && parent.isOpaque()) {
      if (parent instanceof JComponent)
        ((JComponent) tip.getParent()).setOpaque(false);
      tip.getParent().setBackground(null);
    }
    
    JComponent component = tip.getComponent();

    // nothing is painted for missing or single-character tip texts
    if (tip.getTipText()==null || tip.getTipText().length()<2) {
      return;
    }
    
    Rectangle paintTextR = tip.getBounds();
    Rectangle textR = component.getBounds();
    Point paintCoord = new Point(0, 0);
    int flipY = 1;
    int flipX = 1;
    SwingUtilities.convertPointToScreen(paintCoord, tip);
    paintTextR.setLocation(paintCoord);
    paintCoord = new Point(0, 0);
    SwingUtilities.convertPointToScreen(paintCoord, component);
    textR.setLocation(paintCoord);

    int imageIndex = 0;
    if ((component instanceof TooltipProvider) || (component.getParent() instanceof TooltipProvider)) {
      Point tipPt = tip.getLocationOnScreen();
      Point compPt = component.getLocationOnScreen();
      if (tipPt.getX() < compPt.getX()) {
        flipX = 0;
      }
      if (tipPt.getY() < compPt.getY()) {
        flipY = 0;
      }

      // Worked example: a tip above and left of its component gives flipY 0 and flipX 0, so imageIndex is
      // 3 and the bottom-right image is used. A tip below and right gives imageIndex 0 and the top-left
      // image.
      imageIndex = flipY == 0 ? 2 : 0;
      imageIndex += flipX == 0 ? 1 : 0;
    } else if (component.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT) // flip images horizontally
    {
      imageIndex = topRightIndex;
      
    } else {
      // Index 4 selects the top image.
      imageIndex = topIndex;
    }
        
    // determine images according to imageIndex
    Scale9Panel.drawScale9(g, 0, 0, c.getWidth(), c.getHeight(), (Image)cornerImages.get(imageIndex), tipInsets, c);

    Font font = c.getFont();
    FontMetrics metrics = SwingUtilities2.getFontMetrics(c, g, font);

    Dimension size = c.getSize();
    if (component instanceof ColorSource) {
      g.setColor(((ColorSource) component).getColor());
    } else {
      g.setColor(c.getForeground());
    }

    String tipText = tip.getTipText();
    if (tipText == null) {
      tipText = "";
    }

    String acceleratorText = getAcceleratorText(tip);
    int accelWidth = getAcceleratorWidth(c, SwingUtilities2.getFontMetrics(c, g, acceleratorFont), acceleratorText);

    Insets insets = tip.getInsets();
    // Text box starts 3 pixels inside the left inset and loses 6 plus the accelerator width.
    // Worked example: width 200, insets 12 and 12, accelWidth 50 gives a width of 200-24-6-50 =
    // 120.
    java.awt.Rectangle bounds = new Rectangle(insets.left + 3, insets.top, size.width - (insets.left
        + insets.right) - 6 - accelWidth, size.height - (insets.top + insets.bottom));

    // The top corners move the text down 3 pixels and the bottom corners move it up 3; the top
    // image leaves it unchanged.
    switch (imageIndex) {
      case topLeftIndex :
      case topRightIndex :
        bounds.y += 3;
        break;
      case bottomLeftIndex :
      case bottomRightIndex :
        bounds.y -= 3;
        break;
    }
    javax.swing.text.View v = (javax.swing.text.View) c.getClientProperty(javax.swing.plaf.basic.BasicHTML.propertyKey);
    int baseline;
    if (v != null) {
      v.paint(g, bounds);
      baseline = javax.swing.plaf.basic.BasicHTML.getHTMLBaseline(v, bounds.width, bounds.height);
    } else {
      g.setFont(font);
      SwingUtilities2.drawString(tip, g, tipText, bounds.x, bounds.y + metrics.getAscent());
      baseline = metrics.getAscent();
    }

    if (!acceleratorText.equals("")) {
      g.setFont(acceleratorFont);
      g.setColor(MetalLookAndFeel.getPrimaryControlDarkShadow());
      // Accelerator x is derived from the right inset, accelWidth and the 12-pixel spacing, so its
      // right edge stays near the inner border.
      SwingUtilities2.drawString(tip, g, acceleratorText,
          tip.getWidth() - 1 - insets.right - accelWidth + 12
          // small fudge factor
          - 3, bounds.y + baseline);
    }

    if (g instanceof Graphics2D) {
      ((Graphics2D) g).setComposite(oldColor);
    }
  }
  

  private static int getAcceleratorWidth(JComponent c, FontMetrics fm, String text) {
    // An empty accelerator adds no width, so the preferred size stays unchanged.
    if (text.equals("")) {
      return 0;
    } else {
      return 12 + SwingUtilities2.stringWidth(c, fm, text);
    }
  }

  public Dimension getPreferredSize(JComponent c) {
    c.setOpaque(false);
    c.setBackground(null);
    c.setBorder(tipBorder);
    // tipBorder is set before super computes the size, so its insets of 14 and 12 count toward the
    // preferred size.
    Dimension d = super.getPreferredSize(c);
    
    String acceleratorText = getAcceleratorText((JToolTip) c);
    if (!acceleratorText.equals("")) {
      d.width += getAcceleratorWidth(c, c.getFontMetrics(acceleratorFont), acceleratorText);
    }
    return d;
  }

  /**
   * Return true if the accelerator text of tooltips is hidden
   */
  private static boolean isAcceleratorHidden() {
    Boolean b = (Boolean) UIManager.get("ToolTip.hideAccelerator");
    if (b != null && b.booleanValue()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Return the accelerator text for the tip.
   */
  private String getAcceleratorText(JToolTip localTip) {
    // The shared tip field is set only for this lookup and is always null afterwards, whatever it
    // held before.
    tip = localTip;
    String accText = getTipAcceleratorText();
    tip = null;
    return accText;
  }
  
  
  private String getTipAcceleratorText(){
    String accelerator = "";
    if ( tip != null && !isAcceleratorHidden()) {
      JComponent comp = tip.getComponent();
      if (comp instanceof AbstractButton) {
        // Only the first keystroke in the focused-window input map is shown.
        KeyStroke keys[] = comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).keys();
        if (keys == null){
          accelerator = "";
        }
        else{
          if( keys.length > 0 ){
            KeyStroke ks = keys[0];
            int accelMods = ks.getModifiers();
            accelerator = KeyEvent.getKeyText(ks.getKeyCode());
            if (accelMods != 0) {
              // With the default delimiter, Ctrl plus S reads "Ctrl-S".
              accelerator = KeyEvent.getKeyModifiersText(accelMods) + acceleratorDelimiter + accelerator;
            }
          }
        }
      }
    }
    return accelerator;
  }
}
