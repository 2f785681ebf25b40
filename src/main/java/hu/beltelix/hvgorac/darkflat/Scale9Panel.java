/*
 * Draws an image into a rectangle of any size with nine-slice scaling: the four corners are copied
 * at their inset size, the four edge strips are stretched along one axis only, and the centre is
 * stretched both ways. The panel paints itself this way from its stored image and insets, then
 * paints its child components over the result. The static drawScale9 takes all inputs as
 * parameters, so it can draw into any Graphics.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.ImageObserver;

import javax.swing.JPanel;

/**
* A JPanel-t kiegészítő osztály képek nagyítására. Az alpaképet képes nyújtva ráilleszteni a nagyító panelre.
*/
public class Scale9Panel extends JPanel 
{
	private Image image;
	private Insets insets;

    private static final long serialVersionUID = 400489512100834300L;

	private Scale9Panel(Image image, Insets insets)
	{
		this.image = image;
		this.insets = insets;
	}

	@Override
	public void paint(Graphics graphics)
	{
		// Covers the whole panel area. Because paint is overridden without calling super.paint,
		// Swing's own background and border painting is skipped and only the children are drawn on
		// top.
		drawScale9(graphics, 0, 0,
		getWidth(), getHeight(), image, insets, this);
		super.paintChildren(graphics);
	}

	/**
	 * Each inset is a pixel size used on both the source image and the target. Example: a 30x30
	 * image, insets of 10, target 100x60: the corners stay 10x10, the top strip's source x 10..20
	 * is stretched to x 10..90, and the centre's 10x10 source fills 80x40.
	 */
	public static void drawScale9(Graphics g, int x, int y,
	int w, int h, Image image, Insets insets, ImageObserver obs)
	{
		// Image.getWidth and getHeight return -1 while the size is not yet known, and the observer
		// is notified later.
		int iWidth = image.getWidth(obs); 
		int iHeight = image.getHeight(obs);

		int left = insets.left;
		int top = insets.top;
		int right = insets.right;
		int bottom = insets.bottom;

		// Bicubic interpolation smooths the stretched strips and centre; it can only be set on a
		// Graphics2D, so any other Graphics draws with its default.
		if(g instanceof Graphics2D) {
			Graphics2D g2;
			(g2 = (Graphics2D) g).setRenderingHint(RenderingHints.
			KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		}

		// left corners
		if(left > 0) {
			// A corner is drawn only when both of its insets are positive, because a zero inset
			// would give an empty rectangle.
			if(top > 0)
				g.drawImage(image, x, y, x+left, y+top, 
				0, 0, left, top, obs);
			if(bottom > 0)
				g.drawImage(image, x, y+h-bottom, x+left, y+h, 
				0, iHeight-bottom, left, iHeight, obs);
		}
		// right corners
		if(right > 0) {
			if(top > 0)
				g.drawImage(image, x+w-right, y, x+w, y+top, 
				iWidth-right, 0, iWidth, top, obs);
			if(bottom > 0)
				g.drawImage(image, x+w-right, y+h-bottom, x+w, y+h, 
				iWidth-right, iHeight-bottom, iWidth, iHeight, obs);
		}

		// top line
		if(top > 0)
			g.drawImage(image, x+left, y, x+w-right, y+top, 
			left, 0, iWidth-right, top, obs);

		// right line
		if(right > 0)
			g.drawImage(image, x+w-right, y+top, x+w, y+h-bottom, 
			iWidth-right, top, iWidth, iHeight-bottom, obs);

		// bottom line
		if(bottom > 0)
			g.drawImage(image, x+left, y+h-bottom, x+w-right, y+h, 
			left, iHeight-bottom, iWidth-right, iHeight, obs);

		// left line
		if(left > 0)
			g.drawImage(image, x, y+top, x+left, y+h-bottom, 
			0, top, left, iHeight-bottom, obs);

		// background
		g.drawImage(image, x+left, y+top, x+w-right, y+h-bottom, 
		left, top, iWidth-right, iHeight-bottom, obs);
	}

}
