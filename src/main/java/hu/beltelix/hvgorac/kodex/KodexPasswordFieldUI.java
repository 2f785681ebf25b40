/*
 * Swing delegate for password fields that draws an image, stretched to the field's size, under the
 * text instead of a flat fill. The image is loaded once per class and awaited before use, unless a
 * component names its own theme class, in which case that theme's copy is loaded on each paint.
 * The field is marked non-opaque at install, and paintSafely turns opacity on only for the
 * superclass paint so the background hook still runs.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicPasswordFieldUI;
import javax.swing.text.JTextComponent;

/**
 * Transparent password field painted over the "textInput.png" image. A "themeClass" client property selects the
 * theme the image is loaded from.
 */
public class KodexPasswordFieldUI extends BasicPasswordFieldUI {

  private static Insets borderInsets = new Insets(5, 5, 5, 5);

  private static Image textInputImage;

  static {
    textInputImage = KodexUtils.loadImage("textInput.png");

    // The MediaTracker blocks class initialization until the image has loaded; an interrupt only
    // ends the wait early, and the image may then still be loading.
    final MediaTracker tracker = new MediaTracker(new JPanel());

    tracker.addImage(textInputImage, 0);

    try {
      tracker.waitForAll();
    } catch (final InterruptedException ignore) {
    }

  }

  public static ComponentUI createUI(final JComponent c) {
    return new KodexPasswordFieldUI();
  }


  @Override
  public void installUI(final JComponent c) {
    super.installUI(c);
    // Only a missing or look-and-feel border is replaced, so a border set by application code
    // stays; the empty 4-pixel border keeps the text inset from the image edges.
    if (c.getBorder() == null || c.getBorder() instanceof UIResource) {
      c.setBorder(new EmptyBorderUIResource(4, 4, 4, 4));
    }
    // installProperty leaves opacity alone if application code already set it explicitly.
    LookAndFeel.installProperty(c, "opaque", Boolean.FALSE);
  }

  @Override
  public void uninstallUI(final JComponent c) {
    super.uninstallUI(c);
  }

  @Override
  protected void paintBackground(final Graphics g) {
    final Graphics2D g2d = (Graphics2D) g;

    final Composite composite = g2d.getComposite();
    g2d.setComposite(AlphaComposite.SrcOver);

    g.setColor(Color.WHITE);

    Image backgroundImage = textInputImage;

    final JTextComponent c = getComponent();
    final Class<?> themeClass = (Class<?>) c.getClientProperty("themeClass");

    if (themeClass != null) {

      backgroundImage = KodexUtils.loadImage(themeClass, "textInput.png");
      // The loaded image is also stored on the component under this key, again on every paint.
      c.putClientProperty("theme_textInput", backgroundImage);
    }

    g.drawImage(backgroundImage, 0, 0, c.getWidth(), c.getHeight(), null);

    final Color bg = c.getBackground();
    if (bg != null) {
      g.setColor(bg);
      // Covers all but a 1-pixel rim with the background color, e.g. a 120x24 field gets
      // fillRect(1, 1, 118, 22); under SrcOver the image shows inside the rim only where that
      // color is translucent.
      g.fillRect(1, 1, c.getWidth() - (1 * 2), c.getHeight() - (1 * 2));
    }

    // Restores the composite replaced at the start so later painting on this Graphics is
    // unaffected.
    g2d.setComposite(composite);
  }

  @Override
  protected void paintSafely(final Graphics g) {
    final JTextComponent com = getComponent();
    // BasicTextUI.paintSafely calls paintBackground only for an opaque component, so opacity is
    // switched on just for that call.
    final boolean support = com.isOpaque();
    if (!support) {
      LookAndFeel.installProperty(com, "opaque", Boolean.TRUE);
    }

    super.paintSafely(g);

    // Opacity is reset only if it was off before and is on now; a field that started opaque is
    // left as it was.
    if (com.isOpaque() != support) {
      LookAndFeel.installProperty(com, "opaque", Boolean.FALSE);
    }
  }
}
