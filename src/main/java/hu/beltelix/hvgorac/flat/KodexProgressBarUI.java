/*
 * Progress bar UI that draws both the track and the filled part with nine-slice images and uses
 * fixed colours for the progress text. Determinate painting scales the bar by the value's share of
 * the range, and looks for a theme class in a client property to swap in that theme's images.
 * Indeterminate painting places the bouncing box from getBox and always uses the default images.
 * The defaults are loaded once when the class initialises.
 */
package hu.beltelix.hvgorac.flat;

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

/**
 * Extend basic progress bar
 */
public class KodexProgressBarUI extends BasicProgressBarUI {
	public KodexProgressBarUI() {
		super();
	}

	public static ComponentUI createUI(JComponent c) {
		return new KodexProgressBarUI();
	}

	protected Color getSelectionBackground() {
		return selectionBackground;
	}

	protected Color getSelectionForeground() {
		return selectionForeground;
	}

	protected void installDefaults() {
		super.installDefaults();
		// The track image supplies the frame, so no border is installed.
		progressBar.setBorder(null);

	}

	protected void paintIndeterminate(Graphics g, JComponent c) {

		JProgressBar pb = (JProgressBar) c;
		// draw the track
		Scale9Panel.drawNineSlice(g, 0, 0, c.getWidth(), c.getHeight(), progressBackgroundImage, borderInsets, pb);

		// Gather some quantities which we will use to create the box
		Insets insets = borderInsets;
		int barRectWidth = c.getWidth() - (insets.right + insets.left);
		// Width and height left once the track's insets are taken off; the bouncing box is placed
		// within these.
		int barRectHeight = c.getHeight() - (insets.bottom + insets.top);

		// Paint the bouncing box.
		Rectangle boxRect = getBox(new Rectangle(insets.left, insets.right, barRectWidth, barRectHeight));
		Scale9Panel.drawNineSlice(g, boxRect.x, boxRect.y, boxRect.width, boxRect.height, progressForegroundImage,
				zeroInsets, pb);

		if (progressBar.isStringPainted()) {
			if (progressBar.getOrientation() == SwingConstants.HORIZONTAL) {
				paintString(g, insets.left, insets.top, barRectWidth, barRectHeight, barRectWidth, insets);
			} else {
				// For a vertical bar the width and height are passed swapped.
				paintString(g, insets.left, insets.top, barRectHeight, barRectWidth, barRectHeight, insets);
			}
		}
	}

	protected void paintDeterminate(Graphics g, JComponent c) {
		JProgressBar pb = (JProgressBar) c;
		Image backgroundImage = progressBackgroundImage;
		Image foregroundImage = progressForegroundImage;

		// look for theme
		Class themeClass = (Class) c.getClientProperty("themeClass");
		if (themeClass != null) {
			// Loaded again on every paint while the theme property is set; both images are also
			// stored on the component.
			backgroundImage = KodexUtils.loadImage(themeClass, "progressBackground.png");
			c.putClientProperty("theme_progressBackground", backgroundImage);
			foregroundImage = KodexUtils.loadImage(themeClass, "progressForeground.png");
			c.putClientProperty("theme_progressForeground", foregroundImage);
		}

		// draw background
		Scale9Panel.drawNineSlice(g, 0, 0, c.getWidth(), c.getHeight(), backgroundImage, borderInsets, pb);
		Insets insets = borderInsets;

		// how much progress value range?
		int range = pb.getMaximum() - pb.getMinimum();
		// ratio value to range
		float fraction = (1f * (pb.getValue() - pb.getMinimum())) / range;

		int foregroundWidth = c.getWidth() - (insets.right + insets.left);
		int foregroundHeight = c.getHeight() - (insets.bottom + insets.top);

		if (pb.getOrientation() == SwingConstants.VERTICAL) {
			foregroundHeight = (int) (foregroundHeight * fraction);
		} else {
			// Only the length along the bar's direction is scaled. With 0.25 and 160 pixels inside
			// the insets, 40 pixels are filled; the cast truncates any fraction.
			foregroundWidth = (int) (foregroundWidth * fraction);

		}

		// draw the foreground
		Scale9Panel.drawNineSlice(g, insets.left, insets.top, foregroundWidth, foregroundHeight, foregroundImage,
				zeroInsets, pb);

		if (progressBar.isStringPainted()) {
			if (progressBar.getOrientation() == SwingConstants.HORIZONTAL) {
				// The text is laid out over the whole component, not just the area inside the
				// insets.
				paintString(g, 0, 0, c.getWidth(), c.getHeight(), c.getWidth(), insets);
			} else {
				paintString(g, 0, 0, c.getWidth(), c.getHeight(), c.getHeight(), insets);
			}
		}

	}

	static final private Insets borderInsets;
	/**
	 * The chained assignment gives both names one Insets object, 0 on all four sides.
	 */
	static final private Insets zeroInsets = borderInsets = new Insets(0, 0, 0, 0);

	static private final Image progressBackgroundImage;
	static private final Image progressForegroundImage;
	static private final Color selectionForeground;
	static private final Color selectionBackground;
	static {
		progressBackgroundImage = KodexUtils.loadImage("progressBackground.png");
		progressForegroundImage = KodexUtils.loadImage("progressForeground.png");

		MediaTracker tracker = new MediaTracker(new JPanel());
		tracker.addImage(progressBackgroundImage, 0);
		tracker.addImage(progressForegroundImage, 1);
		try {
			// Class initialisation blocks until both images load; an interruption ends the wait
			// and is ignored.
			tracker.waitForAll();
		} catch (InterruptedException ignored) {
		}

		selectionForeground = new ColorUIResource(0, 0, 0);
		// Returned by the two getters above, which the superclass uses to colour the progress
		// text.
		selectionBackground = new ColorUIResource(163, 59, 80);
	}

}
