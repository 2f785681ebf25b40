/*
 * Panel whose background is a nine-slice image. drawNineSlice copies the four corners of the image
 * at their original size, stretches the edges along one axis and stretches the center along both
 * to fill the target rectangle. Scale9Button reuses the same static method.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.ImageObserver;

import javax.swing.JPanel;

public class Scale9Panel extends JPanel {

	private Image image;
	private Insets insets;

	public Scale9Panel( Image image, Insets insets ){
		super();
		this.image = image;
		this.insets = insets;
	}

	private static final long serialVersionUID = 400489512100834300L;

	/**
	 * Only the slice image and the children are painted here; the panel's own paintComponent and
	 * border painting are not invoked.
	 */
	public void paint(Graphics graphics) {
		drawNineSlice(graphics, 0, 0, getWidth(), getHeight(), image, insets,this );
		super.paintChildren(graphics);
	}

	/**
	 * slices gives unscaled border widths in image pixels. For example, a 30x30 image with
	 * 10-pixel slices drawn at 100x50 keeps each 10x10 corner, stretches the top edge's source x
	 * range 10..20 to 10..90, and stretches the center's 10x10 source to 80x30. A zero inset skips
	 * its corners and edge.
	 */
	public static void drawNineSlice(Graphics graphics, int _x, int _y, int _width, int _height, Image image, Insets slices, ImageObserver io )
	{
		int  imgWidth = image.getWidth(io);
		int  imgHeight = image.getHeight(io);

		int left   = slices.left;
		int top    = slices.top;
		int right  = slices.right;
		int bottom = slices.bottom;

		if( graphics instanceof Graphics2D ){
			Graphics2D g = (Graphics2D)graphics;
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		}


		// left corners
		if( left>0){
			if( top>0)
				graphics.drawImage( image, _x, _y, _x+left, _y+top,0,0, left, top, io);
			if( bottom>0)
				graphics.drawImage( image, _x, _y+_height-bottom, _x+left, _y+_height, 0,imgHeight-bottom,left,imgHeight,io );
		}
		// right corners
		if( right>0){
			if( top>0 )
				graphics.drawImage( image, _x+_width-right, _y, _x+_width, _y+top, imgWidth-right, 0, imgWidth, top, io );
			if( bottom>0 )
				graphics.drawImage( image, _x+_width-right, _y + _height - bottom, _x + _width, _y + _height, imgWidth-right, imgHeight-bottom, imgWidth, imgHeight, io);
		}
		// top slice
		if( top>0 ){
			 graphics.drawImage( image, _x+left, _y, _x+_width-right, _y+top, left, 0, imgWidth-right, top,io);
		}
		// right slice
		if( right>0 ){
			graphics.drawImage( image, _x+_width - right, _y + top, _x+_width, _y+_height-bottom,imgWidth-right,top, imgWidth,imgHeight-bottom,io);
		}
		// bottom slice
		if( bottom>0 ){
			 graphics.drawImage( image, _x + left, _y + _height - bottom, _x+_width-right, _y+_height, left, imgHeight-bottom, imgWidth-right, imgHeight,io);
		}
		// left slice
		if( left>0 ){
			 graphics.drawImage( image, _x, _y + top, _x+left, _y+_height-bottom, 0, top,left,imgHeight-bottom,io);
		}
		
		// center
		graphics.drawImage( image, _x + left, _y + top, _x + _width - right, _y + _height - bottom, left, top, imgWidth - right, imgHeight-bottom, io );
	}
	
}
