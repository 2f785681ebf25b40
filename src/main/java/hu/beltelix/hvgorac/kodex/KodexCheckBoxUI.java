/*
 * Paints checkboxes with bitmap images picked from the button model's state. The first split is
 * disabled, rollover, armed, focused or idle, and within each the image is selected, transition or
 * plain. A transition means a TriStateButtonModel whose isChecked is true. A default image set is
 * loaded into static fields at class initialization, and the static block waits on a MediaTracker
 * until those loads finish. A button whose "themeClass" client property holds a Class gets images
 * loaded from that class at every paint, each also stored back on the button as a client property.
 * The icon is built in installDefaults, and a shared hover listener is added and removed together
 * with the base listeners.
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
import javax.swing.plaf.metal.MetalCheckBoxUI;

import jComponents.TriStateButtonModel;

/**
 * Custom UI implementation of JCheckbox.
 */
public class KodexCheckBoxUI extends MetalCheckBoxUI {
	/**
	 * Guards installDefaults so the anonymous icon is built only on the first install for this UI
	 * instance.
	 */
	private boolean iconCreated = false;

	public static ComponentUI createUI(JComponent c) {
		return new KodexCheckBoxUI();
	}

	@Override
	protected int getTextShiftOffset() {
		// A constant offset handed to the base UI in place of its own, so it does not change with
		// press state.
		return -1;
	}

