/*
 * Arrow button that draws one of sixteen preloaded images instead of BasicArrowButton's painted
 * arrow. The images sit in one list, four per direction, and paint picks one by adding a state
 * offset to the direction's base index, then hands it with the full button size and a 2-pixel
 * margin to Scale9Panel.drawNineSlice. Class initialization blocks until the images have loaded,
 * so pixels are ready at first paint. The button is non-opaque and sized at 17 by 17 pixels.
 */
package hu.beltelix.hvgorac.kodex;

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
	private KodexArrowButton(int direction) {
		super(direction);
		// Non-opaque so the parent shows through the images' transparent pixels.
		super.setOpaque(false);
	}

	public KodexArrowButton(int direction, Color background, Color shadow, Color darkShadow, Color highlight) {
		super(direction, background, shadow, darkShadow, highlight);
		super.setOpaque(false);
	}

	/**
	 * Replaces the superclass painting entirely; without a super call no border or children are
	 * drawn here.
	 */
	public void paint(Graphics graphics) {
		Composite oldComposite = null;
		if (graphics instanceof Graphics2D) {
			Graphics2D graphics2D = (Graphics2D)graphics;
			oldComposite = graphics2D.getComposite();
			// SrcOver blends the images' alpha onto what is already drawn; the previous composite
			// is saved here and restored at the end so later painting with the same Graphics is
			// unaffected.
			graphics2D.setComposite(AlphaComposite.SrcOver);
		}
		
		int baseIndex = 0;
		switch (direction) {
			case NORTH : baseIndex = NORTH_INDEX; break;
			case SOUTH : baseIndex = SOUTH_INDEX; break;
			case WEST : baseIndex = WEST_INDEX; break;
			case EAST : baseIndex = EAST_INDEX; break;
			// An unknown direction falls back to the up-arrow images.
			default : baseIndex = NORTH_INDEX;
		}
		
		ButtonModel buttonModel = getModel();
		// Armed wins over rollover, and a disabled button always uses its disabled image; for
		// example an enabled, hovered EAST button gives 12 + 2 = 14, which is rightHoverImage.
		if (buttonModel.isEnabled()) {
			if (buttonModel.isArmed()) {
				baseIndex += PRESSED_STATE;
			} else if (buttonModel.isRollover()) {
				baseIndex += HOVER_STATE;
			}
		} else {
			baseIndex += DISABLED_STATE;
		}
		Scale9Panel.drawNineSlice(graphics, 0, 0, getWidth(), getHeight(), (Image)images.get(baseIndex), margin, this);
		
		if (graphics instanceof Graphics2D) {
			Graphics2D graphics2D = (Graphics2D)graphics;
			graphics2D.setComposite(oldComposite);
		}
	}
	
	/**
	 * Minimum and preferred size are both fixed at 17 by 17, whatever the image sizes.
	 */
	public Dimension getMinimumSize() {
		return new Dimension(17, 17);
	}

	public Dimension getPreferredSize() {
		return new Dimension(17, 17);
	}
	
	private static final Insets margin = new Insets(2, 2, 2, 2);
	private static final Image upImage = KodexUtils.loadImage("scrollUp.png");
	private static final Image upPressedImage = KodexUtils.loadImage("scrollUpPressed.png");
	private static final Image upHoverImage = KodexUtils.loadImage("scrollUpHover.png");
	private static final Image upDisabledImage = KodexUtils.loadImage("scrollUpDisabled.png");
	private static final Image downImage = KodexUtils.loadImage("scrollDown.png");
	private static final Image downPressedImage = KodexUtils.loadImage("scrollDownPressed.png");
	private static final Image downHoverImage = KodexUtils.loadImage("scrollDownHover.png");
	private static final Image downDisabledImage = KodexUtils.loadImage("scrollDownDisabled.png");
	private static final Image leftImage = KodexUtils.loadImage("scrollLeft.png");
	private static final Image leftPressedImage = KodexUtils.loadImage("scrollLeftPressed.png");
	private static final Image leftHoverImage = KodexUtils.loadImage("scrollLeftHover.png");
	private static final Image leftDisabledImage = KodexUtils.loadImage("scrollLeftDisabled.png");
	private static final Image rightImage = KodexUtils.loadImage("scrollRight.png");
	private static final Image rightPressedImage = KodexUtils.loadImage("scrollRightPressed.png");
	private static final Image rightHoverImage = KodexUtils.loadImage("scrollRightHover.png");
	private static final Image rightDisabledImage = KodexUtils.loadImage("scrollRightDisabled.png");

	private static final int NORTH_INDEX = 0;
	private static final int SOUTH_INDEX = 4;
	private static final int WEST_INDEX = 8;
	private static final int EAST_INDEX = 12;
	private static final int ENABLED_STATE = 0;
	private static final int PRESSED_STATE = 1;
	private static final int HOVER_STATE = 2;
	private static final int DISABLED_STATE = 3;
	/**
	 * Order must match the index constants: up, down, left, right, each as normal, pressed, hover,
	 * disabled. This field must stay below the image fields, since static initializers run in
	 * textual order and an earlier list would hold nulls.
	 */
	private static final List images = Collections.unmodifiableList(Arrays.asList(new Image [] {
			upImage, upPressedImage, upHoverImage, upDisabledImage,
			downImage, downPressedImage, downHoverImage, downDisabledImage,
			leftImage, leftPressedImage, leftHoverImage, leftDisabledImage,
			rightImage, rightPressedImage, rightHoverImage, rightDisabledImage	
	}));
	
	private static final long serialVersionUID = 1L;

	static {
		// Waits for all sixteen images during class initialization; an interrupt is swallowed, in
		// which case some images may still be loading at first paint.
		MediaTracker mediaTracker = new MediaTracker(new JPanel());
		mediaTracker.addImage(upImage, 0);
		mediaTracker.addImage(upPressedImage, 1);
		mediaTracker.addImage(upHoverImage, 2);
		mediaTracker.addImage(upDisabledImage, 3);
		mediaTracker.addImage(downImage, 4);
		mediaTracker.addImage(downPressedImage, 5);
		mediaTracker.addImage(downHoverImage, 6);
		mediaTracker.addImage(downDisabledImage, 7);
		mediaTracker.addImage(leftImage, 8);
		mediaTracker.addImage(leftPressedImage, 9);
		mediaTracker.addImage(leftHoverImage, 10);
		mediaTracker.addImage(leftDisabledImage, 11);
		mediaTracker.addImage(rightImage, 12);
		mediaTracker.addImage(rightPressedImage, 13);
		mediaTracker.addImage(rightHoverImage, 14);
		mediaTracker.addImage(rightDisabledImage, 15);
		
		try {
			mediaTracker.waitForAll();
		} catch (InterruptedException ex) {
		}
	}
}
