/*
 * Draws a scroll arrow button entirely from sixteen preloaded images instead of the triangle the
 * superclass would paint. paint picks an index into the static images list by adding a direction
 * base (a multiple of four) to a state step. It then hands that image, the full button bounds and
 * arrowInsets to Scale9Panel.drawScale9. The image fields are loaded during class initialization,
 * and the static block waits on a MediaTracker until they finish, so every instance shares the
 * same image set.
 */
package hu.beltelix.hvgorac.darkflat;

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
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicArrowButton;

public class KodexArrowButton extends BasicArrowButton implements UIResource {
	
	/**
	 * Takes the superclass's default colors. Like the other constructor, it turns off opacity so
	 * any area the images leave transparent shows the parent behind it.
	 */
	private KodexArrowButton(int direction) {
		super(direction);
		setOpaque(false);
	}
	
	/**
	 * The four colors go to BasicArrowButton, but this class's paint never reads them; it draws
	 * images only.
	 */
	public KodexArrowButton(int direction, Color background, Color shadow, Color darkShadow, Color highlight) {
		super(direction, background, shadow, darkShadow, highlight);
		setOpaque(false);
	}

	/**
	 * Switches to SrcOver compositing so image alpha blends onto what is underneath, then restores
	 * the caller's composite afterwards. A plain Graphics that is not a Graphics2D skips both
	 * steps.
	 */
	public void paint(Graphics g) {
		Composite saved = null;
		if (g instanceof Graphics2D) {
			saved = ((Graphics2D)g).getComposite();
			((Graphics2D)g).setComposite(AlphaComposite.SrcOver);
		}
		
		// Direction base: NORTH 0, SOUTH 4, WEST 8 and EAST 12, matching the row order of images.
		// Any other direction value leaves the base at 0 and draws the up images.
		int offset = 0;
		switch (direction) {
			case NORTH:
				offset = UP_OFFSET;
				break;
			case SOUTH:
				offset = DOWN_OFFSET;
				break;
			case EAST:
				offset = RIGHT_OFFSET;
				break;
			case WEST:
				offset = LEFT_OFFSET;
				break;
		}

		// The state step is added to the base: armed adds 1, otherwise rollover adds 2, and
		// disabled adds 3; anything else adds 0. Example: a disabled SOUTH button gives 4 + 3 = 7,
		// which is scrollDownDisabledImage. Armed is tested before rollover, so a held press shows
		// the pressed image even while the pointer hovers.
		ButtonModel model = getModel();
		if (model.isEnabled()) {
			if (model.isArmed()) {
				offset += STATE_PRESSED;
			} else if (model.isRollover()) {
				offset += STATE_HOVER;
			}
		} else {
			offset += STATE_DISABLED;
		}
		
		Scale9Panel.drawScale9(g, 0, 0, getWidth(), getHeight(), (Image)images.get(offset), arrowInsets, this);
		
		if (g instanceof Graphics2D) {
			((Graphics2D)g).setComposite(saved);
		}
	}
	
	/**
	 * Fixed at 17 by 17 whatever the direction, images or insets; the minimum and preferred sizes
	 * return the same value.
	 */
	public Dimension getMinimumSize() {
		return new Dimension(17, 17);
	}
	
	public Dimension getPreferredSize() {
		return new Dimension(17, 17);
	}
	
	/**
	 * Passed to drawScale9 on every paint and shared by all instances.
	 */
	private static final Insets arrowInsets = new Insets(2, 2, 2, 2);
	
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
	
	/**
	 * Each direction owns four consecutive slots in images, so the bases step by four. They must
	 * follow the row order of the images array.
	 */
	private static final int UP_OFFSET = 0 * 4;
	private static final int DOWN_OFFSET = 1 * 4;
	private static final int LEFT_OFFSET = 2 * 4;
	private static final int RIGHT_OFFSET = 3 * 4;
	
	/**
	 * Offsets within a direction's four slots, in the order normal, pressed, hover, disabled used
	 * by the images array. STATE_NORMAL is the implicit zero added when no other state applies.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_PRESSED = 1;
	private static final int STATE_HOVER = 2;
	private static final int STATE_DISABLED = 3;
	
	/**
	 * The index is the direction base plus the state, giving sixteen entries in a fixed order.
	 * This field is declared after the image fields, so they are already loaded when the list is
	 * built. The list is raw, so paint casts each element back to Image.
	 */
	private static final List images = Collections.unmodifiableList(Arrays.asList(
		new Image[] {
			scrollUpImage, scrollUpPressedImage, scrollUpHoverImage, scrollUpDisabledImage,
			scrollDownImage, scrollDownPressedImage, scrollDownHoverImage, scrollDownDisabledImage,
			scrollLeftImage, scrollLeftPressedImage, scrollLeftHoverImage, scrollLeftDisabledImage,
			scrollRightImage, scrollRightPressedImage, scrollRightHoverImage, scrollRightDisabledImage
		}
	));
	
	static {
		// Runs after the field initializers above. The IDs mirror the list indices, but waitForAll
		// waits for every registered image regardless of ID. If the wait is interrupted, the
		// exception is dropped and class initialization finishes anyway.
		MediaTracker mt = new MediaTracker(new JPanel());
		mt.addImage(KodexArrowButton.scrollUpImage, 0);
		mt.addImage(KodexArrowButton.scrollUpPressedImage, 1);
		mt.addImage(KodexArrowButton.scrollUpHoverImage, 2);
		mt.addImage(KodexArrowButton.scrollUpDisabledImage, 3);
		
		mt.addImage(KodexArrowButton.scrollDownImage, 4);
		mt.addImage(KodexArrowButton.scrollDownPressedImage, 5);
		mt.addImage(KodexArrowButton.scrollDownHoverImage, 6);
		mt.addImage(KodexArrowButton.scrollDownDisabledImage, 7);
		
		mt.addImage(KodexArrowButton.scrollLeftImage, 8);
		mt.addImage(KodexArrowButton.scrollLeftPressedImage, 9);
		mt.addImage(KodexArrowButton.scrollLeftHoverImage, 10);
		mt.addImage(KodexArrowButton.scrollLeftDisabledImage, 11);
		
		mt.addImage(KodexArrowButton.scrollRightImage, 12);
		mt.addImage(KodexArrowButton.scrollRightPressedImage, 13);
		mt.addImage(KodexArrowButton.scrollRightHoverImage, 14);
		mt.addImage(KodexArrowButton.scrollRightDisabledImage, 15);
		try {
			mt.waitForAll();
		} catch (InterruptedException e) {}
	}
	
	private static final long serialVersionUID = 1L;
}
