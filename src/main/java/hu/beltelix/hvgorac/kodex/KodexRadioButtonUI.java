/*
 * Swing delegate for radio buttons that replaces the inherited default icon with bitmap images,
 * one for each combination of selection with the enabled, rollover, pressed, focused or disabled
 * state. The images are static fields loaded when the class initializes, followed by a static
 * block that waits for all of them; an anonymous Icon built at install picks one on each paint.
 * Rollover tracking by Swing's own button listener is turned off, and a shared hover listener is
 * attached and removed together with the other listeners.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicRadioButtonUI;

public class KodexRadioButtonUI extends BasicRadioButtonUI {
  /**
   * Per-delegate flag so the icon is built only once even if installDefaults runs again on this
   * delegate; createUI makes a new delegate for each button.
   */
  private boolean iconInstalled = false;

  public static ComponentUI createUI(final JComponent c) {
    return new KodexRadioButtonUI();
  }

  @Override
  protected void installDefaults(final AbstractButton b) {
    super.installDefaults(b);
    if (!this.iconInstalled) {

      // Assigned to the icon field inherited from BasicRadioButtonUI, which the superclass paints
      // when the button has no icon of its own.
      this.icon = new Icon() {

        @Override
        public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
          if (!(c instanceof AbstractButton)) {
            return;
          }

          final AbstractButton button = (AbstractButton) c;

          final ButtonModel model = button.getModel();
          Image image = KodexRadioButtonUI.radioImage;

          // Later checks override earlier ones, so for an enabled button focus wins over pressed,
          // pressed over rollover, and rollover over plain selection; e.g. a selected, armed,
          // focused button with focus painting on shows radioFocusedSelectedImage.
          if (model.isEnabled()) {
            if (model.isSelected()) {
              image = KodexRadioButtonUI.radioSelectedImage;
            }

            if (model.isRollover()) {
              if (model.isSelected()) {
                image = KodexRadioButtonUI.radioHoverSelectedImage;
              } else {
                image = KodexRadioButtonUI.radioHoverImage;
              }
            }

            if (model.isArmed()) {
              if (model.isSelected()) {
                image = KodexRadioButtonUI.radioPressedSelectedImage;
              } else {
                image = KodexRadioButtonUI.radioPressedImage;
              }
            }

            if (button.hasFocus() && button.isFocusPainted()) {
              if (model.isSelected()) {
                image = KodexRadioButtonUI.radioFocusedSelectedImage;
              } else {
                image = KodexRadioButtonUI.radioFocusedImage;
              }
            }
          } else {
            // Disabled buttons ignore every other state and show only the disabled pair.
            if (model.isSelected()) {
              image = KodexRadioButtonUI.radioDisabledSelectedImage;
            } else {
              image = KodexRadioButtonUI.radioDisabledImage;
            }
          }

          // Passing the button as image observer makes it repaint if the image is still loading.
          g.drawImage(image, x, y, button);
        }

        @Override
        public int getIconWidth() {
          // Layout size comes from the plain image, measured against the button this icon was
          // built for, and is used for every state, while each state image is drawn at its own
          // size from (x, y).
          return KodexRadioButtonUI.radioImage.getWidth(b);
        }

        @Override
        public int getIconHeight() {
          return KodexRadioButtonUI.radioImage.getHeight(b);
        }
      };

      this.iconInstalled = true;
    }

    // With rollover disabled, Swing's BasicButtonListener no longer sets the model's rollover flag
    // on mouse entry.
    b.setRolloverEnabled(false);
  }

  @Override
  protected void installListeners(final AbstractButton b) {
    super.installListeners(b);
    // One shared listener instance serves every radio button; uninstallListeners removes it by the
    // same reference.
    b.addMouseListener(KodexRadioButtonUI.hoverListener);
  }

  @Override
  protected void uninstallListeners(final AbstractButton b) {
    super.uninstallListeners(b);
    b.removeMouseListener(KodexRadioButtonUI.hoverListener);
  }


  private static final MouseListener hoverListener = ButtonHover.instance;


  /**
   * These fields come before the static block in source order and static initializers run in that
   * order, so the images exist when the block registers them; moving the block above them would
   * hand null images to the tracker.
   */
  static final Image radioImage = KodexUtils.loadImage("radio.png");

  static final Image radioSelectedImage = KodexUtils.loadImage("radioSelected.png");

  static final Image radioHoverImage = KodexUtils.loadImage("radioHover.png");

  static final Image radioHoverSelectedImage = KodexUtils.loadImage("radioHoverSelected.png");

  static final Image radioPressedImage = KodexUtils.loadImage("radioPressed.png");

  static final Image radioPressedSelectedImage = KodexUtils.loadImage("radioPressedSelected.png");

  static final Image radioDisabledImage = KodexUtils.loadImage("radioDisabled.png");

  static final Image radioDisabledSelectedImage = KodexUtils.loadImage("radioDisabledSelected.png");

  /**
   * The focus states reuse the hover image files.
   */
  static final Image radioFocusedImage = KodexUtils.loadImage("radioHover.png");

  static final Image radioFocusedSelectedImage = KodexUtils.loadImage("radioHoverSelected.png");

  static {
    // Each image gets its own tracker ID; waitForAll blocks on all of them, and an interrupt only
    // cuts the wait short.
    final MediaTracker tracker = new MediaTracker(new JPanel());

    tracker.addImage(KodexRadioButtonUI.radioImage, 0);
    tracker.addImage(KodexRadioButtonUI.radioSelectedImage, 1);
    tracker.addImage(KodexRadioButtonUI.radioHoverImage, 2);
    tracker.addImage(KodexRadioButtonUI.radioHoverSelectedImage, 3);
    tracker.addImage(KodexRadioButtonUI.radioPressedImage, 4);
    tracker.addImage(KodexRadioButtonUI.radioPressedSelectedImage, 5);
    tracker.addImage(KodexRadioButtonUI.radioDisabledImage, 6);
    tracker.addImage(KodexRadioButtonUI.radioDisabledSelectedImage, 7);
    tracker.addImage(KodexRadioButtonUI.radioFocusedImage, 8);
    tracker.addImage(KodexRadioButtonUI.radioFocusedSelectedImage, 9);

    try {
      tracker.waitForAll();
    } catch (final InterruptedException ignore) {
    }
  }

}
