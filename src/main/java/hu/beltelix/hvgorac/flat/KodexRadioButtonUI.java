/*
 * Radio button UI that draws each button state with images from one shared set, loaded once when
 * the class initialises. Each UI instance builds its icon on the first installDefaults. Each
 * button gets the same shared hover listener on install and loses it on uninstall.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicRadioButtonUI;

public class KodexRadioButtonUI extends BasicRadioButtonUI {

	public KodexRadioButtonUI() {
		super();
	}

	public static ComponentUI createUI(JComponent c) {
		return new KodexRadioButtonUI();
	}

	private boolean installed = false;

	protected void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		if (!installed) {
			// icon is the superclass field used as the default radio icon; the installed flag
			// stops it being rebuilt if defaults are installed again on this UI.
			icon = new KodexRadioButtonUIIcon(this, b);
			installed = true;
		}
		// Rollover tracking is switched off on every install.
		b.setRolloverEnabled(false);
	}

	protected void installListeners(AbstractButton b) {
		super.installListeners(b);
		b.addMouseListener(hoverListener);
	}

	protected void uninstallListeners(AbstractButton b) {
		super.uninstallListeners(b);
		b.removeMouseListener(hoverListener);
	}

	/**
	 * A single listener object shared by every button using this UI.
	 */
	private final static MouseListener hoverListener = ButtonHover.instance;

	final static Image radioImage;
	final static Image radioSelectedImage;
	final static Image radioHoverImage;
	final static Image radioHoverSelectedImage;
	final static Image radioPressedImage;
	final static Image radioPressedSelectedImage;
	final static Image radioDisabledImage;
	final static Image radioDisabledSelectedImage;
	final static Image radioFocusImage;
	final static Image radioFocusSelectedImage;
	static {
		radioImage = KodexUtils.loadImage("radio.png");
		radioSelectedImage = KodexUtils.loadImage("radioSelected.png");
		radioHoverImage = KodexUtils.loadImage("radioHover.png");
		radioHoverSelectedImage = KodexUtils.loadImage("radioHoverSelected.png");
		radioPressedImage = KodexUtils.loadImage("radioPressed.png");
		radioPressedSelectedImage = KodexUtils.loadImage("radioPressedSelected.png");
		radioDisabledImage = KodexUtils.loadImage("radioDisabled.png");
		radioDisabledSelectedImage = KodexUtils.loadImage("radioDisabledSelected.png");
		// The focus images load the same files as the hover images, so a focused button looks the
		// same as a hovered one.
		radioFocusImage = KodexUtils.loadImage("radioHover.png");
		radioFocusSelectedImage = KodexUtils.loadImage("radioHoverSelected.png");
		MediaTracker tracker = new MediaTracker(new JPanel());
		tracker.addImage(radioImage, 0);
		tracker.addImage(radioSelectedImage, 1);
		tracker.addImage(radioHoverImage, 2);
		tracker.addImage(radioHoverSelectedImage, 3);
		tracker.addImage(radioPressedImage, 4);
		tracker.addImage(radioPressedSelectedImage, 5);
		tracker.addImage(radioDisabledImage, 6);
		tracker.addImage(radioDisabledSelectedImage, 7);
		tracker.addImage(radioFocusImage, 8);
		tracker.addImage(radioFocusSelectedImage, 9);
		try {
			// Class initialisation blocks until all ten images load; an interruption ends the wait
			// and is ignored.
			tracker.waitForAll();
		} catch (InterruptedException x) {
		}
	}
}
