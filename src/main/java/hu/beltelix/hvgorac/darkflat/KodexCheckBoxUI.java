/*
 * Paints check boxes with a custom image Icon that replaces the Metal icon. The icon chooses one
 * of fifteen images from the model's enabled, rollover, armed, focus, selected and tri-state
 * checked flags. The default images are static fields loaded during class initialization, and the
 * static block waits on a MediaTracker until they finish. A button whose "themeClass" client
 * property names a class gets its images through KodexUtils.loadClassImage on each paint instead.
 * installDefaults creates the icon once per UI instance and turns off rollover, and
 * installListeners adds the shared ButtonHover.hoverListener.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalCheckBoxUI;

import jComponents.TriStateButtonModel;

/**
 * A checkbox-ok 'kod'olásáért felel.
 * 
 */
public class KodexCheckBoxUI extends MetalCheckBoxUI {

	/**
	 * Returns a fresh UI each time, so each check box gets its own iconCreated flag and its own
	 * icon.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new KodexCheckBoxUI();
	}

	/**
	 * Returns a constant -1 in place of the superclass's offset. Callers that add it to text
	 * coordinates move the text one pixel left and up.
	 */
	protected int getTextShiftOffset() {
		return -1;
	}

	/**
	 * On the first call, the icon is assigned after super.installDefaults, so it takes the place
	 * of the icon the superclass set. The icon's size methods use the button passed to this first
	 * call as their image observer.
	 */
	public void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		if (!iconCreated) {
			this.icon = new Icon() {
				public void paintIcon(Component c, Graphics g, int x, int y) {
					if (!(c instanceof AbstractButton)) {
						return;
					}

					AbstractButton b = (AbstractButton) c;
					ButtonModel model = b.getModel();

					// Starts from the static default images; the theme block below overwrites all
					// fifteen locals when a theme class is set.
					Image checkbox = checkboxImage;
					Image checkboxSelected = checkboxSelectedImage;
					Image checkboxTransition = checkboxTransitionImage;
					Image checkboxHover = checkboxHoverImage;
					Image checkboxHoverSelected = checkboxHoverSelectedImage;
					Image checkboxHoverTransition = checkboxHoverTransitionImage;
					Image checkboxPressed = checkboxPressedImage;
					Image checkboxPressedSelected = checkboxPressedSelectedImage;
					Image checkboxPressedTransition = checkboxPressedTransitionImage;
					Image checkboxDisabled = checkboxDisabledImage;
					Image checkboxDisabledSelected = checkboxDisabledSelectedImage;
					Image checkboxDisabledTransition = checkboxDisabledTransitionImage;
					Image checkboxHoverAlt = checkboxHoverAltImage;
					Image checkboxHoverSelectedAlt = checkboxHoverSelectedAltImage;
					Image checkboxHoverTransitionAlt = checkboxHoverTransitionAltImage;

					// A "themeClass" client property must hold a Class, or the cast throws. When
					// set, all fifteen images are looked up through loadClassImage on every paint
					// and stored on the button.
					Class themeClass = (Class) b.getClientProperty("themeClass");

					// Each theme image is also stored on the button: the twelve main images under
					// keys with a theme_ prefix, and the three Alt images under unprefixed keys.
					// The Alt images are loaded from the same file names as the hover images.
					if (themeClass != null) {
						checkbox = KodexUtils.loadClassImage(themeClass, "checkbox.png");
						b.putClientProperty("theme_checkbox", checkbox);
						checkboxSelected = KodexUtils.loadClassImage(themeClass, "checkboxSelected.png");
						b.putClientProperty("theme_checkboxSelected", checkboxSelected);
						checkboxTransition = KodexUtils.loadClassImage(themeClass, "checkboxTransition.png");
						b.putClientProperty("theme_checkboxTransition", checkboxTransition);
						checkboxHover = KodexUtils.loadClassImage(themeClass, "checkboxHover.png");
						b.putClientProperty("theme_checkboxHover", checkboxHover);
						checkboxHoverSelected = KodexUtils.loadClassImage(themeClass, "checkboxHoverSelected.png");
						b.putClientProperty("theme_checkboxHoverSelected", checkboxHoverSelected);
						checkboxHoverTransition = KodexUtils.loadClassImage(themeClass, "checkboxHoverTransition.png");
						b.putClientProperty("theme_checkboxHoverTransition", checkboxHoverTransition);
						checkboxPressed = KodexUtils.loadClassImage(themeClass, "checkboxPressed.png");
						b.putClientProperty("theme_checkboxPressed", checkboxPressed);
						checkboxPressedSelected = KodexUtils.loadClassImage(themeClass, "checkboxPressedSelected.png");
						b.putClientProperty("theme_checkboxPressedSelected", checkboxPressedSelected);
						checkboxPressedTransition = KodexUtils.loadClassImage(themeClass, "checkboxPressedTransition.png");
						b.putClientProperty("theme_checkboxPressedTransition", checkboxPressedTransition);
						checkboxDisabled = KodexUtils.loadClassImage(themeClass, "checkboxDisabled.png");
						b.putClientProperty("theme_checkboxDisabled", checkboxDisabled);
						checkboxDisabledSelected = KodexUtils.loadClassImage(themeClass, "checkboxDisabledSelected.png");
						b.putClientProperty("theme_checkboxDisabledSelected", checkboxDisabledSelected);
						checkboxDisabledTransition = KodexUtils.loadClassImage(themeClass, "checkboxDisabledTransition.png");
						b.putClientProperty("theme_checkboxDisabledTransition", checkboxDisabledTransition);
						checkboxHoverAlt = KodexUtils.loadClassImage(themeClass, "checkboxHover.png");
						b.putClientProperty("checkboxHover", checkboxHoverAlt);
						checkboxHoverSelectedAlt = KodexUtils.loadClassImage(themeClass, "checkboxHoverSelected.png");
						b.putClientProperty("checkboxHoverSelected", checkboxHoverSelectedAlt);
						checkboxHoverTransitionAlt = KodexUtils.loadClassImage(themeClass, "checkboxHoverTransition.png");
						b.putClientProperty("checkboxHoverTransition", checkboxHoverTransitionAlt);
					}

					// An enabled, idle, unselected box that is not in transition falls through to
					// this base image.
					Image currentImage = checkbox;
					boolean selected = model.isSelected();
					// Transition applies only with a TriStateButtonModel whose isChecked() is
					// true. Selected is tested first in every branch, so a selected box never
					// shows a transition image.
					boolean transition = (model instanceof TriStateButtonModel) && ((TriStateButtonModel)model).isChecked();

					// Among enabled states, the priority is hover, then pressed (armed), then
					// focus, then plain. Example: an unselected box that is both hovered and armed
					// shows checkboxHover.
					if (model.isEnabled()) {
						boolean hover = model.isRollover();
						boolean pressed = model.isArmed();
						// Focus counts only if the button paints focus.
						boolean focused = b.isFocusPainted() && b.hasFocus();

						if (hover) {
							if (selected) {
								currentImage = checkboxHoverSelected;
							} else if (transition) {
								currentImage = checkboxHoverTransition;
							} else {
								currentImage = checkboxHover;
							}
						} else if (pressed) {
							if (selected) {
								currentImage = checkboxPressedSelected;
							} else if (transition) {
								currentImage = checkboxPressedTransition;
							} else {
								currentImage = checkboxPressed;
							}
						} else if (focused) {
							if (selected) {
								currentImage = checkboxHoverSelectedAlt;
							} else if (transition) {
								currentImage = checkboxHoverTransitionAlt;
							} else {
								currentImage = checkboxHoverAlt;
							}
						} else {
							if (selected) {
								currentImage = checkboxSelected;
							} else if (transition) {
								currentImage = checkboxTransition;
							}
						}
					} else {
						// A disabled box ignores hover, press and focus.
						if (selected) {
							currentImage = checkboxDisabledSelected;
						} else if (transition) {
							currentImage = checkboxDisabledTransition;
						} else {
							currentImage = checkboxDisabled;
						}
					}

					// A check box with a flat border gets a one-pixel ring in borderColor just
					// outside the image. Example: with x = 5 and a 13-pixel icon, the rectangle
					// spans pixels 4 to 18.
					if (c instanceof JCheckBox && ((JCheckBox) c).isBorderPaintedFlat()) {
						g.setColor(borderColor);
						g.drawRect(x - 1, y - 1, getIconWidth() + 1, getIconHeight() + 1);
					}

					// The button is the image observer, so it repaints as a partly loaded image
					// arrives.
					g.drawImage(currentImage, x, y, b);
				}

				// The size always comes from the default checkbox image, even when theme images
				// are painted.
				public int getIconWidth() {
					return checkboxImage.getWidth(b);
				}

				public int getIconHeight() {
					return checkboxImage.getHeight(b);
				}
			};
			iconCreated = true;
		}

