/*
 * Static Swing helpers: loading image resources relative to a class into fully loaded Image
 * objects, wrapping an image as a tiling TexturePaint, and blending two colors into a
 * ColorUIResource. Image loading runs loadImage(resource), then loadImage(Class, resource), then
 * loadCachedImage(URL). loadCachedImage first looks in imageCache, and on a miss loads through the
 * default Toolkit and blocks on a MediaTracker until the image has finished loading.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.plaf.ColorUIResource;

public class KodexUtils {

	public static final TexturePaint toTexturePaint( Component cmp, Image texture ){
		int imageWidth = texture.getWidth( cmp );
		int imageHeight = texture.getHeight( cmp );

		// The image is copied into a buffer the component creates, with the anchor rectangle set
		// to the image's full size, so the paint repeats it every imageWidth by imageHeight pixels
		// starting at the origin.
		BufferedImage bi = (BufferedImage) cmp.createImage( imageWidth, imageHeight );
		bi.getGraphics().drawImage(texture,0,0,cmp);
		return new TexturePaint(bi, new Rectangle( 0, 0, imageWidth, imageHeight ) );
	}

	private static Image loadCachedImage( URL url){
		String key = url.toString();
		// A hit returns the weak referent, which is null once the image has been garbage
		// collected.
		WeakReference weak = (WeakReference)imageCache.get( key );
		if( weak != null )
			return (Image)weak.get();
		else {
			Image image = Toolkit.getDefaultToolkit().getImage( url );
			// MediaTracker needs a component only as its observer. waitForAll blocks the calling
			// thread until loading ends, so callers can read width and height; an interrupt just
			// ends the wait early.
			MediaTracker tracker = new MediaTracker( new JPanel() );
			tracker.addImage( image, 0 );
			try {
				tracker.waitForAll();
			} catch (InterruptedException e) {
			}
			return image;
		}
	}

	/**
	 * Loads an image resource located relative to this class.
	 */
	public static Image loadImage( String resourceName ){
		return loadImage( KodexUtils.class, resourceName );
	}

	/**
	 * Loads an image resource located relative to this class as an icon.
	 */
	public static ImageIcon getImageIcon( String resourceName ){
		return new ImageIcon( loadImage( KodexUtils.class, resourceName ) );
	}

	/**
	 * When the resource does not exist, the resource name and the caller are printed to stderr and
	 * null is returned.
	 */
	public static Image loadImage(Class rootClass, String resourceName){
		URL url = rootClass.getResource( resourceName );
		if( url != null ){
			return loadCachedImage( url );
		}
		else {
			System.err.println( "Image not found:"+resourceName+" : "+app.util.AppUtils.currentCallerName());
			return null;
		}
	}

	/**
	 * Keyed by the URL string, with WeakReferences to Images as values, so entries do not keep
	 * images alive.
	 */
	private static Map imageCache = new HashMap();

	
	public static ColorUIResource blendColors(Color color1, Color color2, float amount) {
		float[] rgb1 = new float[3];
		float[] rgb2 = new float[3];
		color1.getColorComponents(rgb1);
		color2.getColorComponents(rgb2);
		// Each RGB channel is mixed linearly: amount 0 gives color1 and 1 gives color2, so black
		// with white at 0.25 gives 0.25 on every channel. Alpha is not carried over.
		float a = (1.0f-amount);
		for( int i = 0; i<rgb1.length; i++){
			rgb1[i] = rgb1[i]*a + rgb2[i]*amount; 
		}
		return new ColorUIResource( rgb1[0], rgb1[1], rgb1[2] );
	}

}
