/*
 * Swing delegate for progress bars that paints them from two images, a background frame and a
 * foreground fill, each drawn by Scale9Panel.drawNineSlice with fixed 1-pixel insets. Both images
 * are loaded and waited for when the class initializes; a component carrying a themeClass client
 * property gets that theme's images during determinate painting. The determinate fill is sized by
 * the value's share of the range, the indeterminate one follows the bouncing box that
 * BasicProgressBarUI computes, and the inherited paintString draws the text on top.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class KodexProgressBarUI extends BasicProgressBarUI {


  private static final Insets defaultBorderInsets = new Insets(1, 1, 1, 1);

  /**
   * Same Insets object as defaultBorderInsets, shared by every bar, so neither may be modified.
   */
  private static final Insets borderInsets = defaultBorderInsets;

  private static final Image backgroundImage = KodexUtils.loadImage("progressBackground.png");

  private static final Image foregroundImage = KodexUtils.loadImage("progressForeground.png");


  private static final Color selectionForegroundColor;

  private static final Color selectionBackgroundColor;


  static {
    // Blocks class initialization until both images finish loading; an interrupt only cuts the
    // wait short.
    final MediaTracker tracker = new MediaTracker(new JPanel());

    tracker.addImage(KodexProgressBarUI.backgroundImage, 0);
    tracker.addImage(KodexProgressBarUI.foregroundImage, 1);

    try {
      tracker.waitForAll();
    } catch (final InterruptedException ignore) {
    }

    // Text colors read by the inherited paintString: the selection foreground for text over the
    // filled part, the selection background for text over the unfilled part.
    selectionForegroundColor = new ColorUIResource(0, 0, 0);
    selectionBackgroundColor = new ColorUIResource(163, 59, 80);
  }


  public static ComponentUI createUI(final JComponent c) {
    return new KodexProgressBarUI();
  }


  @Override
  protected Color getSelectionBackground() {
    return KodexProgressBarUI.selectionBackgroundColor;
  }

  @Override
  protected Color getSelectionForeground() {
    return KodexProgressBarUI.selectionForegroundColor;
  }


  @Override
  protected void installDefaults() {
    super.installDefaults();
    // No border is installed; the frame comes only from the background image drawn in the paint
    // methods.
    this.progressBar.setBorder(null);
  }

  @Override
  protected void paintIndeterminate(final Graphics g, final JComponent c) {
    final JProgressBar progress = (JProgressBar) c;

    Scale9Panel.drawNineSlice(g, 0, 0, c.getWidth(), c.getHeight(), KodexProgressBarUI.backgroundImage,
        KodexProgressBarUI.borderInsets, progress);

    final Insets insets = KodexProgressBarUI.borderInsets;

    final int width = c.getWidth() - insets.right - insets.left;
    final int height = c.getHeight() - insets.bottom - insets.top;

    // getBox returns the position of the moving block for the current animation frame.
    final Rectangle box = getBox(new Rectangle(insets.left, insets.right, width, height));

    Scale9Panel.drawNineSlice(g, box.x, box.y, box.width, box.height, KodexProgressBarUI.foregroundImage,
        KodexProgressBarUI.defaultBorderInsets, progress);

    if (this.progressBar.isStringPainted()) {
      if (this.progressBar.getOrientation() == SwingConstants.HORIZONTAL) {
        paintString(g, insets.left, insets.top, width, height, width, insets);
      } else {
        paintString(g, insets.left, insets.top, height, width, height, insets);
      }
    }
  }

  @Override
  protected void paintDeterminate(final Graphics g, final JComponent c) {
    final JProgressBar progress = (JProgressBar) c;

    Image backgroundImage = KodexProgressBarUI.backgroundImage;
    Image foregroundImage = KodexProgressBarUI.foregroundImage;

    // Theme images are reloaded on every paint and stored on the component as client properties
    // each time.
    final Class<?> themeClass = (Class<?>) c.getClientProperty("themeClass");

    if (themeClass != null) {
      backgroundImage = KodexUtils.loadImage(themeClass, "progressBackground.png");
      c.putClientProperty("theme_progressBackground", backgroundImage);

      foregroundImage = KodexUtils.loadImage(themeClass, "progressForeground.png");
      c.putClientProperty("theme_progressForeground", foregroundImage);
    }

    Scale9Panel.drawNineSlice(g, 0, 0, c.getWidth(), c.getHeight(), backgroundImage,
        KodexProgressBarUI.borderInsets, progress);

    final Insets insets = KodexProgressBarUI.borderInsets;

    // Fraction of the range completed: min 0, max 200, value 50 gives 0.25. When max equals min
    // the division is 0f/0f, which is NaN, and the int casts below turn it into a fill length of
    // 0.
    final float scale = (float) (progress.getValue() - progress.getMinimum())
    / (float) (progress.getMaximum() - progress.getMinimum());

    // Inner area is the component size minus the 1-pixel insets, so a 102x14 bar gives 100x12, and
    // the 0.25 example fills 25 pixels wide.
    int width = c.getWidth() - insets.right - insets.left;
    int height = c.getHeight() - insets.bottom - insets.top;

    // Vertical bars scale only the height and start at the top inset, so the fill grows downward
    // from the top edge.
    if (progress.getOrientation() == SwingConstants.VERTICAL) {
      height = (int) (height * scale);
    } else {
      width = (int) (width * scale);
    }

    Scale9Panel.drawNineSlice(g, insets.left, insets.top, width, height, foregroundImage,
        KodexProgressBarUI.defaultBorderInsets, progress);

    if (this.progressBar.isStringPainted()) {
      if (this.progressBar.getOrientation() == SwingConstants.HORIZONTAL) {
        // Passing the full length as the filled amount makes the inherited paintString draw the
        // whole string in the selection foreground color, centered over the whole component.
        paintString(g, 0, 0, c.getWidth(), c.getHeight(), c.getWidth(), insets);
      } else {
        paintString(g, 0, 0, c.getWidth(), c.getHeight(), c.getHeight(), insets);
      }
    }
  }
}