	@Override
	public void installDefaults(final AbstractButton b) {
		// Base defaults go in first, so the icon assigned below replaces the one the base class
		// set.
		super.installDefaults(b);
		if (!this.iconCreated) {

			this.icon = new Icon() {
				// The captured button is only the image observer for getIconWidth and
				// getIconHeight; painting uses the component passed to paintIcon.
				private AbstractButton button = b;

				@Override
				public void paintIcon(Component c, Graphics g, int x, int y) {
					// Only buttons have a model to read state from, so any other component gets
					// nothing painted.
					if (!(c instanceof AbstractButton)) {
						return;
					}

					AbstractButton b = (AbstractButton) c;
					ButtonModel model = b.getModel();

					Image image;
					// Locals start from the shared static defaults so the theme block can swap
					// them for this paint without touching the static fields.
					Image checkboxImage = KodexCheckBoxUI.checkboxImage;
					Image checkboxSelectedImage = KodexCheckBoxUI.checkboxSelectedImage;
					Image checkboxTransitionImage = KodexCheckBoxUI.checkboxTransitionImage;
					Image checkboxHoverImage = KodexCheckBoxUI.checkboxHoverImage;
					Image checkboxHoverSelectedImage = KodexCheckBoxUI.checkboxHoverSelectedImage;
					Image checkboxHoverTransitionImage = KodexCheckBoxUI.checkboxHoverTransitionImage;
					Image checkboxPressedImage = KodexCheckBoxUI.checkboxPressedImage;
					Image checkboxPressedSelectedImage = KodexCheckBoxUI.checkboxPressedSelectedImage;
					Image checkboxPressedTransitionImage = KodexCheckBoxUI.checkboxPressedTransitionImage;
					Image checkboxDisabledImage = KodexCheckBoxUI.checkboxDisabledImage;
					Image checkboxDisabledSelectedImage = KodexCheckBoxUI.checkboxDisabledSelectedImage;
					Image checkboxDisabledTransitionImage = KodexCheckBoxUI.checkboxDisabledTransitionImage;
					Image checkboxHoverImageAlt = KodexCheckBoxUI.checkboxHoverImageAlt;
					Image checkboxHoverSelectedImageAlt = KodexCheckBoxUI.checkboxHoverSelectedImageAlt;
					Image checkboxHoverTransitionImageAlt = KodexCheckBoxUI.checkboxHoverTransitionImageAlt;

					/* START: dynamic theme loading */
					Class clazz = (Class) b.getClientProperty("themeClass");
					// With a theme class, every image is reloaded from that class on each paint.
					// Each is also published as a client property named "theme_" plus the file
					// name, except the three Alt images, which use keys without that prefix.
					if (clazz != null) {
						checkboxImage = KodexUtils.loadImage(clazz, "checkbox.png");
						b.putClientProperty(
								"theme_checkbox", checkboxImage);
						checkboxSelectedImage = KodexUtils.loadImage(clazz, "checkboxSelected.png");
						b.putClientProperty(
								"theme_checkboxSelected", checkboxSelectedImage);
						checkboxTransitionImage = KodexUtils.loadImage(clazz, "checkboxTransition.png");
						b.putClientProperty(
								"theme_checkboxTransition", checkboxTransitionImage);
						checkboxHoverImage = KodexUtils.loadImage(clazz, "checkboxHover.png");
						b.putClientProperty(
								"theme_checkboxHover", checkboxHoverImage);
						checkboxHoverSelectedImage = KodexUtils.loadImage(clazz, "checkboxHoverSelected.png");
						b.putClientProperty(
								"theme_checkboxHoverSelected", checkboxHoverSelectedImage);
						checkboxHoverTransitionImage = KodexUtils.loadImage(clazz, "checkboxHoverTransition.png");
						b.putClientProperty(
								"theme_checkboxHoverTransition", checkboxHoverTransitionImage);
						checkboxPressedImage = KodexUtils.loadImage(clazz, "checkboxPressed.png");
						b.putClientProperty(
								"theme_checkboxPressed", checkboxPressedImage);
						checkboxPressedSelectedImage = KodexUtils.loadImage(clazz, "checkboxPressedSelected.png");
						b.putClientProperty(
								"theme_checkboxPressedSelected", checkboxPressedSelectedImage);
						checkboxPressedTransitionImage = KodexUtils.loadImage(clazz, "checkboxPressedTransition.png");
						b.putClientProperty(
								"theme_checkboxPressedTransition", checkboxPressedTransitionImage);
						checkboxDisabledImage = KodexUtils.loadImage(clazz, "checkboxDisabled.png");
						b.putClientProperty(
								"theme_checkboxDisabled", checkboxDisabledImage);
						checkboxDisabledSelectedImage = KodexUtils.loadImage(clazz, "checkboxDisabledSelected.png");
						b.putClientProperty(
								"theme_checkboxDisabledSelected", checkboxDisabledSelectedImage);
						checkboxDisabledTransitionImage = KodexUtils.loadImage(clazz, "checkboxDisabledTransition.png");
						b.putClientProperty(
								"theme_checkboxDisabledTransition", checkboxDisabledTransitionImage);
						// The Alt variants load the same files as the hover images above, so a
						// themed focused box looks the same as a hovered one.
						checkboxHoverImageAlt = KodexUtils.loadImage(clazz, "checkboxHover.png");
						b.putClientProperty("checkboxHover", checkboxHoverImageAlt);
						checkboxHoverSelectedImageAlt = KodexUtils.loadImage(clazz,
								"checkboxHoverSelected.png");
						b.putClientProperty("checkboxHoverSelected",
								checkboxHoverSelectedImageAlt);
						checkboxHoverTransitionImageAlt = KodexUtils.loadImage(clazz,
								"checkboxHoverTransition.png");
						b.putClientProperty("checkboxHoverTransition",
								checkboxHoverTransitionImageAlt);
					}
					/* END: dynamic theme loading */

					image = checkboxImage;

					// When no branch below replaces it, the plain image stays, which is the case
					// for an enabled, idle box that is neither selected nor in transition.
					boolean selected = model.isSelected();
					// Selected is tested before transition in every branch, so a model that
					// reports both shows the selected image.
					boolean transition = ((model instanceof TriStateButtonModel)
							&& ((TriStateButtonModel) model).isChecked());
					// Disabled wins over every interaction state, so a disabled box under the
					// pointer still gets a disabled image.
					if (!model.isEnabled()) {
						if (selected) {
							image = checkboxDisabledSelectedImage;
						} else if (transition) {
							image = checkboxDisabledTransitionImage;
						} else {
							image = checkboxDisabledImage;
						}
					} else {
						boolean rollover = model.isRollover();
						boolean armed = model.isArmed();
						// Focus only counts when the button both paints focus and currently has
						// it.
						boolean focusPainted = (b.isFocusPainted() && b.hasFocus());

						// Precedence is rollover, then armed, then focus. For example, pressing an
						// enabled, unchecked box while rollover is set takes this branch and draws
						// checkboxHoverImage rather than the pressed image.
						if (rollover) {
							if (selected) {
								image = checkboxHoverSelectedImage;
							} else if (transition) {
								image = checkboxHoverTransitionImage;
							} else {
								image = checkboxHoverImage;
							}
						} else if (armed) {
							if (selected) {
								image = checkboxPressedSelectedImage;
							} else if (transition) {
								image = checkboxPressedTransitionImage;
							} else {
								image = checkboxPressedImage;
							}
						} else if (focusPainted) {
							if (selected) {
								image = checkboxHoverSelectedImageAlt;
							} else if (transition) {
								image = checkboxHoverTransitionImageAlt;
							} else {
								image = checkboxHoverImageAlt;
							}
						} else {
							if (selected) {
								image = checkboxSelectedImage;
							} else if (transition) {
								image = checkboxTransitionImage;
							}
						}
					}

					// Passing the button as observer lets it repaint as image data arrives.
					g.drawImage(image, x, y, b);
				}

				@Override
				public int getIconWidth() {
					// The size always comes from the default static image, even when a theme class
					// supplies other images.
					return KodexCheckBoxUI.checkboxImage.getWidth(this.button);
				}

				@Override
				public int getIconHeight() {
					return KodexCheckBoxUI.checkboxImage.getHeight(this.button);
				}
			};

			this.iconCreated = true;
		}
		// The button's own rollover tracking is switched off after every install; hover is handled
		// by the listener added in installListeners.
		b.setRolloverEnabled(false);
	}

