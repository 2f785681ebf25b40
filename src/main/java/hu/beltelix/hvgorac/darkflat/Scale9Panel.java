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
		// The image is painted first and then only the children, so the panel's own background and
		// border are never painted.
		drawScale9(graphics, 0, 0,
		getWidth(), getHeight(), image, insets, this);
		super.paintChildren(graphics);
	}

	/**
	 * Nine-slice drawing: corners are copied at native size, edge strips are stretched along one
	 * axis, and the centre is stretched both ways. For example, a 30x30 image with insets of 10,
	 * drawn at 100x50, maps the source centre 10..20 onto 10..90 by 10..40.
	 */
	public static void drawScale9(Graphics g, int x, int y,
	int w, int h, Image image, Insets insets, ImageObserver obs)
	{
		int iWidth = image.getWidth(obs); 
		int iHeight = image.getHeight(obs);

		// Going by their use, topbarH and rightbarH are column widths taken from the left and
		// right insets, and leftbarH and bottombarH are row heights.
		int topbarH = insets.left;
		int leftbarH = insets.top;
		int rightbarH = insets.right;
		int bottombarH = insets.bottom;

		// This hint stays set on the caller's Graphics after the method returns.
		if(g instanceof Graphics2D) {
			Graphics2D g2;
			(g2 = (Graphics2D) g).setRenderingHint(RenderingHints.
			KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		}

		// left corners
		if(topbarH > 0) {
			if(leftbarH > 0)
				g.drawImage(image, x, y, x+topbarH, y+leftbarH, 
				0, 0, topbarH, leftbarH, obs);
			if(bottombarH > 0)
				g.drawImage(image, x, y+h-bottombarH, x+topbarH, y+h, 
				0, iHeight-bottombarH, topbarH, iHeight, obs);
		}
		// right corners
		if(rightbarH > 0) {
			if(leftbarH > 0)
				g.drawImage(image, x+w-rightbarH, y, x+w, y+leftbarH, 
				iWidth-rightbarH, 0, iWidth, leftbarH, obs);
			if(bottombarH > 0)
				g.drawImage(image, x+w-rightbarH, y+h-bottombarH, x+w, y+h, 
				iWidth-rightbarH, iHeight-bottombarH, iWidth, iHeight, obs);
		}

		// top line
		if(leftbarH > 0)
			g.drawImage(image, x+topbarH, y, x+w-rightbarH, y+leftbarH, 
			topbarH, 0, iWidth-rightbarH, leftbarH, obs);

		// right line
		if(rightbarH > 0)
			g.drawImage(image, x+w-rightbarH, y+leftbarH, x+w, y+h-bottombarH, 
			iWidth-rightbarH, leftbarH, iWidth, iHeight-bottombarH, obs);

		// bottom line
		if(bottombarH > 0)
			g.drawImage(image, x+topbarH, y+h-bottombarH, x+w-rightbarH, y+h, 
			topbarH, iHeight-bottombarH, iWidth-rightbarH, iHeight, obs);

		// left line
		if(topbarH > 0)
			g.drawImage(image, x, y+leftbarH, x+topbarH, y+h-bottombarH, 
			0, leftbarH, topbarH, iHeight-bottombarH, obs);

		// background
		g.drawImage(image, x+topbarH, y+leftbarH, x+w-rightbarH, y+h-bottombarH, 
		topbarH, leftbarH, iWidth-rightbarH, iHeight-bottombarH, obs);
	}

}
