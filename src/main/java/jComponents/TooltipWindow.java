/*
 * Shows a component's tooltip in its own window, owned by the session desktop and placed below the
 * anchor, shifted left by the window's width. The constructor creates the tip from the anchor and
 * adds it with a click-to-hide listener. It then calls showTip, which sets the text and packs the
 * window. showTip next adapts the window to the probed translucency support and to the type of the
 * shared popup factory, then relocates it. refresh reapplies the look and feel and repeats showTip
 * with the current text.
 */
package jComponents;

import java.awt.GraphicsDevice.WindowTranslucency;
import java.awt.GraphicsEnvironment;

import enter.AppStart;

import hu.beltelix.hvgorac.kodex.TranslucentPopupFactory;
import hu.beltelix.hvgorac.kodex.Transparency;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

public final class TooltipWindow extends JWindow {
  private JToolTip tip;
  private JComponent anchor;
  /**
   * Both flags are probed once per instance for the default screen; in showTip, full translucency
   * takes precedence over per-pixel shaping.
   */
  private boolean translucent = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isWindowTranslucencySupported(WindowTranslucency.TRANSLUCENT);
  private boolean perPixel = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isWindowTranslucencySupported(WindowTranslucency.PERPIXEL_TRANSPARENT);

  /**
   * @param owner JComponent
   * @param text String
   */
  public TooltipWindow(JComponent owner, String text) {
    super(AppStart.getSession().getDesktop());

    anchor = owner;
    tip = anchor.createToolTip();

    attachTip();

    // show tooltip will invoke pack, must create tip before
    showTip(text);

  }

  /**
   * Add tip to window and register mouse listener to hide on click
   */
  private void attachTip() {
    add(tip);
    tip.addMouseListener(new TooltipHideListener(this));
  }

  /**
   * Position tooltip per owner location
   */
  public final void relocate() {
    // For example, an anchor at screen position (300, 200) with height 20 and a window 120 wide
    // puts the window at (180, 220). The anchor must be showing, as getLocationOnScreen requires.
    setLocation((anchor.getLocationOnScreen().x -
      this.getWidth()),

                anchor.getLocationOnScreen().y + anchor.getHeight());
  }

  /**
   * Display tooltip
   *
   * @param tipText String
   */
  public final void showTip(String tipText) {
    tip.setTipText(tipText);
    // Packing first sizes the window to the new text; the shape and the relocation below both
    // depend on that size.
    pack();

    // apply transparency or window shape matching the popup factory
    if (translucent) {
      if (PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory) {
        Transparency.setWindowOpaque(this, false);
      } else if (PopupFactory.getSharedInstance() instanceof hu.beltelix.hvgorac.flat.TranslucentPopupFactory) {
        hu.beltelix.hvgorac.flat.Transparency.setWindowOpaque(this, false);
      } else if (PopupFactory.getSharedInstance() instanceof hu.beltelix.hvgorac.darkflat.TranslucentPopupFactory) {
        hu.beltelix.hvgorac.darkflat.Transparency.setWindowOpaque(this,false);
      } else {
        // With no recognised popup factory, the window stays opaque.
        Transparency.setWindowOpaque(this, true);
      }
    } else if (perPixel) {
      if (PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory) {
        setShape(
                TranslucentPopupFactory.createWindowShape(this,
                TranslucentPopupFactory.PopupOrientation.RIGHT));
              } else if (PopupFactory.getSharedInstance() instanceof hu.beltelix.hvgorac.flat.TranslucentPopupFactory) {
        setShape(
                hu.beltelix.hvgorac.flat.TranslucentPopupFactory.createWindowShape(this,
                hu.beltelix.hvgorac.flat.TranslucentPopupFactory.PopupOrientation.RIGHT));
              } else if (PopupFactory.getSharedInstance() instanceof hu.beltelix.hvgorac.darkflat.TranslucentPopupFactory) {
        setShape(
                hu.beltelix.hvgorac.darkflat.TranslucentPopupFactory.createPopupShape(this,
                hu.beltelix.hvgorac.darkflat.TranslucentPopupFactory.PopupOrientation.RIGHT));
              } else {
        // Passing null restores the plain rectangular window.
        setShape(null);
      }
    }

    //put window into right place
    relocate();
  }

  public final void refresh() {
    SwingUtilities.updateComponentTreeUI(this);
    showTip(tip.getTipText());
  }
}
