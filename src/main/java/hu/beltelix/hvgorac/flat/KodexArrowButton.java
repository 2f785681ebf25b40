/*
 * Paints a scroll-bar arrow button from sixteen preloaded images rather than drawing an arrow.
 * paint picks a direction offset and a state index and adds them to index scrollImages. It then
 * stretches that image over the button with Scale9Panel.drawNineSlice using fixed 2-pixel insets.
 * The button is non-opaque and reports 17 by 17 as both minimum and preferred size. A static
 * initializer blocks until the images have loaded, so the first paint has complete images.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonModel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Our custom arrow button for scrolls
 *
 *
 */
public class KodexArrowButton extends BasicArrowButton implements UIResource {

	private KodexArrowButton(final int direction) {
		super(direction);
		// Non-opaque so the parent's background shows through any transparent pixels of the
		// images.
		setOpaque(false);
	}

	public KodexArrowButton(final int direction, final Color background, final Color shadow, final Color darkShadow, final Color highlight) {
		super(direction, background, shadow, darkShadow, highlight);
		setOpaque(false);
	}

	@Override
	public void paint(final Graphics graphics) {
		int quadrant = northOffset;
		Graphics2D g = null;
		Composite oldComposite = null;
		if (graphics instanceof Graphics2D) {
			g = (Graphics2D) graphics;
			oldComposite = g.getComposite();
			// SrcOver blends the image's alpha over what lies below; the previous composite is
			// saved and restored after drawing, so the caller's Graphics is left as it was.
			g.setComposite(AlphaComposite.SrcOver);
		}

		// Offsets step by four because each direction owns four consecutive images in
		// scrollImages.
		switch (this.direction) {
		case SwingConstants.NORTH:
			quadrant = KodexArrowButton.northOffset;
			break;
		case SwingConstants.SOUTH:
			quadrant = KodexArrowButton.southOffset;
			break;
		case SwingConstants.EAST:
			quadrant = KodexArrowButton.eastOffset;
			break;
		case SwingConstants.WEST:
			quadrant = KodexArrowButton.westOffset;
			break;
		default:
			// unknown directions use the up images
			quadrant = KodexArrowButton.northOffset;
			break;
		}

		final ButtonModel buttonModel = this.getModel();
		int state = KodexArrowButton.stateNormal;
		// Disabled overrides every other state, and armed wins over rollover.
		if (buttonModel.isEnabled()) {
			// different image if the button is being pressed
			if (buttonModel.isArmed()) {
				// true if the button has been pressed but the mouse button has not yet been released
				state = KodexArrowButton.statePressed;
			} else if (buttonModel.isRollover()) {
				// mouse over
				state = KodexArrowButton.stateHover;
			}
		} else {
			// Disabled
			state = KodexArrowButton.stateDisabled;
		}

		// Index = direction offset + state; e.g. WEST while hovered gives 8 + 2 = 10, which is
		// scrollLeftHoverImage.
		Scale9Panel.drawNineSlice(graphics, 0,0, getWidth(), getHeight(), (Image) KodexArrowButton.scrollImages.get(quadrant + state), KodexArrowButton.insets, this);

		if (g != null) {
			g.setComposite(oldComposite);
		}
	}

	@Override
	public Dimension getMinimumSize() {
		// Fixed size regardless of the images or the parent, so scroll bars get 17-pixel buttons.
		return new Dimension(17, 17);
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(17, 17);
	}

	private static final Insets insets = new Insets(2, 2, 2, 2);

	private static final Image scrollUpImage = KodexUtils.loadImage("scrollUp.png");
	private static final Image scrollUpPressedImage = KodexUtils.loadImage("scrollUpPressed.png");
	private static final Image scrollUpHoverImage = KodexUtils.loadImage("scrollUpHover.png");
	private static final Image scrollUpDisabledImage = KodexUtils.loadImage("scrollUpDisabled.png");

	private static final Image scrollDownImage = KodexUtils.loadImage("scrollDown.png");
	private static final Image scrollDownPressedImage = KodexUtils.loadImage("scrollDownPressed.png");
	private static final Image scrollDownHoverImage = KodexUtils.loadImage("scrollDownHover.png");
	private static final Image scrollDownDisabledImage = KodexUtils.loadImage("scrollDownDisabled.png");

	private static final Image scrollLeftImage = KodexUtils.loadImage("scrollLeft.png");
	private static final Image scrollLeftPressedImage = KodexUtils.loadImage("scrollLeftPressed.png");
	private static final Image scrollLeftHoverImage = KodexUtils.loadImage("scrollLeftHover.png");
	private static final Image scrollLeftDisabledImage = KodexUtils.loadImage("scrollLeftDisabled.png");

	private static final Image scrollRightImage = KodexUtils.loadImage("scrollRight.png");
	private static final Image scrollRightPressedImage = KodexUtils.loadImage("scrollRightPressed.png");
	private static final Image scrollRightHoverImage = KodexUtils.loadImage("scrollRightHover.png");
	private static final Image scrollRightDisabledImage = KodexUtils.loadImage("scrollRightDisabled.png");

	private static final int northOffset = 0;
	private static final int southOffset = 4;
	private static final int westOffset = 8;
	private static final int eastOffset = 12;

	private static final int stateNormal = 0;
	private static final int statePressed = 1;
	private static final int stateHover = 2;
	private static final int stateDisabled = 3;

	/**
	 * Declared after the sixteen image fields so they are already loaded when the list is built;
	 * the order must stay up, down, left, right, each as normal, pressed, hover, disabled, to
	 * match the offset and state constants.
	 */
	private static final List scrollImages = Collections.unmodifiableList(Arrays.asList(scrollUpImage, scrollUpPressedImage,
			scrollUpHoverImage, scrollUpDisabledImage, scrollDownImage, scrollDownPressedImage, scrollDownHoverImage,
			scrollDownDisabledImage, scrollLeftImage, scrollLeftPressedImage, scrollLeftHoverImage, scrollLeftDisabledImage,
			scrollRightImage, scrollRightPressedImage, scrollRightHoverImage, scrollRightDisabledImage));

	static {
		// A panel is created here only because MediaTracker needs a component to track images
		// against.
		MediaTracker mt = new MediaTracker(new JPanel());
		mt.addImage(scrollUpImage, 0);
		mt.addImage(scrollUpPressedImage, 1);
		mt.addImage(scrollUpHoverImage, 2);
		mt.addImage(scrollUpDisabledImage, 3);

		mt.addImage(scrollDownImage, 4);
		mt.addImage(scrollDownPressedImage, 5);
		mt.addImage(scrollDownHoverImage, 6);
		mt.addImage(scrollDownDisabledImage, 7);

		mt.addImage(scrollLeftImage, 8);
		mt.addImage(scrollLeftPressedImage, 9);
		mt.addImage(scrollLeftHoverImage, 10);
		mt.addImage(scrollLeftDisabledImage, 11);

		mt.addImage(scrollRightImage, 12);
		mt.addImage(scrollRightPressedImage, 13);
		mt.addImage(scrollRightHoverImage, 14);
		mt.addImage(scrollRightDisabledImage, 15);
		// waitForAll blocks class initialization until every tracked image finishes loading or
		// fails; an interrupt simply ends the wait.
		try {
			mt.waitForAll();
		} catch (final InterruptedException e) {
		}
	}
	private static final long serialVersionUID = 1L;
}