		// Runs on every install, after the icon step.
		b.setRolloverEnabled(false);
	}

	/**
	 * hoverListener is added after the Metal listeners and removed again in uninstallListeners.
	 */
	protected void installListeners(AbstractButton b) {
		super.installListeners(b);
		b.addMouseListener(hoverListener);
	}

	protected void uninstallListeners(AbstractButton b) {
		super.uninstallListeners(b);
		b.removeMouseListener(hoverListener);
	}

	/**
	 * Per instance; guards the one-time icon creation in installDefaults.
	 */
	private boolean iconCreated = false;

	private static final MouseListener hoverListener = ButtonHover.hoverListener;

	/**
	 * Package-private and loaded during class initialization. The Alt fields load the same file
	 * names as the hover fields.
	 */
	static final Image checkboxImage = KodexUtils.loadImage("checkbox.png");
	static final Image checkboxSelectedImage = KodexUtils.loadImage("checkboxSelected.png");
	static final Image checkboxTransitionImage = KodexUtils.loadImage("checkboxTransition.png");
	static final Image checkboxHoverImage = KodexUtils.loadImage("checkboxHover.png");
	static final Image checkboxHoverSelectedImage = KodexUtils.loadImage("checkboxHoverSelected.png");
	static final Image checkboxHoverTransitionImage = KodexUtils.loadImage("checkboxHoverTransition.png");
	static final Image checkboxPressedImage = KodexUtils.loadImage("checkboxPressed.png");
	static final Image checkboxPressedSelectedImage = KodexUtils.loadImage("checkboxPressedSelected.png");
	static final Image checkboxPressedTransitionImage = KodexUtils.loadImage("checkboxPressedTransition.png");
	static final Image checkboxDisabledImage = KodexUtils.loadImage("checkboxDisabled.png");
	static final Image checkboxDisabledSelectedImage = KodexUtils.loadImage("checkboxDisabledSelected.png");
	static final Image checkboxDisabledTransitionImage = KodexUtils.loadImage("checkboxDisabledTransition.png");
	static final Image checkboxHoverAltImage = KodexUtils.loadImage("checkboxHover.png");
	static final Image checkboxHoverSelectedAltImage = KodexUtils.loadImage("checkboxHoverSelected.png");
	static final Image checkboxHoverTransitionAltImage = KodexUtils.loadImage("checkboxHoverTransition.png");

	/**
	 * Used only for the flat-border ring drawn around the icon.
	 */
	static final Color borderColor = new Color(0xABB5B6);

	static {
		// Runs after the field initializers. waitForAll blocks class initialization until all
		// fifteen images are done, and an interrupt is swallowed, so initialization completes
		// regardless.
		MediaTracker mt = new MediaTracker(new JPanel());
		mt.addImage(KodexCheckBoxUI.checkboxImage, 0);
		mt.addImage(KodexCheckBoxUI.checkboxSelectedImage, 1);
		mt.addImage(KodexCheckBoxUI.checkboxTransitionImage, 2);

		mt.addImage(KodexCheckBoxUI.checkboxHoverImage, 3);
		mt.addImage(KodexCheckBoxUI.checkboxHoverSelectedImage, 4);
		mt.addImage(KodexCheckBoxUI.checkboxHoverTransitionImage, 5);

		mt.addImage(KodexCheckBoxUI.checkboxPressedImage, 6);
		mt.addImage(KodexCheckBoxUI.checkboxPressedSelectedImage, 7);
		mt.addImage(KodexCheckBoxUI.checkboxPressedTransitionImage, 8);

		mt.addImage(KodexCheckBoxUI.checkboxDisabledImage, 9);
		mt.addImage(KodexCheckBoxUI.checkboxDisabledSelectedImage, 10);
		mt.addImage(KodexCheckBoxUI.checkboxDisabledTransitionImage, 11);
		
		mt.addImage(KodexCheckBoxUI.checkboxHoverAltImage, 12);
		mt.addImage(KodexCheckBoxUI.checkboxHoverSelectedAltImage, 13);
		mt.addImage(KodexCheckBoxUI.checkboxHoverTransitionAltImage, 14);
		
		try {
			mt.waitForAll();
		} catch (InterruptedException e) {
		}
	}
}