	@Override
	protected void installListeners(AbstractButton b) {
		super.installListeners(b);
		// One listener instance is shared by all checkboxes. It is added here and removed in
		// uninstallListeners so it is detached when the UI changes.
		b.addMouseListener(KodexCheckBoxUI.hoverListener);
	}

	@Override
	protected void uninstallListeners(AbstractButton b) {
		super.uninstallListeners(b);
		b.removeMouseListener(KodexCheckBoxUI.hoverListener);
	}

	/**
	 * A single shared listener object, so removeMouseListener finds the same instance that was
	 * added.
	 */
	private static final MouseListener hoverListener = ButtonHover.instance;

	/**
	 * Static initializers run in textual order, so these fields must stay above the MediaTracker
	 * block or it would see them unset.
	 */
	static final Image checkboxImage = KodexUtils
			.loadImage("checkbox.png");
	static final Image checkboxSelectedImage = KodexUtils
			.loadImage("checkboxSelected.png");
	static final Image checkboxTransitionImage = KodexUtils.loadImage(
			"checkboxTransition.png");
	static final Image checkboxHoverImage = KodexUtils
			.loadImage("checkboxHover.png");
	static final Image checkboxHoverSelectedImage = KodexUtils.loadImage(
			"checkboxHoverSelected.png");
	static final Image checkboxHoverTransitionImage = KodexUtils.loadImage(
			"checkboxHoverTransition.png");
	static final Image checkboxPressedImage = KodexUtils
			.loadImage("checkboxPressed.png");
	static final Image checkboxPressedSelectedImage = KodexUtils.loadImage(
			"checkboxPressedSelected.png");
	static final Image checkboxPressedTransitionImage = KodexUtils.loadImage(
			"checkboxPressedTransition.png");
	static final Image checkboxDisabledImage = KodexUtils
			.loadImage("checkboxDisabled.png");
	static final Image checkboxDisabledSelectedImage = KodexUtils.loadImage(
			"checkboxDisabledSelected.png");
	static final Image checkboxDisabledTransitionImage = KodexUtils.loadImage(
			"checkboxDisabledTransition.png");
	/**
	 * These three load the same files as the hover fields above.
	 */
	static final Image checkboxHoverImageAlt = KodexUtils
			.loadImage("checkboxHover.png");
	static final Image checkboxHoverSelectedImageAlt = KodexUtils.loadImage(
			"checkboxHoverSelected.png");
	static final Image checkboxHoverTransitionImageAlt = KodexUtils.loadImage(
			"checkboxHoverTransition.png");

	static {
		// wait until all checkbox images are loaded
		javax.swing.JPanel tmpContainer = new javax.swing.JPanel();
		// The throwaway JPanel exists only because MediaTracker needs a component; if the wait is
		// interrupted, class initialization simply continues.
		java.awt.MediaTracker tracker = new MediaTracker(tmpContainer);

		// Each image gets its own ID (0 to 14). waitForAll waits on all of them regardless of ID,
		// so the numbers only matter for per-ID queries.
		tracker.addImage(checkboxImage, 0);
		tracker.addImage(checkboxSelectedImage, 1);
		tracker.addImage(checkboxTransitionImage, 2);
		tracker.addImage(checkboxHoverImage, 3);
		tracker.addImage(checkboxHoverSelectedImage, 4);
		tracker.addImage(checkboxHoverTransitionImage, 5);
		tracker.addImage(checkboxPressedImage, 6);
		tracker.addImage(checkboxPressedSelectedImage, 7);
		tracker.addImage(checkboxPressedTransitionImage, 8);
		tracker.addImage(checkboxDisabledImage, 9);
		tracker.addImage(checkboxDisabledSelectedImage, 10);
		tracker.addImage(checkboxDisabledTransitionImage, 11);
		tracker.addImage(checkboxHoverImageAlt, 12);
		tracker.addImage(checkboxHoverSelectedImageAlt, 13);
		tracker.addImage(checkboxHoverTransitionImageAlt, 14);
		try {
			tracker.waitForAll();
		} catch (InterruptedException e1) {
		}

	}
}
